/*
 * Parses a genre-list response, keeping top-level genres and genres nested under ParentGenres or
 * ChildGenres in separate slots. startTag picks the slot through isNested, and endTag fills id and
 * name, then passes each closed genre to addGenre. addGenre links children to their parent,
 * resolves the genre against the audio library and routes it by command type. endDocument then
 * clears the loading flags on the library, guide or genre the request targeted, and the genres
 * list holds each added genre in document order.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.rhapsody.C4RhapsodyChannelGuide;
import com.galdetix.director.rhapsody.C4RhapsodyGenre;
import com.galdetix.director.rhapsody.C4RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylistCentral;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyGenresParser extends RhapsodyResponseParser {
	// Parsing vars.
	protected ArrayList<C4RhapsodyGenre> genres;
	/**
	 * Top-level genre being built; it stays set while its ParentGenres or ChildGenres are parsed,
	 * so children can be linked to it.
	 */
	private C4RhapsodyGenre parentGenre;
	/**
	 * Genre built inside ParentGenres or ChildGenres; there is one slot, so a nested genre must
	 * close before the next one starts.
	 */
	private C4RhapsodyGenre childGenre;
	/**
	 * Set between the matching start and end tags; either this flag or inChildGenres makes
	 * isNested true.
	 */
	private boolean inParentGenres;
	private boolean inChildGenres;

	@Override
	public void startDocument(XmlPullParser pp) {
		super.startDocument(pp);
		
		try {
			parentGenre = null;
			childGenre = null;
			inChildGenres = false;
			inParentGenres = false;
			// A new list per document keeps genres from an earlier response out of this one.
			genres = new ArrayList<C4RhapsodyGenre>();
		} catch (Exception e) { Ln.e(e); }
	}
	
	@Override
	public void startTag(String tag, XmlPullParser pp) {
		super.startTag(tag, pp);
		
		try {
			if ( tag.equalsIgnoreCase("genre") || tag.equalsIgnoreCase("genreLite")) {
				// Outside both lists a genre is top level; inside either one it fills childGenre
				// and leaves parentGenre untouched.
				if ( isNested() )
					childGenre = _rhapsody._rhapsodyGenreProvider.get();
				else
                    parentGenre = _rhapsody._rhapsodyGenreProvider.get();
			} else if ( tag.equalsIgnoreCase("ChildGenres")) {
				inChildGenres = true;
			} else if ( tag.equalsIgnoreCase("ParentGenres")) {
				inParentGenres = true;
			} // if
			
			setCaptureText(true);
		} catch (Exception e) { Ln.e(e); }
	} // startTag
	
	@Override
	public void endTag(String tag, XmlPullParser pp) {
		try {
			if ( tag.equalsIgnoreCase("genre") || tag.equalsIgnoreCase("genreLite") ) {				
				// The flags are still true at a nested genre's end tag because ParentGenres or
				// ChildGenres closes later, so this test picks the slot the start tag chose.
				if ( isNested() ) {
					addGenre(childGenre);					
					childGenre = null;
				} else {
					addGenre(parentGenre);					
					parentGenre = null;
				} // else
			} else if ( tag.equalsIgnoreCase("genreId") ) {
				
				if ( isNested() ) {
					if (childGenre != null)
						childGenre.setId(getText());
				} else if (parentGenre != null)
					parentGenre.setId(getText());
			} else if ( tag.equalsIgnoreCase("name") ) {
				String name = decodeText();
				
				if ( isNested() ) {
					if (childGenre != null)
						childGenre.setName(name);
				} else if (parentGenre != null)
					parentGenre.setName(name);
			} else if ( tag.equalsIgnoreCase("ParentGenres") ) {
				inParentGenres = false;
			} else if ( tag.equalsIgnoreCase("ChildGenres") ) {
				inChildGenres = false;
			} // if
		} catch (Exception e) { Ln.e(e); }
		
		super.endTag(tag, pp);
	} // endTag
	
	private boolean isNested() {
		return inParentGenres || inChildGenres;
	} // isNested
	
	private void addGenre(C4RhapsodyGenre genre) {
		if (genre != null) {
			try {
				// Only ChildGenres links to the parent, and the link uses the parsed child before
				// any library swap below, while routing and the genres list use the resolved
				// genre.
				if (parentGenre != null && inChildGenres)
					parentGenre.addGenre(childGenre);
			
				// Results of the all-genres request are in the library.
				boolean resultsInLibrary = (command.getType() == 7);
				if (!resultsInLibrary) {
					Boolean resultsInLibraryRef = (Boolean)command.getParameter("results in library");
					resultsInLibrary = resultsInLibraryRef != null ? resultsInLibraryRef : resultsInLibrary;
				} //if
				
				if (resultsInLibrary) {
					DirectorRhapsodyAudioLibrary library = (DirectorRhapsodyAudioLibrary)command.getParameter("audio-library");
					if (library != null) {
						// A stored genre with the same id absorbs the parsed fields and takes its
						// place; otherwise the parsed genre is added.
						C4RhapsodyGenre existingGenre = (C4RhapsodyGenre)library.getGenre(genre.getId());
						if (existingGenre != null) {
							existingGenre.updateFrom(genre);
							genre = existingGenre;
						} else
							library.addGenre(genre);
					} //if
				} // if
				remember(genre);
				
				if ( command.getType() == 44 ) {
					// For type 44 only child genres are routed, to playlist central first, then
					// the channel guide, else the music guide; top-level genres reach only the
					// genres list.
					if ( inChildGenres ) {
						boolean isForPlaylistCentral = isForPlaylistCentral();
						boolean isForChannelGuide = isForChannelGuide();
						if (isForPlaylistCentral)
							_rhapsody.getPlaylistCentral().addGenre(genre);
						else if (isForChannelGuide)
							_rhapsody.getChannelGuide().addGenre(genre);
						else
							_rhapsody.getMusicGuide().addGenre(genre);
					} //if
				} else if ( command.getType() == 45 ) {
					// For type 45 each child genre joins the requested genre; this local hides the
					// parentGenre field.
					C4RhapsodyGenre parentGenre = (C4RhapsodyGenre)command.getParameter("genre");
					if ( inChildGenres && parentGenre != null )
						parentGenre.addGenre(genre);
				} // if
				
				genres.add(genre);
			} catch (Exception e) { Ln.e(e); }
		} // if
	} // addGenre
	
	private boolean isForChannelGuide() {
		// An absent parameter means false; a non-Boolean value throws ClassCastException into the
		// caller's catch.
		Object o = command.getParameter("is-for-channel-guide");
		return (o != null) ? (Boolean)o  : false;
	} //isForChannelGuide
	
	private boolean isForPlaylistCentral() {
		Object o = command.getParameter("is-for-playlist-central");
		return (o != null) ? (Boolean)o  : false;
	} //isForPlaylistCentral
	
	@Override
	public void endDocument(XmlPullParser pp) {
		try {
			boolean gotAllGenres = (command.getType() == 7);
			if (gotAllGenres) {
				DirectorRhapsodyAudioLibrary library = (DirectorRhapsodyAudioLibrary)command.getParameter("audio-library");
				if (library != null) {
					library.setGenresLoading(false);
					library.setGenresStale(false);
				} //if	
			} //if
			if (command.getType() == 44) {
				boolean isForPlaylistCentral = isForPlaylistCentral();
				boolean isForChannelGuide = isForChannelGuide();
				// Same precedence as addGenre: playlist central wins when both flags are set.
				if (isForPlaylistCentral) {
					C4RhapsodyPlaylistCentral mg = _rhapsody.getPlaylistCentral();
					mg.setGenresEnabled(false);
					mg.setGenresLoading(false);
				} else if (isForChannelGuide) {
					C4RhapsodyChannelGuide mg = _rhapsody.getChannelGuide();
					mg.setGenresEnabled(false);
					mg.setGenresLoading(false);
				} else {
					C4RhapsodyMusicGuide mg = _rhapsody.getMusicGuide();
					mg.setGenresStale(false);
					mg.setGenresLoading(false);
				} //else
			} else if ( command.getType() == 45 ) {
				C4RhapsodyGenre genre = (C4RhapsodyGenre)command.getParameter("genre");
				if (genre != null) {
					genre.setStale(false);
					genre.setSubGenresLoading(false);
				}
			} //if
		} catch (Exception e) { Ln.e(e); }
		
		super.endDocument(pp);
	} // finish
	
} //GetRhapsodyGenresParser
