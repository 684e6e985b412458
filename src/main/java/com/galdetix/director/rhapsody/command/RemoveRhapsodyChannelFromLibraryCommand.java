/*
 * Builds a RemoveStationFromLibrary request from the inherited channel, writing its getId() as
 * StationId.
 */
package com.galdetix.director.rhapsody.command;

public class RemoveRhapsodyChannelFromLibraryCommand extends AddRhapsodyChannelToLibraryCommand {
	public RemoveRhapsodyChannelFromLibraryCommand() {
		setSoapRequest(true);
		setCommandId(36);
	}

	@Override
	public String buildRequest(long requestId) {
		String query = "";
		// A null channel yields the empty string instead of a request.
		if (channel == null) {
			return query;
		}
		return "<C4SoapRequest><Function>RemoveStationFromLibrary</Function><Data><StationId>" + channel.getId()
				+ "</StationId><InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
	}
}
