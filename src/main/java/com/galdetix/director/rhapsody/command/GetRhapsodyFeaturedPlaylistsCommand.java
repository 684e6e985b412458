/*
 * Uses the start and count paging fields inherited from GetRhapsodyTopPlaylistsCommand, and
 * replaces the request with a GetFeaturedPlaylists call under its own command id.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyFeaturedPlaylistsCommand extends GetRhapsodyTopPlaylistsCommand
{
    public GetRhapsodyFeaturedPlaylistsCommand()
    {
    	setEnabled(true);
        setCommandId(59);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetFeaturedPlaylists</Function><Data>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" +
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
