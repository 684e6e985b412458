/*
 * Builds a RemovePlaylistFromLibrary request from the inherited playlist, writing its getId() as
 * PlaylistId.
 */
package com.galdetix.director.rhapsody.command;

public class RemoveRhapsodyPlaylistFromLibraryCommand extends AddRhapsodyPlaylistToLibraryCommand {
	public RemoveRhapsodyPlaylistFromLibraryCommand() {
		setSoapRequest(true);
		setCommandId(32);
	}

	@Override
	public String buildRequest(long requestId) {
		String query = "";
		// With no playlist set, the empty string is returned and getId() is never called.
		if (playlist == null) {
			return query;
		}
		return "<C4SoapRequest><Function>RemovePlaylistFromLibrary</Function><Data><PlaylistId>" + playlist.getId()
				+ "</PlaylistId><InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
	}

}
