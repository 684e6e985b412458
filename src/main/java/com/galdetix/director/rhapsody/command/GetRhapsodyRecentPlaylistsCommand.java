/*
 * Sends a paged GetHistory request with the inherited start and count. Its InterestFlags value of
 * 256 differs from the 2 used by the other playlist commands.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyRecentPlaylistsCommand extends GetRhapsodyTopPlaylistsCommand
{
    public GetRhapsodyRecentPlaylistsCommand()
    {
    	setEnabled(true);
        setCommandId(58);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetHistory</Function><Data>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" +
               "<InterestFlags>256</InterestFlags></Data></C4SoapRequest>";
    }
}
