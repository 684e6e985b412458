/*
 * Builds a GetTopAlbums request paged by start and count; the fields are protected, so subclasses
 * can read them in their own request text.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyTopAlbumsCommand extends RhapsodyCommand {
	protected int start = 0;
	protected int count = 25;

	public GetRhapsodyTopAlbumsCommand() {
		setSoapRequest(true);
		setCommandId(38);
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
	 * With the defaults the Data element carries Start 0 and Count 25; after setStart(25) it
	 * carries Start 25 and Count 25.
	 */
	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
		String query = "<C4SoapRequest>" +
			"<Function>GetTopAlbums</Function>" +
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
