/*
 * Sends GetKeyArtistsForGenre with the same genreId and paging fields as
 * GetRhapsodyGenreTopArtistsCommand; only the function name and the command id differ.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreKeyArtistsCommand extends GetRhapsodyGenreTopArtistsCommand
{
    public GetRhapsodyGenreKeyArtistsCommand()
    {
    	setEnabled(true);
        // This runs after the superclass constructors, so it is the last setCommandId call.
        setCommandId(50);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetKeyArtistsForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
