/*
 * Turns an album list response into album objects and files each one where the command's
 * parameters say it belongs. startDocument reads those parameters into fields, and startTag
 * creates a fresh album at each album element. endTag fills that album from its child elements and
 * hands it to processAlbum when the album element closes. endDocument then clears the loading and
 * stale flags of whichever list the command type targets. processAlbum may swap the parsed album
 * for the command's parent album or for the matching library copy, so the object stored everywhere
 * is the swapped one.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.DirectorAlbum;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.rhapsody.C4RhapsodyAlbum;
import com.galdetix.director.rhapsody.C4RhapsodyArtist;
import com.galdetix.director.rhapsody.C4RhapsodyGenre;
import com.galdetix.director.rhapsody.C4RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForAlbumsResults;
import android.util.Base64;
import com.galdetix.util.IntegerUtil;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyAlbumsParser extends GetRhapsodyAlbumTracksParser {

	/**
	 * Albums collected in this document, in response order; for command type 24 they are handed to
	 * the search listener.
	 */
	protected ArrayList<Album> albums;
	protected C4RhapsodyGenre genre = null;
	protected C4RhapsodyArtist artist = null;
	/**
	 * The command's album parameter; when it is set, every parsed album is copied into this one
	 * object.
	 */
	protected C4RhapsodyAlbum parentAlbum = null;
	/**
	 * These three flags come from Boolean command parameters and default to false when a parameter
	 * is absent.
	 */
	protected boolean resultsInLibrary = false;
	protected boolean albumsInLookup = false;
	protected boolean retrievedAlbumSongs = false;

	public GetRhapsodyAlbumsParser() {
		super();
	}

	/**
	 * The album being filled between its opening and closing album tags. It is null outside one,
	 * so child tags there are ignored.
	 */
	protected C4RhapsodyAlbum currentAlbum;
	protected DirectorResults<Result> results = null;

	@Override
	public void startDocument(XmlPullParser parser) {
		// The base classes run first, and the tracks parser sets selectable to false there.
		super.startDocument(parser);
		try {
			this.albums = new ArrayList<Album>();
			this.currentAlbum = null;
			this.genre = (C4RhapsodyGenre) command.getParameter("genre");
			this.artist = (C4RhapsodyArtist) command.getParameter("artist");
			this.parentAlbum = (C4RhapsodyAlbum) command.getParameter("album");
			Boolean resultsInLibrary = (Boolean) command.getParameter("results in library");
			if (resultsInLibrary != null)
				this.resultsInLibrary = resultsInLibrary.booleanValue();
			else
				this.resultsInLibrary = false;
			Boolean albumsInLookup = (Boolean) command.getParameter("albums in lookup");
			if (albumsInLookup != null)
				this.albumsInLookup = albumsInLookup.booleanValue();
			else
				this.albumsInLookup = false;
			Boolean retrievedAlbumSongs = (Boolean) command.getParameter("retrieved album songs");
			if (retrievedAlbumSongs != null)
				this.retrievedAlbumSongs = retrievedAlbumSongs.booleanValue();
			else
				this.retrievedAlbumSongs = false;
			this.results = (DirectorResults<Result>) command.getParameter("results");
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endDocument(XmlPullParser parser) {
		try {
			// If the library is null and all albums were requested, the NullPointerException is
			// logged and none of the type-specific flags below are cleared.
			DirectorRhapsodyAudioLibrary library = _rhapsody.getLibrary();

			Boolean allAlbums = (Boolean) command.getParameter("all rhapsody albums");
			if (allAlbums != null && allAlbums) {
				library.setAlbumsLoading(false);
				library.setRhapsodyAlbumsStale(false);
			}

			// Clear the artist's album flags once its albums have been retrieved.
			if (this.artist != null) {
				// With no genre, the artist's refreshing and album-loading flags are cleared; with
				// a genre, the fetching and loading flags are cleared instead.
				if (this.genre == null) {
					this.artist.setRefreshing(false);
					this.artist.setAlbumsLoading(false);
				} else {
					this.artist.setFetching(false);
					this.artist.setLoading(false);
				}
			}

			// Each command type maps to one list. For example, type 41 ends the new-releases load
			// and marks that list fresh, while type 19 stops the artist's top-albums load and also
			// disallows top albums. Any other type changes no flags here.
			int type = command.getType();
			if (type == 41) {
				C4RhapsodyMusicGuide musicGuide = _rhapsody.getMusicGuide();
				musicGuide.setNewReleasesStale(false);
				musicGuide.setNewReleasesLoading(false);
			} else if (type == 42) {
				C4RhapsodyMusicGuide musicGuide = _rhapsody.getMusicGuide();
				musicGuide.setStaffPicksStale(false);
				musicGuide.setStaffPicksLoading(false);
			} else if (type == 43) {
				C4RhapsodyMusicGuide musicGuide = _rhapsody.getMusicGuide();
				musicGuide.setJustAddedStale(false);
				musicGuide.setJustAddedLoading(false);
			} else if (type == 38) {
				C4RhapsodyMusicGuide musicGuide = _rhapsody.getMusicGuide();
				musicGuide.setTopAlbumsStale(false);
				musicGuide.setTopAlbumsLoading(false);
			} else if (type == 40) {
				C4RhapsodyMusicGuide musicGuide = _rhapsody.getMusicGuide();
				musicGuide.setExclusiveAlbumsStale(false);
				musicGuide.setExclusiveAlbumsLoading(false);
			} else if (type == 19) {
				C4RhapsodyArtist artist = (C4RhapsodyArtist) command.getParameter("artist");
				if (artist != null) {
					artist.setTopAlbumsAllowed(false);
					artist.setLoadingTopAlbums(false);
				}
			} else if (type == 48) {
				C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-top-albums");
				if (genre != null) {
					genre.setTopAlbumsStale(false);
					genre.setTopAlbumsLoading(false);
				}
			} else if (type == 51) {
				C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-key-albums");
				if (genre != null) {
					genre.setKeyAlbumsStale(false);
					genre.setKeyAlbumsLoading(false);
				}
			} else if (type == 52) {
				C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-new-albums");
				if (genre != null) {
					genre.setNewAlbumsStale(false);
					genre.setNewAlbumsLoading(false);
				}
			} else if (type == 24) {
				RhapsodySearch$OnSearchForAlbumsResults listener = (RhapsodySearch$OnSearchForAlbumsResults) command.getParameter("results-listener");
				if (listener != null) {
					// The listener receives the field's own list object, not a copy.
					listener.onAlbumsFound(albums);
				}
			} 
			else if (type == 65)
			{
				C4RhapsodyMusicGuide musicGuide = _rhapsody.getMusicGuide();
				musicGuide.setRecommendsStale(false);
				musicGuide.setRecommendsLoading(false);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		// The tracks parser's endDocument then updates the album taken from the command's album
		// parameter.
		super.endDocument(parser);
	}

	@Override
	public void startTag(String tagName, XmlPullParser parser) {
		super.startTag(tagName, parser);
		try {
			if (tagName.equalsIgnoreCase("album")) {
				// Each album element starts a new album from the provider, so no values carry over
				// from one album to the next.
				this.currentAlbum = _rhapsody._rhapsodyAlbumProvider.get();
			}
			setCaptureText(true);
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser parser) {
		try {
			if (tagName.equalsIgnoreCase("album")) {
				if (this.currentAlbum != null) {
					processAlbum(currentAlbum);
				}
				// Reset after processing, so tags that fall between albums cannot change the
				// finished album.
				this.currentAlbum = null;
			} else if (tagName.equalsIgnoreCase("AlbumId")) {
				if (this.currentAlbum != null) {
					this.currentAlbum.setId(getText());
				}
			} else if (tagName.equalsIgnoreCase("DisplayName")) {
				if (this.currentAlbum != null) {
					String text = getText();
					String decodedText = null;
					if (text != null) {
						decodedText = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));
					}
					this.currentAlbum.setName(decodedText);
				}
			} else if (tagName.equalsIgnoreCase("PrimaryArtistId")) {
				if (this.currentAlbum != null) {
					this.currentAlbum.setArtistId(getText());
				}
			} else if (tagName.equalsIgnoreCase("PrimaryArtistDisplayName")) {
				if (this.currentAlbum != null) {
					String text = getText();
					String decodedText = null;
					if (text != null) {
						decodedText = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));
					}
					this.currentAlbum.setArtistName(decodedText);
				}
			} else if (tagName.startsWith("AlbumArt") || tagName.startsWith("albumart")) {
				if (this.currentAlbum != null) {
					// The tag name alone picks the size: AlbumArt170x170 is large and
					// AlbumArt70x70 is small.
					boolean isLargeArt = isLargeAlbumArt(tagName);
					String text = getText();
					// Each size stands in for the other until that one arrives.
					if (isLargeArt) {
						currentAlbum.setLargeImageUrl(text);
						if (currentAlbum.getSmallImageUrl() == null) {
							currentAlbum.setSmallImageUrl(text);
						}
					} else {
						currentAlbum.setSmallImageUrl(text);
						if (currentAlbum.getLargeImageUrl() == null) {
							currentAlbum.setLargeImageUrl(text);
						}
					}
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		super.endTag(tagName, parser);
	}

	private boolean isLargeAlbumArt(String albumArt) {
		boolean isLarge = false;
		try {
			int length = albumArt.length();
			// Because && binds tighter than ||, the length check applies only to the AlbumArt
			// prefix. For a short albumart tag the substring bounds fail, and the catch returns
			// false, so the art counts as small.
			if (length > 8 && albumArt.startsWith("AlbumArt") || albumArt.startsWith("albumart")) {
				length -= 3;
				// Drops the eight-letter prefix and the last three characters, then reads the
				// number before the first x. AlbumArt170x170 gives 170x, then 170, which is above
				// 100, so the art is large. AlbumArt70x70 gives 70, which is not above 100.
				String[] split = albumArt.substring(8, length).split("x");
				if (split.length > 0) {
					String part = split[0];
					if (part != null && part.length() > 0) {
						int result = IntegerUtil.parseIntSafe(part);
						if (result > 100) {
							isLarge = true;
						}
					}
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		return isLarge;
	}

	// When a parent album is set, the parsed data is copied into it and it is used instead.
	protected C4RhapsodyAlbum processAlbum(C4RhapsodyAlbum album) {
		C4RhapsodyAlbum theAlbum = album;
		try {
			if (this.parentAlbum != null) {
				parentAlbum.copyFrom(album);
				album = parentAlbum;
			}
			// The in-library flag follows the command parameter, not the result of the library
			// lookup below.
			album.setInLibrary(this.resultsInLibrary);
			if (this.resultsInLibrary) {
				// See if the album is in the library, and if so copy the album results to the one in the library.
				DirectorRhapsodyAudioLibrary library = _rhapsody.getLibrary();
				if (library != null) {
					// The library copy is refreshed from the parsed data. If it is a Rhapsody
					// album, it becomes the album used from here on, and the parent album is then
					// refreshed from it as well.
					DirectorAlbum foundAlbum = (DirectorAlbum) library.getAlbum(album.getId());
					if (foundAlbum != null) {
						foundAlbum.copyFrom(album);
						if (foundAlbum instanceof C4RhapsodyAlbum) {
							album = (C4RhapsodyAlbum) foundAlbum;
							if (this.parentAlbum != null) {
								parentAlbum.copyFrom(album);
							}
						}
					} else if (this.parentAlbum == null || !this.parentAlbum.isPlayable()) {
						library.addAlbum(album, this.albumsInLookup);
					}
				}
			}
			// An artist with no genre files the album under the artist alone, and an artist with a
			// genre files it under that genre's id. When there is no artist, nothing is filed.
			if (this.genre == null && this.artist != null) {
				artist.addAlbum(album);
			} else if (this.genre != null && this.artist != null) {
				artist.addAlbum(album, this.genre.getId());
			}
			this.albums.add(album);
			remember(album);
			// Every processed album is marked as songs loaded and not updating, whatever the
			// command type.
			album.setSongsLoaded(true);
			album.setUpdating(false);
			if (this.results != null) {
				this.results.addResult(album);
			}

			// These types mirror those in endDocument: each one adds the album to the list whose
			// flags endDocument clears.
			int type = command.getType();
			if (type == 41) {
				_rhapsody.getMusicGuide().addNewReleaseAlbum(album);
			} else if (type == 42) {
				_rhapsody.getMusicGuide().addStaffPickAlbum(album);
			} else if (type == 43) {
				_rhapsody.getMusicGuide().addJustAddedAlbum(album);
			} else if (type == 38) {
				_rhapsody.getMusicGuide().addTopAlbum(album);
			} else if (type == 40) {
				_rhapsody.getMusicGuide().addExclusiveAlbum(album);
			} else if (type == 19) {
				C4RhapsodyArtist artist = (C4RhapsodyArtist) command.getParameter("artist");
				if (artist != null)
					artist.addTopAlbum(album);
			} else if (type == 48) {
				C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-top-albums");
				if (genre != null)
					genre.addTopAlbum(album);
			} else if (type == 51) {
				C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-key-albums");
				if (genre != null)
					genre.addKeyAlbum(album);
			} else if (type == 52) {
				C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-new-albums");
				if (genre != null)
					genre.addNewAlbum(album);
			} 
			else if (type == 65)
			{
				_rhapsody.getMusicGuide().addRecommendsAlbum(album);
			} 
			// Set only when no step threw, so after an exception the caller gets the album as
			// parsed, not the swapped one.
			theAlbum = album;
		} catch (Exception e) {
			Ln.e(e);
		}
		return theAlbum;
	}
}
