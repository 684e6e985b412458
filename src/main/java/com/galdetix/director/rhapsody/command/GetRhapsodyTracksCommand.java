/*
 * Builds a GetTracks request naming specific track ids, with one Value element for each id, placed
 * after a SubCount.
 */
package com.galdetix.director.rhapsody.command;

import java.util.Vector;

import roboguice.util.Ln;

public class GetRhapsodyTracksCommand extends RhapsodyCommand {

	private Vector<String> trackIds;

	public Vector<String> getTrackIds() {
		return trackIds;
	}

	public void setTrackIds(Vector<String> trackIds) {
		this.trackIds = trackIds;
	}

	public GetRhapsodyTracksCommand() {
		setSoapRequest(true);
		setCommandId(8);
	}

	@Override
	public String buildRequest(long requestId) {
		String query = null;
		try {
			// A null or empty list leaves query null, so null is returned.
			if (trackIds != null && trackIds.size() != 0) {

				StringBuilder b = new StringBuilder();
				b.append("<C4SoapRequest><Function>GetTracks</Function>");
				b.append("<Data><InterestFlags>");
				b.append(2);
				b.append("</InterestFlags><SubCount>");
				// SubCount is the list size, so ids t1 and t2 give SubCount 2 followed by two
				// Value elements.
				b.append(trackIds.size());
				b.append("</SubCount>");
				for (String value : trackIds) {
					b.append("<Value>");
					b.append(value);
					b.append("</Value>");
				}
				b.append("</Data>");
				b.append("</C4SoapRequest>");

				query = b.toString();
			}
		} catch (Exception e) {
			// Exceptions are logged and null comes back, since query is assigned only as the try
			// block's last step.
			Ln.e(e);
		}

		return query;
	}

}
