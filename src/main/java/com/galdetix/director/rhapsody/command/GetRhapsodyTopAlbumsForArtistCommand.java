/*
 * Builds a GetTopAlbumsForArtist request that joins the artistId inherited from
 * GetRhapsodyAllAlbumsForArtistCommand with this class's own start and count.
 * GetRhapsodyRelatedArtistsCommand extends it but replaces the request text, keeping only the
 * artist id.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyTopAlbumsForArtistCommand extends GetRhapsodyAllAlbumsForArtistCommand {
	protected int start = 0;
	protected int count = 25;

	public GetRhapsodyTopAlbumsForArtistCommand() {
		setSoapRequest(true);
		// The parent constructor runs first, so this id is the one left set.
		setCommandId(19);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
		return "<C4SoapRequest>" +
			"<Function>GetTopAlbumsForArtist</Function>" +
			"<Data>" +
			"<ArtistId>" + artistId + "</ArtistId>" +
			"<Start>" + start + "</Start>" +
			"<Count>" + count + "</Count>" +
			"<InterestFlags>2</InterestFlags>" +
			"</Data>" +
			"</C4SoapRequest>";
		// @formatter:on
	}

}
