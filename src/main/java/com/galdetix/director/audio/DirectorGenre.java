/*
 * Holds one library genre's artists and lets callers wait until they are in. Artists arrive
 * through addArtist and clearArtists, and notifyChanged tells every registered listener. While the
 * genre's own request runs, or the library's genres load or rebuild, loadGenre and loadArtists
 * park the listener; otherwise they call it at once. The artist list and the listener list each
 * guard themselves with their own lock. Every other group a genre may have answers empty here: not
 * supported, never loading, null results, refused listeners and loads that do nothing.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Results;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * A genre of the Director's media library, known by name: the artists with albums of that genre.
 * The library's genres have artists only; the other groups of a genre (sub-genres, key and top
 * music, playlists, channels) belong to the streaming service's genres, which extend this one.
 *
 * needsArtists tells that the artists are still to come, isArtistsRebuilding that they are being
 * replaced; loadArtists and loadGenre tell the listener once they are in.
 */
public class DirectorGenre extends DirectorResult implements Genre {

	/**
	 * Set after construction; with none set, needsArtists rests on loading alone and
	 * isArtistsRebuilding is false.
	 */
	protected DirectorAudioLibrary library;
	protected final DirectorResults<Artist> artists = new DirectorResults<Artist>();
	/**
	 * Only stored and reported; nothing in this class reloads on it.
	 */
	protected volatile boolean stale;
	/** The genre itself is asked for. */
	protected volatile boolean loading;
	/**
	 * Listeners are not removed by notifyChanged, so a parked listener hears every later change
	 * too.
	 */
	protected final ArrayList<OnGenreUpdateListener> updateListeners = new ArrayList<OnGenreUpdateListener>();

	public DirectorGenre() {
		// Lookup is on before the first add, so get by key works from the first addArtist.
		artists.setLookupEnabled(true);
	}

	public void setLibrary(DirectorAudioLibrary library) {this.library = library;}

	/**
	 * The library as a plain Object, null until setLibrary.
	 */
	protected Object getAudioLibrary() {return library;}

	/** Adds one of the genre's artists; artists come in name order. */
	public void addArtist(Artist artist) {
		synchronized (artists) {
			// An artist already found under its id is skipped, so adding it twice keeps one entry.
			if (artists.get(artist.getId()) == null) artists.addResult(artist);
		}
	}

	public void clearArtists() {
		synchronized (artists) {
			// Cleared under the same lock the readers take.
			artists.clear();
		}
	}

	/** The artists are still to come. */
	public boolean needsArtists() {return loading || ((library != null) && library.isGenresLoading());}

	/** The artists are being replaced. */
	public boolean isArtistsRebuilding() {return (library != null) && library.isGenresRebuilding();}

	/**
	 * Same as needsArtists: with loading false but the library still loading genres, it gives
	 * true.
	 */
	public boolean isLoading() {return needsArtists();}

	public boolean isStale() {return stale;}
	public void setStale(boolean stale) {this.stale = stale;}
	/**
	 * Sets the same field as setStale.
	 */
	public void setGenreStale(boolean stale) {this.stale = stale;}
	/**
	 * needsArtists reads this flag; turning it off does not notify listeners by itself.
	 */
	public void setLoadingGenre(boolean loading) {this.loading = loading;}

	/**
	 * Registers without the at-once call that loadGenre makes.
	 */
	public boolean addGenreListener(OnGenreUpdateListener listener) {return addUpdateListener(listener);}

	/** Tells the listener when the genre's artists are in: at once when they are. */
	public boolean loadArtists(OnGenreUpdateListener listener) {
		return loadGenre(listener);
	}

	public boolean loadGenre(OnGenreUpdateListener listener) {
		// While the artists are still coming, the listener is parked and the result is
		// addUpdateListener's, so a null listener gives false here but true below.
		if (needsArtists()) {
			return addUpdateListener(listener);
		}
		// Called on the caller's thread, before this returns.
		if (listener != null) listener.onGenreUpdated(this);
		return true;
	}

	/** Takes the other genre's id and name where they are set. */
	public void updateFrom(DirectorResult other) {
		copyFrom(other);
	}

	/** The artists are in: listeners hear of it. */
	public void notifyChanged() {
		ArrayList<OnGenreUpdateListener> listeners;
		// Copied under the lock and called outside it; a listener that throws is logged and the
		// others still hear.
		synchronized (updateListeners) {
			listeners = new ArrayList<OnGenreUpdateListener>(updateListeners);
		}
		for (OnGenreUpdateListener listener : listeners) {
			try {
				listener.onGenreUpdated(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	/**
	 * Same as getArtistAt.
	 */
	public Artist getArtist(int index) {return getArtistAt(index);}

	// Genre

	@Override
	public boolean isLoaded() {return !needsArtists();}

	/**
	 * Playable once one artist is held, even while more are still coming.
	 */
	@Override
	public boolean isPlayable() {return getArtistCount() > 0;}

	/**
	 * Library genres never report artwork.
	 */
	@Override
	public boolean hasArtwork() {return false;}

	/**
	 * The list itself, not a copy.
	 */
	@Override
	public Results<Artist> getArtists() {return artists;}

	@Override
	public int getArtistCount() {
		// Read under the list's own lock, as addArtist and clearArtists write under it.
		synchronized (artists) {
			return artists.getCount();
		}
	}

	@Override
	public Artist getArtistAt(int index) {
		synchronized (artists) {
			return artists.getAt(index);
		}
	}

	@Override
	public Artist findArtist(String artistName) {
		synchronized (artists) {
			return artists.get(artistName);
		}
	}

	@Override
	public boolean addUpdateListener(OnGenreUpdateListener listener) {
		// Null is refused with false; a listener already registered is not added twice.
		if (listener == null) return false;
		synchronized (updateListeners) {
			if (!updateListeners.contains(listener)) updateListeners.add(listener);
		}
		return true;
	}

	@Override
	public void removeUpdateListener(OnGenreUpdateListener listener) {
		// Removing a listener that is not there changes nothing.
		synchronized (updateListeners) {
			updateListeners.remove(listener);
		}
	}

	// subGenres: the library has none
	public boolean supportsSubGenres() {return false;}
	/**
	 * Never loading, so nothing waits on sub-genres.
	 */
	public boolean isSubGenresLoading() {return false;}
	/**
	 * False: the listener is not kept and will never be called.
	 */
	public boolean loadSubGenres(OnGenreSubGenresUpdateListener listener) {return false;}
	public void addSubGenresListener(OnGenreSubGenresUpdateListener listener) {}
	public void clearSubGenres() {}
	/**
	 * Null rather than an empty list, so callers must check before reading.
	 */
	@Override public Results<Genre> getSubGenres() {return null;}
	@Override public boolean needsSubGenres() {return false;}
	@Override public boolean isLoadingSubGenres() {return false;}
	@Override public boolean isSubGenresRefreshing() {return false;}
	/**
	 * Refuses without keeping the listener.
	 */
	@Override public boolean requestSubGenres(OnGenreSubGenresUpdateListener listener) {return false;}
	@Override public void queueSubGenresListener(OnGenreSubGenresUpdateListener listener) {}
	/**
	 * Does nothing, so no request goes out and no listener hears.
	 */
	@Override public void loadSubGenres() {}

	// keyArtists: the library has none
	public boolean supportsKeyArtists() {return false;}
	/**
	 * Never loading and never stale, so nothing waits or reloads.
	 */
	public boolean isKeyArtistsLoading() {return false;}
	public boolean isKeyArtistsStale() {return false;}
	/**
	 * The listener is dropped, and false tells the caller that none will follow.
	 */
	public boolean loadKeyArtists(OnGenreKeyArtistsUpdateListener listener) {return false;}
	public void addKeyArtistsListener(OnGenreKeyArtistsUpdateListener listener) {}
	public void clearKeyArtists() {}
	/**
	 * Null, not an empty list.
	 */
	@Override public Results<Artist> getKeyArtists() {return null;}
	@Override public boolean needsKeyArtists() {return false;}
	@Override public boolean isLoadingKeyArtists() {return false;}
	@Override public boolean isKeyArtistsRefreshing() {return false;}
	@Override public boolean requestKeyArtists(OnGenreKeyArtistsUpdateListener listener) {return false;}
	@Override public void queueKeyArtistsListener(OnGenreKeyArtistsUpdateListener listener) {}
	/**
	 * Asks for nothing.
	 */
	@Override public void loadKeyArtists() {}

	// keyAlbums: the library has none
	public boolean supportsKeyAlbums() {return false;}
	/**
	 * Key albums never load or go stale here.
	 */
	public boolean isKeyAlbumsLoading() {return false;}
	public boolean isKeyAlbumsStale() {return false;}
	/**
	 * Dropped listener; false.
	 */
	public boolean loadKeyAlbums(OnGenreKeyAlbumsUpdateListener listener) {return false;}
	public void addKeyAlbumsListener(OnGenreKeyAlbumsUpdateListener listener) {}
	public void clearKeyAlbums() {}
	/**
	 * Null rather than empty results.
	 */
	@Override public Results<Album> getKeyAlbums() {return null;}
	@Override public boolean needsKeyAlbums() {return false;}
	@Override public boolean isLoadingKeyAlbums() {return false;}
	@Override public boolean isKeyAlbumsRefreshing() {return false;}
	/**
	 * Refused; the listener is not kept.
	 */
	@Override public boolean requestKeyAlbums(OnGenreKeyAlbumsUpdateListener listener) {return false;}
	@Override public void queueKeyAlbumsListener(OnGenreKeyAlbumsUpdateListener listener) {}
	@Override public void loadKeyAlbums() {}

	// topArtists: the library has none
	public boolean supportsTopArtists() {return false;}
	/**
	 * Top artists never load or go stale here.
	 */
	public boolean isTopArtistsLoading() {return false;}
	public boolean isTopArtistsStale() {return false;}
	/**
	 * False, and the listener is never called.
	 */
	public boolean loadTopArtists(OnGenreTopArtistsUpdateListener listener) {return false;}
	public void addTopArtistsListener(OnGenreTopArtistsUpdateListener listener) {}
	public void clearTopArtists() {}
	/**
	 * Null; callers must check.
	 */
	@Override public Results<Artist> getTopArtists() {return null;}
	@Override public boolean needsTopArtists() {return false;}
	@Override public boolean isLoadingTopArtists() {return false;}
	@Override public boolean isTopArtistsRefreshing() {return false;}
	@Override public boolean requestTopArtists(OnGenreTopArtistsUpdateListener listener) {return false;}
	@Override public void queueTopArtistsListener(OnGenreTopArtistsUpdateListener listener) {}
	/**
	 * A no-op.
	 */
	@Override public void loadTopArtists() {}

	// topAlbums: the library has none
	public boolean supportsTopAlbums() {return false;}
	/**
	 * Never loading or stale.
	 */
	public boolean isTopAlbumsLoading() {return false;}
	public boolean isTopAlbumsStale() {return false;}
	/**
	 * The listener is dropped with false.
	 */
	public boolean loadTopAlbums(OnGenreTopAlbumsUpdateListener listener) {return false;}
	public void addTopAlbumsListener(OnGenreTopAlbumsUpdateListener listener) {}
	public void clearTopAlbums() {}
	/**
	 * Null, not empty results.
	 */
	@Override public Results<Album> getTopAlbums() {return null;}
	@Override public boolean needsTopAlbums() {return false;}
	@Override public boolean isLoadingTopAlbums() {return false;}
	@Override public boolean isTopAlbumsRefreshing() {return false;}
	@Override public boolean requestTopAlbums(OnGenreTopAlbumsUpdateListener listener) {return false;}
	@Override public void queueTopAlbumsListener(OnGenreTopAlbumsUpdateListener listener) {}
	/**
	 * Does nothing.
	 */
	@Override public void loadTopAlbums() {}

	// topTracks: the library has none
	public boolean supportsTopTracks() {return false;}
	/**
	 * Top tracks never load or go stale here.
	 */
	public boolean isTopTracksLoading() {return false;}
	public boolean isTopTracksStale() {return false;}
	/**
	 * False; the listener is not kept.
	 */
	public boolean loadTopTracks(OnGenreTopTracksUpdateListener listener) {return false;}
	public void addTopTracksListener(OnGenreTopTracksUpdateListener listener) {}
	public void clearTopTracks() {}
	/**
	 * Null rather than an empty list of songs.
	 */
	@Override public Results<Song> getTopTracks() {return null;}
	@Override public boolean needsTopTracks() {return false;}
	@Override public boolean isLoadingTopTracks() {return false;}
	@Override public boolean isTopTracksRefreshing() {return false;}
	@Override public boolean requestTopTracks(OnGenreTopTracksUpdateListener listener) {return false;}
	@Override public void queueTopTracksListener(OnGenreTopTracksUpdateListener listener) {}
	/**
	 * No request is made.
	 */
	@Override public void loadTopTracks() {}

	// samplerTracks: the library has none
	public boolean supportsSamplerTracks() {return false;}
	/**
	 * Sampler tracks never load or go stale.
	 */
	public boolean isSamplerTracksLoading() {return false;}
	public boolean isSamplerTracksStale() {return false;}
	/**
	 * The listener is dropped and false returned.
	 */
	public boolean loadSamplerTracks(OnGenreSamplerTracksUpdateListener listener) {return false;}
	public void addSamplerTracksListener(OnGenreSamplerTracksUpdateListener listener) {}
	public void clearSamplerTracks() {}
	/**
	 * Null results.
	 */
	@Override public Results<Song> getSamplerTracks() {return null;}
	@Override public boolean needsSamplerTracks() {return false;}
	@Override public boolean isLoadingSamplerTracks() {return false;}
	@Override public boolean isSamplerTracksRefreshing() {return false;}
	@Override public boolean requestSamplerTracks(OnGenreSamplerTracksUpdateListener listener) {return false;}
	@Override public void queueSamplerTracksListener(OnGenreSamplerTracksUpdateListener listener) {}
	/**
	 * Does nothing.
	 */
	@Override public void loadSamplerTracks() {}

	// newAlbums: the library has none
	public boolean supportsNewAlbums() {return false;}
	/**
	 * New albums never load or go stale here.
	 */
	public boolean isNewAlbumsLoading() {return false;}
	public boolean isNewAlbumsStale() {return false;}
	/**
	 * Refused with false; the listener is never called.
	 */
	public boolean loadNewAlbums(OnGenreNewAlbumsUpdateListener listener) {return false;}
	public void addNewAlbumsListener(OnGenreNewAlbumsUpdateListener listener) {}
	public void clearNewAlbums() {}
	/**
	 * Null, not empty.
	 */
	@Override public Results<Album> getNewAlbums() {return null;}
	@Override public boolean needsNewAlbums() {return false;}
	@Override public boolean isLoadingNewAlbums() {return false;}
	@Override public boolean isNewAlbumsRefreshing() {return false;}
	@Override public boolean requestNewAlbums(OnGenreNewAlbumsUpdateListener listener) {return false;}
	@Override public void queueNewAlbumsListener(OnGenreNewAlbumsUpdateListener listener) {}
	/**
	 * A no-op.
	 */
	@Override public void loadNewAlbums() {}

	// playlists: the library has none
	public boolean supportsPlaylists() {return false;}
	/**
	 * Genre playlists never load or go stale; the library's own playlists are not held here.
	 */
	public boolean isPlaylistsLoading() {return false;}
	public boolean isPlaylistsStale() {return false;}
	/**
	 * False, and the listener is dropped.
	 */
	public boolean loadPlaylists(OnGenrePlaylistsUpdateListener listener) {return false;}
	public void addPlaylistsListener(OnGenrePlaylistsUpdateListener listener) {}
	public void clearPlaylists() {}
	/**
	 * Null rather than an empty list.
	 */
	@Override public Results<Playlist> getPlaylists() {return null;}
	@Override public boolean needsPlaylists() {return false;}
	@Override public boolean isLoadingPlaylists() {return false;}
	@Override public boolean isPlaylistsRefreshing() {return false;}
	@Override public boolean requestPlaylists(OnGenrePlaylistsUpdateListener listener) {return false;}
	@Override public void queuePlaylistsListener(OnGenrePlaylistsUpdateListener listener) {}
	/**
	 * Asks for nothing.
	 */
	@Override public void loadPlaylists() {}

	// channels: the library has none
	public boolean supportsChannels() {return false;}
	/**
	 * Channels never load or go stale.
	 */
	public boolean isChannelsLoading() {return false;}
	public boolean isChannelsStale() {return false;}
	/**
	 * The listener is dropped with false.
	 */
	public boolean loadChannels(OnGenreChannelsUpdateListener listener) {return false;}
	public void addChannelsListener(OnGenreChannelsUpdateListener listener) {}
	public void clearChannels() {}
	/**
	 * Null; callers must check before reading.
	 */
	@Override public Results<Channel> getChannels() {return null;}
	@Override public boolean needsChannels() {return false;}
	@Override public boolean isLoadingChannels() {return false;}
	@Override public boolean isChannelsRefreshing() {return false;}
	@Override public boolean requestChannels(OnGenreChannelsUpdateListener listener) {return false;}
	@Override public void queueChannelsListener(OnGenreChannelsUpdateListener listener) {}
	/**
	 * Does nothing, so no listener ever hears of channels.
	 */
	@Override public void loadChannels() {}

}
