/*
 * Builds a GetAlbums request listing the album ids set through setAlbums. When that list is null
 * or empty, it returns whatever RhapsodyCommand.buildRequest produces instead.
 */
package com.galdetix.director.rhapsody.command;

import java.util.Vector;

//---------------------------------------------------------------------
/**
 * Requests album details for a list of album ids.
 */
public class GetRhapsodyAlbumsCommand extends RhapsodyCommand
{
    private Vector<String> albums = null;

    public GetRhapsodyAlbumsCommand()
    {
    	setEnabled(true);
        setCommandId(11);
    }

    public Vector<String> getAlbums()
    {
        return albums;
    }

    public void setAlbums(Vector<String> tracks)
    {
        this.albums = tracks;
    }

    @Override
    public String buildRequest(long handle)
    {
        // Falling back to the superclass keeps an empty list from producing a request with
        // SubCount 0.
        if (albums == null || albums.size() == 0)
            return super.buildRequest(handle);

        StringBuilder sb = new StringBuilder();

        sb.append("<C4SoapRequest>");
        sb.append("<Function>GetAlbums</Function>");
        sb.append("<Data>");

        sb.append("<InterestFlags>");
        sb.append(2);
        sb.append("</InterestFlags>");

        // Each id is wrapped in AlbumId rather than Value. Ids "7" and "9" give SubCount 2, then
        // AlbumId 7 and AlbumId 9.
        sb.append("<SubCount>");
        sb.append(albums.size());
        sb.append("</SubCount>");
        for (String trackId : albums)
        {
            sb.append("<AlbumId>");
            sb.append(trackId);
            sb.append("</AlbumId>");
        }
        sb.append("</Data></C4SoapRequest>");

        return sb.toString();
    }
}
