/*
 * Builds a RemoveAlbumsFromLibrary request from the albums list inherited from
 * AddRhapsodyAlbumsToLibraryCommand, with one Value per album id after a SubCount.
 */
package com.galdetix.director.rhapsody.command;

public class RemoveRhapsodyAlbumsFromLibraryCommand extends AddRhapsodyAlbumsToLibraryCommand {

	public RemoveRhapsodyAlbumsFromLibraryCommand() {
		setSoapRequest(true);
		setCommandId(30);
	}

	@Override
	public String buildRequest(long requestId) {
		String query = "";
		// With a null or empty list the empty string is returned, not the null that
		// GetRhapsodyTracksCommand returns in the same case.
		if (albums != null && albums.size() > 0) {
			StringBuilder b = new StringBuilder();
			b.append("<C4SoapRequest><Function>RemoveAlbumsFromLibrary</Function>");
			b.append("<Data><a>b</a><InterestFlags>");
			b.append(2);
			b.append("</InterestFlags><SubCount>");
			b.append(albums.size());
			b.append("</SubCount>");
			for (String value : albums) {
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
