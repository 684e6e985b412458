package com.galdetix.director.rhapsody.command;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;

//---------------------------------------------------------------------
/**
 * Requests playlist details for the playlist id list.
 */
public class GetRhapsodyPlaylistsCommand extends RhapsodyCommand
{
    // -----------
    // Attributes
    // -----------
    private Results<Playlist> playlists;
    public void setPlaylists(Results<Playlist> _playlists) { playlists = _playlists; }
    public Results<Playlist> getPlaylists() { return playlists; }

    public GetRhapsodyPlaylistsCommand()
    {
    	setEnabled(true);
        setCommandId(56);
    }

    @Override
    public String buildRequest(long handle)
    {
    	String request = null;
    	// Returns null, not an empty string, when the result set is unset or holds no items.
    	if (playlists != null && playlists.getCount() != 0)
    	{        
	        StringBuilder sb = new StringBuilder();
	        sb.append("<C4SoapRequest><Function>GetPlaylists</Function><Data>");
	        sb.append("<InterestFlags>");
	        sb.append(2);
	        sb.append("</InterestFlags>");
	        
	        sb.append("<SubCount>");
	        // SubCount and the loop both use getCount, and each item is read with getAt; three
	        // items give SubCount 3 and three Value ids.
	        sb.append(playlists.getCount());
	        sb.append("</SubCount>");
	        for (int index = 0; index < playlists.getCount(); index++)
	        {
	            Playlist playlist = playlists.getAt(index);
	            sb.append("<Value>");
	            sb.append(playlist.getId());
	            sb.append("</Value>");
	        }
	        sb.append("</Data></C4SoapRequest>");
	        request = sb.toString();
    	}
    	
        return request;
    }
}
