/*
 * Builds a GetAffiliatedArtists request from the inherited artistId; the inherited start and count
 * are never written into it.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyRelatedArtistsCommand extends GetRhapsodyTopAlbumsForArtistCommand {

	public GetRhapsodyRelatedArtistsCommand() {
		setSoapRequest(true);
		// Runs after the parent constructor's own setCommandId call, so this id is the one set
		// last.
		setCommandId(21);
	}

	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
        return "<C4SoapRequest>" +
           		"<Function>GetAffiliatedArtists</Function>" +
           		"<Data>" +
           		"<ArtistId>" + artistId + "</ArtistId>" +
           		"<InterestFlags>2</InterestFlags>" +
           		"</Data>" +
           		"</C4SoapRequest>";
        // @formatter:on
	}
	
}
