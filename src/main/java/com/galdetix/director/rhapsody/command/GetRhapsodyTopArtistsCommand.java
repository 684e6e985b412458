/*
 * Builds a GetTopArtists request for one page of results; start and count are private, so only the
 * setters here change them.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyTopArtistsCommand extends RhapsodyCommand {
	private int start = 0;
	private int count = 25;

	public GetRhapsodyTopArtistsCommand() {
		setSoapRequest(true);
		setCommandId(39);
	}

	/**
	 * Values are read at call time: after setStart(50) and setCount(10) the Data element holds
	 * Start 50 and Count 10, followed by the fixed InterestFlags element.
	 */
	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
        return "<C4SoapRequest>" +
            "<Function>GetTopArtists</Function>" +
            "<Data>" +
            "<Start>" + start + "</Start>" +
            "<Count>" + count + "</Count>" +
            "<InterestFlags>2</InterestFlags>" +
            "</Data>" +
            "</C4SoapRequest>";
        // @formatter:on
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

}
