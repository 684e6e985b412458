/*
 * Builds a GetArtists request that carries exactly one id, the artistId set through setArtistId.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyAllAlbumsForArtistCommand extends RhapsodyCommand
{
    protected String artistId;
    public String getArtistId() { return artistId; }
    public void setArtistId(String artistId) { this.artistId = artistId; }

    public GetRhapsodyAllAlbumsForArtistCommand()
    {
    	setEnabled(true);
        setCommandId(64);
    }

    @Override
    public String buildRequest(long handle)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<C4SoapRequest><Function>GetArtists</Function>");
        sb.append("<Data>");
        sb.append("<InterestFlags>").append(2).append("</InterestFlags>");
        // SubCount is fixed at 1 because exactly one Value element follows. An unset artistId is
        // appended by StringBuilder as the text null.
        sb.append("<SubCount>1</SubCount>");
        sb.append("<Value>").append(artistId).append("</Value>");
        sb.append("</Data>");
        sb.append("</C4SoapRequest>");
        return sb.toString();
    }
}
