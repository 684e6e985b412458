/*
 * Builds one paged request for top channels; the server function it names is GetTopRadioStations,
 * so the wire name differs from the class name.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyTopChannelsCommand extends RhapsodyCommand {
	protected int start = 0;
	protected int count = 25;

	public GetRhapsodyTopChannelsCommand() {
		setSoapRequest(true);
		setCommandId(53);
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
	 * With the default fields the request carries Start 0 and Count 25; nothing in the text
	 * depends on requestId.
	 */
	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
		String query = "<C4SoapRequest>" +
			"<Function>GetTopRadioStations</Function>" +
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
