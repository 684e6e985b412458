/*
 * Builds a RemoveTracksFromLibrary request from the songs list inherited from
 * AddRhapsodySongsToLibraryCommand, with one Value per id after a SubCount.
 */
package com.galdetix.director.rhapsody.command;

public class RemoveRhapsodySongsFromLibraryCommand extends AddRhapsodySongsToLibraryCommand {

	public RemoveRhapsodySongsFromLibraryCommand() {
		setSoapRequest(true);
		setCommandId(34);
	}

	@Override
	public String buildRequest(long requestId) {
		String query = "";
		if (songs != null && songs.size() > 0) {
			StringBuilder b = new StringBuilder();
			b.append("<C4SoapRequest><Function>RemoveTracksFromLibrary</Function>");
			b.append("<Data><a>b</a><InterestFlags>");
			b.append(2);
			b.append("</InterestFlags><SubCount>");
			// SubCount is the list size, so three songs give SubCount 3 and three Value elements;
			// a null or empty list returns the empty string.
			b.append(songs.size());
			b.append("</SubCount>");
			for (String value : songs) {
				b.append("<Value>");
				b.append(value);
				b.append("</Value>");
			}
			b.append("</Data></C4SoapRequest>");
			query = b.toString();
		}

		return query;
	}

}
