/*
 * Builds a SearchComposersByName request from the inherited query and paging; a private escapeXml
 * turns the query's XML special characters into entities before the query goes into Name.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

public class RhapsodySearchForComposersCommand extends RhapsodySearchCommand {

	public RhapsodySearchForComposersCommand() {
		setSoapRequest(true);
		setCommandId(26);
		setSearchType(RhapsodySearch$SearchType.composerSearch);
	}

	@Override
	public String buildRequest(long requestId) {
		// With query Requiem, start 0 and the default count, the Data element holds Name Requiem,
		// Start 0 and Count 25, then InterestFlags 2.
		return "<C4SoapRequest>" +
			"<Function>SearchComposersByName</Function>" +
			"<Data>" +
			"<Name>" + escapeXml(getQuery()) + "</Name>" +
			"<Start>" + getStart() + "</Start>" +
			"<Count>" + getCount() + "</Count>" +
			"<InterestFlags>2</InterestFlags>" +
			"</Data>" +
			"</C4SoapRequest>";
	}

	/**
	 * Maps & < > " ' to entities, so "Rock & Roll" gives Rock &amp; Roll wrapped in &quot;.
	 * Returns null for null input.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// Capacity begins at the input length, and each entity adds characters, so the builder may
		// grow.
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
