/*
 * Applies the result of an add-to-library request once its response is parsed. A result text of
 * success, in any letter case, marks each song, album, playlist or channel passed with the command
 * as in the library. Any other text, or no result at all, marks them as not in the library.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyAlbum;
import com.galdetix.director.rhapsody.C4RhapsodyChannel;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylist;
import com.galdetix.director.rhapsody.C4RhapsodySong;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class AddToLibraryParser extends RhapsodyResponseParser {

	@Override
	public void endDocument(XmlPullParser parser) {
		try {
			boolean inLibrary = (resultText != null && resultText.equalsIgnoreCase("success"));
			C4RhapsodySong song = (C4RhapsodySong) command.getParameter("song");
			if (song != null) {
				song.setInLibrary(inLibrary);
			}
			C4RhapsodyAlbum album = (C4RhapsodyAlbum) command.getParameter("album");
			if (album != null) {
				album.setInLibrary(inLibrary);
			}
			C4RhapsodyPlaylist playlist = (C4RhapsodyPlaylist) command.getParameter("playlist");
			if (playlist != null) {
				playlist.setInLibrary(inLibrary);
			}
			C4RhapsodyChannel channel = (C4RhapsodyChannel) command.getParameter("channel");
			if (channel != null) {
				channel.setInLibrary(inLibrary);
				// Channels also have their pending flag cleared, whatever the result.
				channel.setPending(false);
			}
		} catch (Exception e) {
			// A failed cast stops the later objects from being updated, but super.endDocument
			// still runs.
			Ln.e(e);
		}
		super.endDocument(parser);
	}
}
