/*
 * Parses an artist-list response into C4RhapsodyArtist objects, with their genres, station and
 * albums, and files them where the request asks. startTag creates the current artist, genre or
 * channel and sets the in-element flags. endTag fills fields from the captured text and hands each
 * closed artist, genre or station on through processArtist, processGenre or setChannel.
 * processArtist resolves each artist against the audio library or the request's own artist, then
 * adds it to the artists list and to the collection the command type picks. endDocument clears the
 * loading and stale flags the request named and, for command types 23 and 26, passes the collected
 * list to the results listener.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForArtistResults;

import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForComposersResults;

import android.text.Html;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.audio.DirectorGenre;
import com.galdetix.director.rhapsody.C4RhapsodyAlbum;
import com.galdetix.director.rhapsody.C4RhapsodyArtist;
import com.galdetix.director.rhapsody.C4RhapsodyChannel;
import com.galdetix.director.rhapsody.C4RhapsodyGenre;
import com.galdetix.director.rhapsody.C4RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.RhapsodySearch;
import android.util.Base64;
import com.galdetix.util.BooleanUtil;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyArtistsParser extends GetRhapsodyAlbumsParser {
	// Parsing vars.
	protected boolean inAlbums;
	
	/**
	 * Genre being built between genre or genreLite start and end tags; while it is set, Name text
	 * goes to it rather than to a channel or the artist.
	 */
	protected C4RhapsodyGenre currentGenre;
	/**
	 * True inside a genres element, which also stops Name from setting the artist's display name.
	 */
	protected boolean inGenres;
	
	protected C4RhapsodyChannel currentChannel;
	/**
	 * True inside a station element; set together with a new currentChannel at its start tag.
	 */
	protected boolean inStation;
		
	/**
	 * Every artist passed through processArtist, in document order; a new list is made per
	 * document and handed to the search listeners at endDocument.
	 */
	protected ArrayList<Artist> artists;
	
	@Override
	public void startDocument(XmlPullParser xpp) {
		// Resets the per-document state so a reused parser starts the next response with no
		// leftover artist, genre or flags.
		super.startDocument(xpp);
		
		artists = new ArrayList<Artist>();
		artist = null;
		
		currentGenre = null;
		inGenres = false;
		
		inStation = false;
		inAlbums = false;
	} // begin
	
	@Override
	public void endDocument(XmlPullParser xpp) {	
		// Each request parameter below is optional and skipped when absent; any cast or call
		// failure is logged, so super.endDocument still runs.
		try {
			// If all rhapsody artists requested.
			boolean isAllArtists =
					command.getParameter("all rhapsody artists") != null ?
							(Boolean)command.getParameter("all rhapsody artists") : false;
			// The flag defaults to false when the parameter is absent, and only a true value
			// clears the library's artist loading and stale state.
			if (isAllArtists) {
				DirectorRhapsodyAudioLibrary library = (DirectorRhapsodyAudioLibrary)command.getParameter("audio-library");
				if (library != null) {
					library.setArtistsLoading(false);
					library.setArtistsStale(false);
				} // if
			} // if
			
			// If genre artists requested.
			C4RhapsodyGenre genre = (C4RhapsodyGenre)command.getParameter("genre");
			if (genre != null) {
				genre.setLoadingGenre(false);
				genre.setGenreStale(false);
			} //if
			
			// If an artist requested.
			C4RhapsodyArtist requestedArtist = (C4RhapsodyArtist)command.getParameter("artist");
			if (requestedArtist != null) {
				requestedArtist.setAlbumsLoading(false);
				requestedArtist.setRefreshing(false);
			} //if
			
			// Which object had its loading flags set depends on the command type; the same type
			// numbers pick the target collection in processArtist.
			switch (command.getType()) {
			case 39:
				C4RhapsodyMusicGuide mg = _rhapsody.getMusicGuide();
				mg.setTopArtistsStale(false);
				mg.setTopArtistsLoading(false);
				break;
			case 21:
				{
					C4RhapsodyArtist artistForRelated = (C4RhapsodyArtist)command.getParameter("artist-for-related");
					if (artistForRelated != null) {
						artistForRelated.setRelatedAllowed(false);
						artistForRelated.setLoadingRelated(false);
					} //if
				}
				break;
			case 49:
				{
					C4RhapsodyGenre genreForTop = (C4RhapsodyGenre)command.getParameter("genre-for-top-artists");
					if (genreForTop != null) {
						genreForTop.setTopArtistsStale(false);
						genreForTop.setTopArtistsLoading(false);
					} //if
				}
				break;
			case 50:
				{
					C4RhapsodyGenre genreForKey = (C4RhapsodyGenre)command.getParameter("genre-for-key-artists");
					if (genreForKey != null) {
						genreForKey.setKeyArtistsStale(false);
						genreForKey.setKeyArtistsLoading(false);
					} //if
				}
				break;
			// For types 23 and 26 the whole artists list goes to the listener, even when no artist
			// element was found.
			case 23:
				RhapsodySearch$OnSearchForArtistResults artistListener =
						(RhapsodySearch$OnSearchForArtistResults)command.getParameter("results-listener");
				if (artistListener != null)
					artistListener.onArtistsFound(artists);
				break;
			case 26:
				RhapsodySearch$OnSearchForComposersResults composersListener =
						(RhapsodySearch$OnSearchForComposersResults)command.getParameter("results-listener");
				if (composersListener != null)
					composersListener.onComposersFound(artists);
				break;
			} // switch
		} catch (Exception e) { Ln.e(e); }
		
		super.endDocument(xpp);
	} // finish
	
	@Override
	public void startTag(String name, XmlPullParser xpp) {
		// The superclass handles the tag first; this class then adds its own artist, genre and
		// station state.
		super.startTag(name, xpp);
		
		try {
			// If artist next.
			if ( name.equalsIgnoreCase("artist") ) {
				// A fresh artist comes from the provider for each artist element; the previous one
				// was cleared when its end tag was handled.
				artist = _rhapsody._rhapsodyArtistProvider.get();
				
				// Null or false both leave the artist marked as outside the library.
				Boolean inLibrary = (Boolean)command.getParameter("results in library");
				if ( inLibrary!=null && inLibrary==true )
					artist.setInLibrary(true);
				else
					artist.setInLibrary(false);
			} else if ( name.equalsIgnoreCase("genre") || name.equalsIgnoreCase("genreLite") ) {
				currentGenre = _rhapsody._rhapsodyGenreProvider.get();
			} else if ( name.equalsIgnoreCase("genres") ) {
				inGenres = true;
			} else if ( name.equalsIgnoreCase("albums") ) {
				inAlbums = true;
			} else if ( name.equalsIgnoreCase("station") ) {
				inStation = true;
				// The channel's library state follows the separate channels in library parameter,
				// not results in library.
				currentChannel =  _rhapsody._rhapsodyChannelProvider.get();
				
				Boolean inLibrary = (Boolean)command.getParameter("channels in library");
				if ( inLibrary!=null && inLibrary==true )
					currentChannel.setInLibrary(true);
				else
					currentChannel.setInLibrary(false);
			} // if
			
			// Text is captured for every element so endTag can read it through getText or
			// decodeText.
			setCaptureText(true);
		} catch (Exception e) { Ln.e(e); }
	}
	
	@Override
	public void endTag(String name, XmlPullParser xpp) {
		// Taken before super.endTag runs, so it holds the album state as it was when this end tag
		// arrived.
		C4RhapsodyAlbum album = (currentAlbum);
		
		try {
			// If artist ended.
			if ( name.equalsIgnoreCase("artist") ) {
				if ( artist != null ) 
					processArtist(artist);
				
				// Cleared so Name, bio or station tags outside an artist element change no artist.
				artist = null;
			} // if
			
			if ( name.equalsIgnoreCase("ArtistId") ) {
				if ( artist != null )
					artist.setId( getText() );
			} else if ( name.equalsIgnoreCase("Genreid") || name.equalsIgnoreCase("GenreId") ) {
				if ( currentGenre != null )
					currentGenre.setId( getText() );
			} else if ( name.equalsIgnoreCase("Name") ) {
				// Name belongs to the innermost open object: a genre first, then a station, and
				// the artist only when no album, album list, station or genre list is open.
				String s = decodeText();
				
				if ( currentGenre != null )
					currentGenre.setName(s);
				else if ( currentChannel != null )
					currentChannel.setName(s);
				else if ( artist!=null && album==null && currentAlbum==null && !inAlbums && !inStation && !inGenres )
					artist.setDisplayName(s);
			} else if ( name.equalsIgnoreCase("bio") ) {
				if ( artist != null ) {
					// The bio is Base64-decoded and then passed through Html.fromHtml to plain
					// text; malformed Base64 throws into the catch and leaves the bio unset.
					String bio = getText();
					String bio64 = null;
					if (bio != null)
						bio64 = new String(Base64.decode(bio.getBytes(), Base64.DEFAULT));
					if (bio64 != null)
                        bio64 = Html.fromHtml(bio64).toString();
					artist.setBio(bio64);
				} //if
			} else if ( name.equalsIgnoreCase("bioAuthor") ) {
				if ( artist != null ) {
					String sort = getText();
					if (sort != null)
						sort = new String(Base64.decode(sort.getBytes(), Base64.DEFAULT));
					artist.setSortName(sort);
				} //if
			} else if ( name.equalsIgnoreCase("blurb") ) {
				if (artist != null) {
					String text = getText();
					if (text != null)
						text = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));
					artist.setKey(text);
				} //if
			} else if ( name.equalsIgnoreCase("albums") ) {
				inAlbums = false;
			} else if ( name.equalsIgnoreCase("genres") ) {
				inGenres = false;
			} else if ( name.equalsIgnoreCase("station") ) {
				// A closing station attaches its channel to the open artist, then clears the
				// channel so later Name text can reach the artist again.
				if ( artist!=null && currentChannel!=null )
					artist.setChannel(currentChannel);
				
				currentChannel = null;
				
				inStation = false;
			} else if ( name.equalsIgnoreCase("StationId") ) {
				if ( currentChannel != null )
					currentChannel.setId( getText() );
			} else if ( name.equalsIgnoreCase("Type") ) {
				if ( currentChannel != null )
					currentChannel.setType( getText() );
			} else if ( name.equalsIgnoreCase("FreeStation") ) {
				if ( currentChannel != null )
					currentChannel.setSelected( BooleanUtil.toBoolean(getText()) );
			} else if ( name.equalsIgnoreCase("genre") || name.equalsIgnoreCase("genreLite") ) {
				// If a genre ended, add it to parent artist.
				if ( currentGenre != null )
					processGenre(currentGenre);
				
				// Cleared after processGenre so later Name text no longer goes to this genre.
				currentGenre = null;
			} // if
		} catch (Exception e) { Ln.e(e); }
		
		// The superclass sees the end tag only after this class has used it.
		super.endTag(name, xpp);
	} // endTag
	
	/**
	 * Resolves each parsed album against the library and attaches the resolved object to the
	 * artist being parsed.
	 */
	@Override
	protected C4RhapsodyAlbum processAlbum(C4RhapsodyAlbum albumToCopyFrom) {
		C4RhapsodyAlbum album = albumToCopyFrom;
		
		try {
			// With results in library true, an album already stored under the same id absorbs the
			// parsed fields through copyFrom and replaces it; otherwise the parsed album is added,
			// with album in lookup defaulting to false.
			Boolean inLibrary = (Boolean)command.getParameter("results in library");
			if ( inLibrary!=null && inLibrary==true ) {
				album.setInLibrary(true);
				DirectorRhapsodyAudioLibrary library = (DirectorRhapsodyAudioLibrary)command.getParameter("audio-library");
				if (library != null) {
					C4RhapsodyAlbum existingAlbum = (C4RhapsodyAlbum)library.getAlbum(album.getId());
					if (existingAlbum!=null) {
						existingAlbum.copyFrom(album);
						album = existingAlbum;
					} else {
						Boolean albumInLookup = (Boolean)command.getParameter("album in lookup");
						library.addAlbum( album, albumInLookup!=null ? albumInLookup : false );
					} // else
				} //if
			} else
				album.setInLibrary(false);

			// The resolved album, not the parsed copy, is what the open artist receives and what
			// is returned.
			if (artist != null)
				artist.addAlbum( album );
			
			if (album != null)
				album.setSongsLoaded(true);
			remember(album);
		} catch (Exception e) {
			Ln.e(e);
		} //try
		
		return album;
	} //processAlbum
	
	// Called when a genre is detected.
	protected C4RhapsodyGenre processGenre(C4RhapsodyGenre genre) {
		// Unlike processArtist, the lookup here ignores results in library: whenever a library is
		// given, a stored genre with the same id is updated through updateFrom and used instead,
		// and a genre missing from it is not added.
		C4RhapsodyGenre finalGenre = genre;
		
		try {
			DirectorRhapsodyAudioLibrary library = (DirectorRhapsodyAudioLibrary)command.getParameter("audio-library");
			if (library != null) {
				C4RhapsodyGenre existingGenre = (C4RhapsodyGenre)library.getGenre(genre.getId());
				if (existingGenre != null) {
					existingGenre.updateFrom(genre);
					finalGenre = existingGenre;
				} //if
			} //if

			// Add the genre to the artist.
			if ( artist != null )
				artist.addGenre(finalGenre);
		} catch (Exception e) {
			Ln.e(e);
		} //try
		
		return finalGenre;
	} // processGenre
	
	// Called when an artist is complete.
	protected C4RhapsodyArtist processArtist(C4RhapsodyArtist artistToCopyFrom) {
		// Returns the parsed artist unless an existing object absorbed its fields; a failure
		// partway is logged and the object chosen so far is returned.
		C4RhapsodyArtist finalArtist = artistToCopyFrom;
		
		try {
			Boolean inLibrary = (Boolean)command.getParameter("results in library");
			// In library mode a known id reuses the stored artist, and an unknown one is added as
			// parsed.
			if ( inLibrary!=null && inLibrary ) {
				artistToCopyFrom.setInLibrary(true);
				
				DirectorRhapsodyAudioLibrary library = (DirectorRhapsodyAudioLibrary)command.getParameter("audio-library");
				if (library != null) {
					C4RhapsodyArtist existingArtist = (C4RhapsodyArtist)library.getArtist(artistToCopyFrom.getId());
					if (existingArtist != null) {
						existingArtist.copyFrom(artistToCopyFrom);
						finalArtist = existingArtist;
					} else {
						library.addArtist(artistToCopyFrom);
                    }
				} //if
			} else {
				artistToCopyFrom.setInLibrary(false);
				
				// Outside library mode the request's own artist parameter, when present, receives
				// the parsed fields; every artist element in the response copies into that one
				// object.
				C4RhapsodyArtist existingArtist = (C4RhapsodyArtist)command.getParameter("artist");
				if (existingArtist != null) {
					existingArtist.copyFrom(artistToCopyFrom);
					finalArtist = existingArtist;
					// Set again after copyFrom so the stored object ends outside the library
					// whatever copyFrom carried over.
					finalArtist.setInLibrary(false);
				} //if
			} //else

			// A request that passes a genre gets each resolved artist added to it.
			DirectorGenre parentGenre = (DirectorGenre)command.getParameter("genre");
			if (parentGenre != null)
				parentGenre.addArtist(finalArtist);

			artists.add(finalArtist);
			remember(finalArtist);

			// The command type picks one more collection: 39 the music guide's top artists, 21 the
			// related artists of artist-for-related, 49 and 50 a genre's top or key artists; other
			// types add nothing more.
			switch (command.getType()) {
			case 39:
				C4RhapsodyMusicGuide mg = _rhapsody.getMusicGuide();
				mg.addTopArtist(finalArtist);
				break;
			case 21:
				{
					C4RhapsodyArtist artist = (C4RhapsodyArtist)command.getParameter("artist-for-related");
					if (artist != null)
						artist.addRelatedArtist(finalArtist);
				}
				break;
			case 49:
				{
					C4RhapsodyGenre genre = (C4RhapsodyGenre)command.getParameter("genre-for-top-artists");
					if (genre != null)
						genre.addTopArtist(finalArtist);
				}
				break;
			case 50:
				{
					C4RhapsodyGenre genre = (C4RhapsodyGenre)command.getParameter("genre-for-key-artists");
					if (genre != null)
						genre.addKeyArtist(finalArtist);
				}
				break;
			} // switch
		} catch (Exception e) {
			Ln.e(e);
		} //try

		return finalArtist;
	} // processArtist
	
} // GetRhapsodyArtistsParser
