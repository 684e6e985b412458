/*
 * Sends GetTopTracksForGenre with genreId, start and count inherited through
 * GetRhapsodyGenreTopAlbumsCommand. GetRhapsodyGenreSamplerTracksCommand extends it and changes
 * only the function name and the command id.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreTopTracksCommand extends GetRhapsodyGenreTopAlbumsCommand
{
    public GetRhapsodyGenreTopTracksCommand()
    {
    	setEnabled(true);
        setCommandId(47);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetTopTracksForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
