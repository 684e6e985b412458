/*
 * Builds a fixed GetRootGenres request with an empty Data element, so every call returns the same
 * text. GetRhapsodyPlaylistGenresCommand extends it and sends a different function.
 */
package com.galdetix.director.rhapsody.command;

//---------------------------------------------------------------------
/**
 * Request the available music genres
 */
public class GetRhapsodyGenresCommand extends RhapsodyCommand
{
    public GetRhapsodyGenresCommand()
    {
        setEnabled(true);
        setCommandId(44);
    }

    @Override
    public String buildRequest(long handle)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<C4SoapRequest><Function>GetRootGenres</Function><Data/></C4SoapRequest>");
        return sb.toString();
    }
}
