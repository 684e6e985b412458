/*
 * Builds the request that adds a list of album ids to the user's library. Set the ids through
 * setAlbums before calling buildRequest.
 */
package com.galdetix.director.rhapsody.command;

import java.util.Vector;

//---------------------------------------------------------------------
/**
 * Adds the selected albums to the user's library
 */
public class AddRhapsodyAlbumsToLibraryCommand extends RhapsodyCommand
{
    protected Vector<String> albums;
    public void setAlbums(Vector<String> _albums) { albums = _albums; }

    public AddRhapsodyAlbumsToLibraryCommand()
    {
    	setEnabled(true);
        setCommandId(29);
    }

    @Override
    public String buildRequest(long handle)
    {
    	String request = "";
    	// A null or empty list returns the empty string, so no request body is produced for
    	// nothing selected.
    	if (albums != null && albums.size() > 0)
    	{
    		StringBuilder sb = new StringBuilder();

            sb.append("<C4SoapRequest><Function>AddAlbumsToLibrary</Function><Data>");

	        sb.append("<a>b</a>");
	        sb.append("<InterestFlags>");
	        sb.append(2);
	        sb.append("</InterestFlags>");

	        // SubCount equals the number of Value elements that follow, so ids "4" and "9" give
	        // SubCount 2 and then two Value elements, in list order.
	        sb.append("<SubCount>");
	        sb.append(albums.size());
	        sb.append("</SubCount>");

	        for (String albumId : albums) {
	            sb.append("<Value>");
	            sb.append(albumId);
	            sb.append("</Value>");
            }

            sb.append("</Data></C4SoapRequest>");
            request = sb.toString();
    	}

		return request;
    }
}
