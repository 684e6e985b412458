/*
 * Builds a GetProgrammedStationsForGenre request from genreId and the start and count paging
 * fields inherited through the genre command chain.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreChannelsCommand extends GetRhapsodyGenrePlaylistsCommand
{
    public GetRhapsodyGenreChannelsCommand()
    {
    	setEnabled(true);
        setCommandId(55);
        // Replaces the count of 25 inherited from GetRhapsodyGenreTopArtistsCommand with 1000.
        setCount(1000);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetProgrammedStationsForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
