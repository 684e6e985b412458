/*
 * Reuses the start and count fields of GetRhapsodyExclusiveAlbumsCommand, including its default
 * count of 100, and sends GetAlbumsForYou instead of GetExclusiveAlbums.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyRecommendsAlbumsCommand extends GetRhapsodyExclusiveAlbumsCommand
{
    public GetRhapsodyRecommendsAlbumsCommand()
    {
    	setEnabled(true);
        setCommandId(65);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetAlbumsForYou</Function><Data>" +
                "<Start>" + start + "</Start>" +
                "<Count>" + count + "</Count>" +
                "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
