/*
 * Builds a request that creates a member playlist copied from the playlist set through
 * setPlaylist, sending its id and its name. Without a playlist, the result is an empty string.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.audio.Playlist;
import com.galdetix.util.StringUtil;

//---------------------------------------------------------------------
/**
 * Adds the selected playlist to the user's library
 */
public class AddRhapsodyPlaylistToLibraryCommand extends RhapsodyCommand
{
    protected Playlist playlist;

    public AddRhapsodyPlaylistToLibraryCommand()
    {
    	setEnabled(true);
        setCommandId(31);
    }

    @Override
    public String buildRequest(long handle)
    {
    	String request = "";
    	// Only the name is passed through StringUtil.escapeXml; the id is placed in the XML
    	// exactly as getId returns it.
    	if (playlist != null)
    		request = "<C4SoapRequest><Function>CreateMemberPlaylistFromPlaylist</Function><Data><PlaylistId>" + playlist.getId() + "</PlaylistId><Name>" + StringUtil.escapeXml(playlist.getName()) + "</Name><InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
        
		return request;
    }
    
    public Playlist getPlaylist() { return playlist; }
    public void setPlaylist(Playlist _playlist) { playlist = _playlist; }
}
