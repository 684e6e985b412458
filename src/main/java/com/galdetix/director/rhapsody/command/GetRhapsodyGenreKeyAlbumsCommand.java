/*
 * Builds a GetKeyAlbumsForGenre request from the genreId, start and count fields inherited through
 * GetRhapsodyGenreTopAlbumsCommand. The default page of 25 comes from
 * GetRhapsodyGenreTopArtistsCommand.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreKeyAlbumsCommand extends GetRhapsodyGenreTopAlbumsCommand
{
    public GetRhapsodyGenreKeyAlbumsCommand()
    {
    	setEnabled(true);
        setCommandId(51);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetKeyAlbumsForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
