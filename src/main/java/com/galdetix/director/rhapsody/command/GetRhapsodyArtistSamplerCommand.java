/*
 * Builds a GetTracksForArtistSampler request from the artistId, start and count fields inherited
 * from GetRhapsodyTopTracksForArtistCommand. Only the function name and the command id differ from
 * the superclass.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyArtistSamplerCommand extends GetRhapsodyTopTracksForArtistCommand
{
    public GetRhapsodyArtistSamplerCommand()
    {
    	setEnabled(true);
        setCommandId(20);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetTracksForArtistSampler</Function><Data><ArtistId>" + artistId + "</ArtistId>" +
                "<Start>" + start + "</Start>" +
                "<Count>" + count + "</Count>" +
                "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
