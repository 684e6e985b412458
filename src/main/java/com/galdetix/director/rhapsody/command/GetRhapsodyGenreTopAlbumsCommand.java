/*
 * Builds a GetTopAlbumsForGenre request. genreId comes from GetRhapsodySubGenresCommand, and start
 * and count come from GetRhapsodyGenreTopArtistsCommand. Several genre commands extend this class
 * to reuse those fields.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreTopAlbumsCommand extends GetRhapsodyGenreTopArtistsCommand
{
    public GetRhapsodyGenreTopAlbumsCommand()
    {
    	setEnabled(true);
        setCommandId(48);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetTopAlbumsForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }

}
