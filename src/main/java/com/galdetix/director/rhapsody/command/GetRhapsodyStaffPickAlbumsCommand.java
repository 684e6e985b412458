/*
 * Builds a GetStaffPicks request whose paging comes from start and count. Those fields are read
 * when buildRequest runs, so the setters must be called before the request is built.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyStaffPickAlbumsCommand extends RhapsodyCommand {

	private int start = 0;
	/**
	 * Defaults to 100, while the other top-list commands here default to 25.
	 */
	private int count = 100;

	public GetRhapsodyStaffPickAlbumsCommand() {
		setSoapRequest(true);
		setCommandId(42);
	}

	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
		return "<C4SoapRequest>" +
			"<Function>GetStaffPicks</Function>" +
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
