/*
 * Builds a GetTopPlaylists request paged by start and count, which are read when buildRequest runs
 * rather than when the setters are called.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyTopPlaylistsCommand extends RhapsodyCommand {
	protected int start = 0;
	protected int count = 25;

	public GetRhapsodyTopPlaylistsCommand() {
		setSoapRequest(true);
		setCommandId(57);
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

	/**
	 * For start 0 and count 25 the Data element reads Start 0, Count 25 and InterestFlags 2;
	 * requestId is ignored.
	 */
	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
		String query = "<C4SoapRequest>" +
			"<Function>GetTopPlaylists</Function>" +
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
