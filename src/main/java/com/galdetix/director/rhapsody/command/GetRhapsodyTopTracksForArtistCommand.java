/*
 * Builds a GetTopTracksForArtist request that adds an artistId, declared here, to the start and
 * count paging inherited from GetRhapsodyTopTracksCommand.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyTopTracksForArtistCommand extends GetRhapsodyTopTracksCommand {

	protected String artistId;

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public GetRhapsodyTopTracksForArtistCommand() {
		setSoapRequest(true);
		setCommandId(18);
	}

	/**
	 * An unset artistId is null and is written as the text null; artist a1 with the default paging
	 * gives ArtistId a1, Start 0, Count 25.
	 */
	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
		String query = "<C4SoapRequest>" +
			"<Function>GetTopTracksForArtist</Function>" +
			"<Data>" +
			"<ArtistId>" + artistId + "</ArtistId>" +
			"<Start>" + start + "</Start>" +
			"<Count>" + count + "</Count>" +
			"<InterestFlags>2</InterestFlags>" +
			"</Data>" +
			"</C4SoapRequest>";
		// @formatter:on
		return query;
	}

}
