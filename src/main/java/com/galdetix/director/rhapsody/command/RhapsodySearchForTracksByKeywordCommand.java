package com.galdetix.director.rhapsody.command;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

/**
 * Tracks-by-keyword search: sortable, 25 results per page, against the by-name search's 22.
 */
public class RhapsodySearchForTracksByKeywordCommand extends RhapsodySearchCommand {

	public RhapsodySearchForTracksByKeywordCommand() {
		super();
		setSortable(true);
		setCommandId(25);
		setSearchType(RhapsodySearch$SearchType.tracksByKeywordSearch);
	}

	@Override
	public String buildRequest(long timeout) {
		// The query is escaped before it goes into the request XML, so ampersands, quotes or angle
		// brackets in user input cannot break the document. Start and count come from the paging
		// state.
		return "<C4SoapRequest>" + 
				"<Function>SearchTracksByKeyword</Function>" + 
				"<Data>" + 
					"<Name>" + escapeXml(getQuery()) + "</Name>" + 
					"<Start>" + getStart() + "</Start>" + 
					"<Count>" + getCount() + "</Count>" + 
					"<InterestFlags>2</InterestFlags>" +
				"</Data>" +  
			  "</C4SoapRequest>";
	}

	/**
	 * Replaces the five XML special characters with entities, e.g. "Rock & Roll" becomes "Rock
	 * &amp; Roll". A null query returns null, which string concatenation writes as the text
	 * "null".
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
