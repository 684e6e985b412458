/*
 * Builds a GetTopTracks request paged by start and count; GetRhapsodyTopTracksForArtistCommand
 * extends it and reads these same protected fields in its own request.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyTopTracksCommand extends RhapsodyCommand {
	/**
	 * The defaults give Start 0 and Count 25, and the artist subclass uses the same values unless
	 * its caller calls the setters.
	 */
	protected int start = 0;
	protected int count = 25;

	public GetRhapsodyTopTracksCommand() {
		setSoapRequest(true);
		setCommandId(37);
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
		String query = "<C4SoapRequest>" +
			"<Function>GetTopTracks</Function>" +
			"<Data>" +
			"<Start>" + start + "</Start>" +
			"<Count>" + count + "</Count>" +
			"<InterestFlags>2</InterestFlags>" +
			"</Data>" +
			"</C4SoapRequest>";
		// @formatter:on
		return query;
	}

}
