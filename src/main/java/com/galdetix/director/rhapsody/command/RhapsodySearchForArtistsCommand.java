/*
 * Builds a SearchArtistsByName request from the inherited query and paging, entity-escaping the
 * query so characters such as & or < cannot appear as raw markup inside Name.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

public class RhapsodySearchForArtistsCommand extends RhapsodySearchCommand {

	public RhapsodySearchForArtistsCommand() {
		setSoapRequest(true);
		setCommandId(23);
		setSearchType(RhapsodySearch$SearchType.artistsSearch);
	}

	/**
	 * searchType is not written into the request; only the query, start and count are.
	 */
	@Override
	public String buildRequest(long requestId) {
		return "<C4SoapRequest>" +
			"<Function>SearchArtistsByName</Function>" +
			"<Data>" +
			"<Name>" + escapeXml(getQuery()) + "</Name>" +
			"<Start>" + getStart() + "</Start>" +
			"<Count>" + getCount() + "</Count>" +
			"<InterestFlags>2</InterestFlags>" +
			"</Data>" +
			"</C4SoapRequest>";
	}

	/**
	 * Each of & < > " ' becomes an entity, so it's becomes it&apos;s. All other characters pass
	 * through unchanged.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Input is read from text while output goes to the builder, so an & produced by an
			// entity is never escaped again.
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

}
