/*
 * Builds a GetImagesForArtist request for the artist id set through setArtistId. The id is
 * concatenated as it is, so a null id appears as the text null.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyArtistImageURLsCommand extends RhapsodyCommand
{
    private String artistId;

    public String getArtistId()
    {
        return artistId;
    }
    public void setArtistId(String artistId)
    {
        this.artistId = artistId;
    }

    public GetRhapsodyArtistImageURLsCommand()
    {
    	setEnabled(true);
        setCommandId(16);
    }

    @Override
    public String buildRequest(long handle)
    {
	    return "<C4SoapRequest><Function>GetImagesForArtist</Function>" +
	           "<Data><ArtistId>" + artistId + "</ArtistId><InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }


}
