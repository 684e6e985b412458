/*
 * Uses the start and count paging fields inherited from GetRhapsodyTopPlaylistsCommand, and
 * replaces the request with a GetDynamicPlaylists call under its own command id.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyDynamicPlaylistsCommand extends GetRhapsodyTopPlaylistsCommand
{
    public GetRhapsodyDynamicPlaylistsCommand()
    {
    	setEnabled(true);
        setCommandId(60);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetDynamicPlaylists</Function><Data>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" +
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
