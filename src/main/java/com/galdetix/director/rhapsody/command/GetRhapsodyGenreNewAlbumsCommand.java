/*
 * Extends GetRhapsodyGenreKeyAlbumsCommand only to reuse its fields. buildRequest is fully
 * replaced so that it sends GetAlbumsJustAddedForGenre with genreId, start and count.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreNewAlbumsCommand extends GetRhapsodyGenreKeyAlbumsCommand
{
    public GetRhapsodyGenreNewAlbumsCommand()
    {
    	setEnabled(true);
        setCommandId(52);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetAlbumsJustAddedForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
