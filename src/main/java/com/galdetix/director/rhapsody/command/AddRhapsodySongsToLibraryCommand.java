/*
 * Builds the request that adds a list of song ids to the user's library. Set the ids through
 * setSongs before calling buildRequest.
 */
package com.galdetix.director.rhapsody.command;

import java.util.Vector;

//---------------------------------------------------------------------
/**
 * Adds the selected songs to the user's library
 */
public class AddRhapsodySongsToLibraryCommand extends RhapsodyCommand
{
    protected Vector<String> songs;
    public void setSongs(Vector<String> _songs) { songs = _songs; }

    public AddRhapsodySongsToLibraryCommand()
    {
    	setEnabled(true);
        setCommandId(33);
    }

    @Override
    public String buildRequest(long handle)
    {
    	String request = "";
    	// A null or empty list returns the empty string rather than a request with SubCount 0.
    	if (songs != null && songs.size() > 0)
    	{
    		StringBuilder sb = new StringBuilder();

            sb.append("<C4SoapRequest><Function>AddTracksToLibrary</Function><Data>");

	        sb.append("<a>b</a>");
	        sb.append("<InterestFlags>");
	        sb.append(2);
	        sb.append("</InterestFlags>");

	        // SubCount matches the number of Value elements written by the loop below, so three
	        // song ids give SubCount 3 and three Value elements, in list order.
	        sb.append("<SubCount>");
	        sb.append(songs.size());
	        sb.append("</SubCount>");

	        for (String song : songs) {
	            sb.append("<Value>");
	            sb.append(song);
	            sb.append("</Value>");
            }

            sb.append("</Data></C4SoapRequest>");
            request = sb.toString();
    	}

		return request;
    }
}
