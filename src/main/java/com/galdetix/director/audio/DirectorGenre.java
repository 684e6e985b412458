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
 * The names callers use: isEmpty tells that the artists are still to come, isDirty that they are
 * being replaced; loadArtists and loadGenre tell the listener once they are in.
 */
public class DirectorGenre extends DirectorResult implements Genre {

	protected DirectorAudioLibrary library;
	protected final DirectorResults<Artist> artists = new DirectorResults<Artist>();
	protected volatile boolean stale;
	/** The genre itself is asked for. */
	protected volatile boolean loading;
	protected final ArrayList<OnGenreUpdateListener> updateListeners = new ArrayList<OnGenreUpdateListener>();

	public DirectorGenre() {
		artists.setFiltered(true);
	}

	public void setLibrary(DirectorAudioLibrary library) {this.library = library;}

	protected Object getAudioLibrary() {return library;}

	/** Adds one of the genre's artists; artists come in name order. */
	public void addArtist(Artist artist) {
		synchronized (artists) {
			if (artists.get(artist.getId()) == null) artists.addResult(artist);
		}
	}

	public void clearArtists() {
		synchronized (artists) {
			artists.clear();
		}
	}

	/** The artists are still to come. */
	public boolean isEmpty() {return loading || ((library != null) && library.isLoaded());}

	/** The artists are being replaced. */
	public boolean isDirty() {return (library != null) && library.hasPlaylists();}

	public boolean isLoading() {return isEmpty();}

	public boolean isStale() {return stale;}
	public void setStale(boolean stale) {this.stale = stale;}
	public void setGenreStale(boolean stale) {this.stale = stale;}
	public void setLoadingGenre(boolean loading) {this.loading = loading;}

	public boolean addGenreListener(OnGenreUpdateListener listener) {return addUpdateListener(listener);}

	/** Tells the listener when the genre's artists are in: at once when they are. */
	public boolean loadArtists(OnGenreUpdateListener listener) {
		return loadGenre(listener);
	}

	public boolean loadGenre(OnGenreUpdateListener listener) {
		if (isEmpty()) {
			return addUpdateListener(listener);
		}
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

	public Artist getArtist(int index) {return getArtistAt(index);}

	// Genre

	@Override
	public boolean isLoaded() {return !isEmpty();}

	@Override
	public boolean isPlayable() {return getArtistCount() > 0;}

	@Override
	public boolean hasArtwork() {return false;}

	@Override
	public Results<Artist> getArtists() {return artists;}

	@Override
	public int getArtistCount() {
		synchronized (artists) {
			return artists.getCapacity();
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
		if (listener == null) return false;
		synchronized (updateListeners) {
			if (!updateListeners.contains(listener)) updateListeners.add(listener);
		}
		return true;
	}

	@Override
	public void removeUpdateListener(OnGenreUpdateListener listener) {
		synchronized (updateListeners) {
			updateListeners.remove(listener);
		}
	}

	// subGenres: the library has none
	public boolean supportsSubGenres() {return false;}
	public boolean isSubGenresLoading() {return false;}
	public boolean loadSubGenres(OnGenreSubGenresUpdateListener listener) {return false;}
	public void addSubGenresListener(OnGenreSubGenresUpdateListener listener) {}
	public void clearSubGenres() {}
	@Override public Results<Genre> getSubGenres() {return null;}
	@Override public boolean hasSubGenres() {return false;}
	@Override public boolean isSubGenresLoaded() {return false;}
	@Override public boolean isSubGenresRefreshing() {return false;}
	@Override public boolean addSubGenresUpdateListener(OnGenreSubGenresUpdateListener listener) {return false;}
	@Override public void removeSubGenresUpdateListener(OnGenreSubGenresUpdateListener listener) {}
	@Override public void loadSubGenres() {}

	// keyArtists: the library has none
	public boolean supportsKeyArtists() {return false;}
	public boolean isKeyArtistsLoading() {return false;}
	public boolean isKeyArtistsCached() {return false;}
	public boolean loadKeyArtists(OnGenreKeyArtistsUpdateListener listener) {return false;}
	public void addKeyArtistsListener(OnGenreKeyArtistsUpdateListener listener) {}
	public void clearKeyArtists() {}
	@Override public Results<Artist> getKeyArtists() {return null;}
	@Override public boolean hasKeyArtists() {return false;}
	@Override public boolean isKeyArtistsLoaded() {return false;}
	@Override public boolean isKeyArtistsRefreshing() {return false;}
	@Override public boolean addKeyArtistsUpdateListener(OnGenreKeyArtistsUpdateListener listener) {return false;}
	@Override public void removeKeyArtistsUpdateListener(OnGenreKeyArtistsUpdateListener listener) {}
	@Override public void loadKeyArtists() {}

	// keyAlbums: the library has none
	public boolean supportsKeyAlbums() {return false;}
	public boolean isKeyAlbumsLoading() {return false;}
	public boolean isKeyAlbumsCached() {return false;}
	public boolean loadKeyAlbums(OnGenreKeyAlbumsUpdateListener listener) {return false;}
	public void addKeyAlbumsListener(OnGenreKeyAlbumsUpdateListener listener) {}
	public void clearKeyAlbums() {}
	@Override public Results<Album> getKeyAlbums() {return null;}
	@Override public boolean hasKeyAlbums() {return false;}
	@Override public boolean isKeyAlbumsLoaded() {return false;}
	@Override public boolean isKeyAlbumsRefreshing() {return false;}
	@Override public boolean addKeyAlbumsUpdateListener(OnGenreKeyAlbumsUpdateListener listener) {return false;}
	@Override public void removeKeyAlbumsUpdateListener(OnGenreKeyAlbumsUpdateListener listener) {}
	@Override public void loadKeyAlbums() {}

	// topArtists: the library has none
	public boolean supportsTopArtists() {return false;}
	public boolean isTopArtistsLoading() {return false;}
	public boolean isTopArtistsCached() {return false;}
	public boolean loadTopArtists(OnGenreTopArtistsUpdateListener listener) {return false;}
	public void addTopArtistsListener(OnGenreTopArtistsUpdateListener listener) {}
	public void clearTopArtists() {}
	@Override public Results<Artist> getTopArtists() {return null;}
	@Override public boolean hasTopArtists() {return false;}
	@Override public boolean isTopArtistsLoaded() {return false;}
	@Override public boolean isTopArtistsRefreshing() {return false;}
	@Override public boolean addTopArtistsUpdateListener(OnGenreTopArtistsUpdateListener listener) {return false;}
	@Override public void removeTopArtistsUpdateListener(OnGenreTopArtistsUpdateListener listener) {}
	@Override public void loadTopArtists() {}

	// topAlbums: the library has none
	public boolean supportsTopAlbums() {return false;}
	public boolean isTopAlbumsLoading() {return false;}
	public boolean isTopAlbumsCached() {return false;}
	public boolean loadTopAlbums(OnGenreTopAlbumsUpdateListener listener) {return false;}
	public void addTopAlbumsListener(OnGenreTopAlbumsUpdateListener listener) {}
	public void clearTopAlbums() {}
	@Override public Results<Album> getTopAlbums() {return null;}
	@Override public boolean hasTopAlbums() {return false;}
	@Override public boolean isTopAlbumsLoaded() {return false;}
	@Override public boolean isTopAlbumsRefreshing() {return false;}
	@Override public boolean addTopAlbumsUpdateListener(OnGenreTopAlbumsUpdateListener listener) {return false;}
	@Override public void removeTopAlbumsUpdateListener(OnGenreTopAlbumsUpdateListener listener) {}
	@Override public void loadTopAlbums() {}

	// topTracks: the library has none
	public boolean supportsTopTracks() {return false;}
	public boolean isTopTracksLoading() {return false;}
	public boolean isTopTracksCached() {return false;}
	public boolean loadTopTracks(OnGenreTopTracksUpdateListener listener) {return false;}
	public void addTopTracksListener(OnGenreTopTracksUpdateListener listener) {}
	public void clearTopTracks() {}
	@Override public Results<Song> getTopTracks() {return null;}
	@Override public boolean hasTopTracks() {return false;}
	@Override public boolean isTopTracksLoaded() {return false;}
	@Override public boolean isTopTracksRefreshing() {return false;}
	@Override public boolean addTopTracksUpdateListener(OnGenreTopTracksUpdateListener listener) {return false;}
	@Override public void removeTopTracksUpdateListener(OnGenreTopTracksUpdateListener listener) {}
	@Override public void loadTopTracks() {}

	// samplerTracks: the library has none
	public boolean supportsSamplerTracks() {return false;}
	public boolean isSamplerTracksLoading() {return false;}
	public boolean isSamplerTracksCached() {return false;}
	public boolean loadSamplerTracks(OnGenreSamplerTracksUpdateListener listener) {return false;}
	public void addSamplerTracksListener(OnGenreSamplerTracksUpdateListener listener) {}
	public void clearSamplerTracks() {}
	@Override public Results<Song> getSamplerTracks() {return null;}
	@Override public boolean hasSamplerTracks() {return false;}
	@Override public boolean isSamplerTracksLoaded() {return false;}
	@Override public boolean isSamplerTracksRefreshing() {return false;}
	@Override public boolean addSamplerTracksUpdateListener(OnGenreSamplerTracksUpdateListener listener) {return false;}
	@Override public void removeSamplerTracksUpdateListener(OnGenreSamplerTracksUpdateListener listener) {}
	@Override public void loadSamplerTracks() {}

	// newAlbums: the library has none
	public boolean supportsNewAlbums() {return false;}
	public boolean isNewAlbumsLoading() {return false;}
	public boolean isNewAlbumsCached() {return false;}
	public boolean loadNewAlbums(OnGenreNewAlbumsUpdateListener listener) {return false;}
	public void addNewAlbumsListener(OnGenreNewAlbumsUpdateListener listener) {}
	public void clearNewAlbums() {}
	@Override public Results<Album> getNewAlbums() {return null;}
	@Override public boolean hasNewAlbums() {return false;}
	@Override public boolean isNewAlbumsLoaded() {return false;}
	@Override public boolean isNewAlbumsRefreshing() {return false;}
	@Override public boolean addNewAlbumsUpdateListener(OnGenreNewAlbumsUpdateListener listener) {return false;}
	@Override public void removeNewAlbumsUpdateListener(OnGenreNewAlbumsUpdateListener listener) {}
	@Override public void loadNewAlbums() {}

	// playlists: the library has none
	public boolean supportsPlaylists() {return false;}
	public boolean isPlaylistsLoading() {return false;}
	public boolean isPlaylistsCached() {return false;}
	public boolean loadPlaylists(OnGenrePlaylistsUpdateListener listener) {return false;}
	public void addPlaylistsListener(OnGenrePlaylistsUpdateListener listener) {}
	public void clearPlaylists() {}
	@Override public Results<Playlist> getPlaylists() {return null;}
	@Override public boolean hasPlaylists() {return false;}
	@Override public boolean isPlaylistsLoaded() {return false;}
	@Override public boolean isPlaylistsRefreshing() {return false;}
	@Override public boolean addPlaylistsUpdateListener(OnGenrePlaylistsUpdateListener listener) {return false;}
	@Override public void removePlaylistsUpdateListener(OnGenrePlaylistsUpdateListener listener) {}
	@Override public void loadPlaylists() {}

	// channels: the library has none
	public boolean supportsChannels() {return false;}
	public boolean isChannelsLoading() {return false;}
	public boolean isChannelsStale() {return false;}
	public boolean loadChannels(OnGenreChannelsUpdateListener listener) {return false;}
	public void addChannelsListener(OnGenreChannelsUpdateListener listener) {}
	public void clearChannels() {}
	@Override public Results<Channel> getChannels() {return null;}
	@Override public boolean hasChannels() {return false;}
	@Override public boolean isChannelsLoaded() {return false;}
	@Override public boolean isChannelsRefreshing() {return false;}
	@Override public boolean addChannelsUpdateListener(OnGenreChannelsUpdateListener listener) {return false;}
	@Override public void removeChannelsUpdateListener(OnGenreChannelsUpdateListener listener) {}
	@Override public void loadChannels() {}

}
