/*
 * Builds a SearchAlbumsByName request from the query, start and count kept by
 * RhapsodySearchCommand, escaping the query with its own copy of escapeXml before placing it in
 * Name.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

public class RhapsodySearchForAlbumsCommand extends RhapsodySearchCommand {

	public RhapsodySearchForAlbumsCommand() {
		setSoapRequest(true);
		setCommandId(24);
		setSearchType(RhapsodySearch$SearchType.albumsSearch);
	}

	/**
	 * Reads values through the getters: query rain & snow with start 25 gives Name rain &amp;
	 * snow, Start 25, Count 25. A null query is written as the text null.
	 */
	@Override
	public String buildRequest(long requestId) {
		return "<C4SoapRequest>" +
			"<Function>SearchAlbumsByName</Function>" +
			"<Data>" +
			"<Name>" + escapeXml(getQuery()) + "</Name>" +
			"<Start>" + getStart() + "</Start>" +
			"<Count>" + getCount() + "</Count>" +
			"<InterestFlags>2</InterestFlags>" +
			"</Data>" +
			"</C4SoapRequest>";
	}

	/**
	 * Turns the five XML special characters into entities, so Rock & Roll becomes Rock &amp; Roll.
	 * Returns null for null input.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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
