/*
 * Loads the member's playlists into the audio library, reusing a stored playlist with the same id
 * through copyFrom so existing references see the new data. The library comes from the request, or
 * from _rhapsody's own library, at startDocument, and endDocument clears its playlist loading and
 * stale flags.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylist;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyMemberPlaylistsParser extends GetRhapsodyPlaylistsParser {
	// Parsing vars.	
	private DirectorRhapsodyAudioLibrary audioLibrary;
	
	@Override
	public void startDocument(XmlPullParser pp) {
		super.startDocument(pp);

		audioLibrary = (DirectorRhapsodyAudioLibrary)command.getParameter("audio-library");
		if (audioLibrary == null)
			audioLibrary = _rhapsody.getLibrary();
	} //begin
	
	@Override
	public void endDocument(XmlPullParser pp) {
		try {
			if (audioLibrary != null) {
				audioLibrary.setPlaylistsLoading(false);
				audioLibrary.setPlaylistsStale(false);
			} //if
		} catch (Exception e) { Ln.e(e); }
		
		super.endDocument(pp);
	} // finish

	@Override
	protected void addPlaylist(C4RhapsodyPlaylist playlist) {
		C4RhapsodyPlaylist finalPlaylist = playlist;
		
		// With no library at all, the parsed playlist goes to the superclass unchanged.
		if (audioLibrary != null) {
			C4RhapsodyPlaylist existingPlaylist = (C4RhapsodyPlaylist)audioLibrary.getPlaylist(playlist.getId());
			if (existingPlaylist != null) {
				existingPlaylist.copyFrom(playlist);
				finalPlaylist = existingPlaylist;
			} else
				audioLibrary.addPlaylist(playlist);
		} //if

		super.addPlaylist(finalPlaylist);
		// Marked after super.addPlaylist, so this flag holds whatever the superclass did with the
		// playlist.
		finalPlaylist.setInLibrary(true);
	} //addPlaylist
	
} //GetRhapsodyMemberPlaylistsParser
