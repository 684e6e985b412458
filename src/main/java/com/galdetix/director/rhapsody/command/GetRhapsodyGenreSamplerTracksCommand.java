/*
 * Builds a GetTracksForGenreSampler request with the inherited genreId, start and count. Its
 * constructor runs after the constructor of GetRhapsodyGenreTopTracksCommand, so its setCommandId
 * call comes last.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreSamplerTracksCommand extends GetRhapsodyGenreTopTracksCommand
{
    public GetRhapsodyGenreSamplerTracksCommand()
    {
    	setEnabled(true);
        setCommandId(46);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetTracksForGenreSampler</Function><Data>" +
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" +
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
