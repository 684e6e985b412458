/*
 * Builds the SearchTracksByName request that the base search command sends. The constructor marks
 * the search sortable and sets its command id and search type. buildRequest writes the query,
 * start offset and count into a fixed XML envelope.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

public class RhapsodySearchForTracksByNameCommand extends RhapsodySearchCommand {

	public RhapsodySearchForTracksByNameCommand() {
		super();
		setSortable(true);
		setCommandId(22);
		setSearchType(RhapsodySearch$SearchType.tracksByNameSearch);
	}

	@Override
	public String buildRequest(long timeout) {
		// Only the query is escaped, so a query like Tom & Jerry is written as Tom &amp; Jerry.
		// Start and count come from the base class getters and are written as plain numbers.
		return "<C4SoapRequest>" + 
				"<Function>SearchTracksByName</Function>" + 
				"<Data>" +
					"<Name>" + escapeXml(getQuery()) + "</Name>" + 
					"<Start>" + getStart() + "</Start>" + 
					"<Count>" + getCount() + "</Count>" + 
					"<InterestFlags>2</InterestFlags>" +
				"</Data>" +
			  "</C4SoapRequest>";
	}

	/**
	 * Replaces the five XML special characters with entities, e.g. "a<b" becomes "a&lt;b". A null
	 * query returns null, which concatenation writes as "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
