package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.rhapsody.C4RhapsodyAlbum;
import com.galdetix.director.rhapsody.C4RhapsodySong;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyAlbumTracksParser extends GetRhapsodyTracksParser {

	public GetRhapsodyAlbumTracksParser() {
		super();
	}

	@Override
	public void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
		// Set after super.startDocument so that it overrides whatever the base class sets.
		selectable = false;
	}

	@Override
	public void endDocument(XmlPullParser parser) {
		try {
			C4RhapsodyAlbum album = getCurrentAlbum();
			if (album != null) {
				album.setLoadingSongs(false);
				
				int type = command.getType();
				// For album requests (types 10 and 9), a playable album whose songs are loaded is no longer marked playable.
				if (album.isSongsLoaded() && album.isPlayable() && (type == 10 || type == 9)) {
					album.setPlayable(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		super.endDocument(parser);
	}

	/**
	 * Returns the state's "album", or null if there is none. When "results in library" is true and
	 * an id is known (from the album or from "albumId"), the library's instance is used instead,
	 * after the request album's data is copied into it. Returns null on any error.
	 */
	public C4RhapsodyAlbum getCurrentAlbum() {
		C4RhapsodyAlbum album = null;
		try {
			album = (C4RhapsodyAlbum) command.getParameter("album");
			String albumId = null;
			if (album != null) {
				albumId = album.getId();
			} else {
				albumId = (String) command.getParameter("albumId");
			}
			Boolean resultsInLibrary = (Boolean) command.getParameter("results in library");
			// If results are in the library, use the library's copy of the album and copy the current state into it.
			if (resultsInLibrary != null && resultsInLibrary && albumId != null && albumId.length() > 0) {
				AudioLibrary library = _rhapsody.getLibrary();
				if (library != null) {
					C4RhapsodyAlbum foundAlbum = (C4RhapsodyAlbum) library.findAlbum(albumId);
					if (foundAlbum != null) {
						if (album == null || album != foundAlbum) {
							if (album != null) {
								foundAlbum.copyFrom(album);
							}
							album = foundAlbum;
						}
					}
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			album = null;
		}	
		return album;
	}

	@Override
	protected C4RhapsodySong parseSong(C4RhapsodySong song) {
		C4RhapsodySong theSong = null;
		try {
			theSong = super.parseSong(song);
			Boolean dontAddTracks = (Boolean) command.getParameter("don't add tracks");
			// When "don't add tracks" is set, songs are parsed but not attached to an album.
			if (dontAddTracks != null && dontAddTracks) {
				return theSong;
			}
			C4RhapsodyAlbum theAlbum = getCurrentAlbum();
			// If no album is found this throws. The exception is logged and the song is still
			// returned, unattached.
			theAlbum.addSong(theSong);
		} catch (Exception e) {
			Ln.e(e);
		}
		return theSong;
	}
}
