/*
 * Inherits from GetRhapsodyGenresCommand but replaces its request with a fixed
 * GetPlaylistCategories call that takes no parameters and has an empty Data element.
 */
package com.galdetix.director.rhapsody.command;

//---------------------------------------------------------------------
/**
 * Request the available playlist categories
 */
public class GetRhapsodyPlaylistGenresCommand extends GetRhapsodyGenresCommand
{
    public GetRhapsodyPlaylistGenresCommand()
    {
        setEnabled(true);
        setCommandId(61);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetPlaylistCategories</Function><Data/></C4SoapRequest>";
    }
}
