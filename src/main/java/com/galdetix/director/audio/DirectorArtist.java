/*
 * Represents one library artist, which the audio library builds from the albums that share an
 * artist name. Its genre views are computed on every call by filtering its album list against the
 * current genre filter, so getAlbumAt, getGenreAlbumCount, findAlbum, getSongs and getGenreAlbums
 * reflect the filter at the moment of the call. All albums arrive with the library's albums
 * answer, so fetchWithListener only sets the filter and calls back at once. The top-track, sampler
 * and related-artist requests answer false or null. The loading flags are plain setters read by
 * the matching needs and is methods; the class never sets them itself.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Results;

import java.util.ArrayList;
import java.util.Vector;

import roboguice.util.Ln;

/**
 * An artist of the Director's media library, known by name: the albums the library holds for it.
 *
 * getGenreFilter is the genre the artist's albums are narrowed to (setGenreFilter sets it), and
 * with one set, getGenreAlbums, getAlbumAt and getGenreAlbumCount give the albums of that genre;
 * needsAlbums and needsGenreAlbums tell that albums are still to come, isAlbumsLoading and
 * isGenreAlbumsLoading that they are being replaced; enqueue plays the artist's songs (of a genre,
 * when one is given) now (true) or adds them to the queue (false).
 */
public class DirectorArtist extends DirectorResult implements Artist {

	protected DirectorAudioLibrary library;
	/**
	 * The list's own lock guards every read and write of the albums, including genreAlbums.
	 */
	protected final DirectorResults<Album> albums = new DirectorResults<Album>();
	/**
	 * null means every genre. Otherwise the filter is compared case-insensitively with each
	 * album's genre name.
	 */
	protected String genreFilter;
	protected boolean inLibrary = true;
	/**
	 * When unset, getSourceKey falls back to the artist's id.
	 */
	protected String sourceKey;
	/** Its albums are still to come (needsAlbums), being replaced (isAlbumsLoading), those of a genre asked for (needsGenreAlbums), its details asked for (isRefreshing). */
	protected volatile boolean loading;
	protected volatile boolean albumsLoading;
	protected volatile boolean fetching;
	protected volatile boolean refreshing;
	/** The artist shows its small image. */
	protected boolean useThumbnail;
	/**
	 * Listeners are registered through addUpdateListener and called by notifyChanged from a copy.
	 */
	protected final ArrayList<OnArtistUpdateListener> updateListeners = new ArrayList<OnArtistUpdateListener>();

	public DirectorArtist() {
		// Lookup is enabled the same way the library enables it on its own lists.
		albums.setLookupEnabled(true);
	}

	public void setLibrary(DirectorAudioLibrary library) {this.library = library;}

	public DirectorAudioLibrary getAudioLibrary() {return library;}

	/** Adds one of the artist's albums; albums come in name order. */
	public void addAlbum(Album album) {
		// There is no duplicate check, so the same album added twice is listed twice.
		synchronized (albums) {
			albums.addResult(album);
		}
	}

	public void clearAlbums() {
		synchronized (albums) {
			albums.clear();
		}
	}

	/** The albums of the genre set with setGenreFilter, or all of them. */
	private ArrayList<Album> genreAlbums() {
		// A fresh list is returned each call, so callers may iterate it without holding the albums
		// lock.
		ArrayList<Album> list = new ArrayList<Album>();
		synchronized (albums) {
			ArrayList<Album> items = albums.getItems();
			// With no items yet, the result is empty rather than null.
			if (items == null) return list;
			for (Album album : items) {
				// A filter of "Jazz" matches an album whose genre is "jazz". Once any filter is
				// set, an album with a null genre never matches.
				if ((genreFilter == null) || genreFilter.equalsIgnoreCase(album.getGenreName())) list.add(album);
			}
		}
		return list;
	}

	public void setGenreFilter(String genre) {genreFilter = genre;}

	public void setLoading(boolean loading) {this.loading = loading;}
	public void setAlbumsLoading(boolean albumsLoading) {this.albumsLoading = albumsLoading;}
	public void setFetching(boolean fetching) {this.fetching = fetching;}
	public void setRefreshing(boolean refreshing) {this.refreshing = refreshing;}

	/** Forgets the artist's albums. */
	public void unload() {clearAlbums();}

	public boolean isInLibrary() {return inLibrary;}
	public void setInLibrary(boolean inLibrary) {this.inLibrary = inLibrary;}
	public boolean isNotInLibrary() {return !inLibrary;}

	/**
	 * Falls back to the id, which is the artist name for artists that the library builds.
	 */
	public String getSourceKey() {return (sourceKey != null) ? sourceKey : getId();}

	/** The URL of the image the artist shows once loaded. */
	protected String getLoadedImageUrl() {return getImageUrl();}

	/** Whether there is anything more to load for the artist. */
	protected boolean isLoadable() {return false;}

	public Results<Artist> getRelatedArtists() {return null;}

	@Override
	public void copyFrom(DirectorResult other) {
		super.copyFrom(other);
		if (other instanceof DirectorArtist) {
			DirectorArtist artist = (DirectorArtist) other;
			// Only a non-null library replaces this one, so copying from an artist without a
			// library keeps the current one.
			if (artist.library != null) library = artist.library;
		}
	}

	// Artist

	@Override
	public boolean isTopTracksLoading() {return false;}

	@Override
	public boolean isGenreAlbumsLoading() {return false;}

	@Override
	public Album getAlbumAt(int i) {
		ArrayList<Album> list = genreAlbums();
		// An out-of-range index gives null. For example, if the filter leaves 2 albums, index 2
		// returns null.
		return ((i >= 0) && (i < list.size())) ? list.get(i) : null;
	}

	@Override
	public int getAlbumCount() {
		// Counts every album regardless of the genre filter, so isArtistPlayable, canPlay and
		// isEmpty ignore the filter too.
		synchronized (albums) {
			return albums.getCount();
		}
	}

	@Override
	public Results<Album> getAlbums() {return albums;}

	@Override
	public CharSequence getDescription2() {return getDescription();}

	@Override
	public CharSequence getDisplayName2() {return getDisplayName();}

	@Override
	public String getGenreFilter() {return genreFilter;}

	@Override
	public Results<Song> getSongs() {
		// A new list is built on every call: albums in list order, and each album's songs in track
		// order.
		DirectorResults<Song> songs = new DirectorResults<Song>();
		for (Album album : genreAlbums()) {
			for (int i = 0; i < album.getSongCount(); i++) {
				songs.addResult(album.getSong(i));
			}
		}
		return songs;
	}

	@Override
	public Results<Album> getGenreAlbums() {
		DirectorResults<Album> list = new DirectorResults<Album>();
		// A filtered copy; adding to it does not change the artist's own albums.
		list.setLookupEnabled(true);
		for (Album album : genreAlbums()) {
			list.addResult(album);
		}
		return list;
	}

	@Override
	public Results<Song> getTopTracks() {return null;}

	/** The number of the artist's albums in the genre set with setGenreFilter. */
	@Override
	public int getGenreAlbumCount() {return genreAlbums().size();}

	/**
	 * Set only through setAlbumsLoading.
	 */
	@Override
	public boolean isAlbumsLoading() {return albumsLoading;}

	@Override
	public boolean hasPendingUpdates() {return false;}

	@Override
	public boolean isArtistPlayable() {return getAlbumCount() > 0;}

	@Override
	public boolean needsTopTracks() {return true;}

	@Override
	public boolean isEmpty() {return getAlbumCount() == 0;}

	@Override
	public boolean isRefreshing() {return refreshing;}

	@Override
	public boolean isSamplerLoading() {return false;}

	@Override
	public boolean isTopAlbumsLoading() {return false;}

	@Override
	public boolean needsGenreAlbums() {return fetching;}

	@Override
	public void notifyChanged() {
		// Listeners are copied under their lock, and each callback is wrapped so one failure is
		// only logged.
		ArrayList<OnArtistUpdateListener> listeners;
		synchronized (updateListeners) {
			listeners = new ArrayList<OnArtistUpdateListener>(updateListeners);
		}
		for (OnArtistUpdateListener listener : listeners) {
			try {
				listener.onArtistChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public Channel getChannel() {return null;}

	@Override
	public Album getAlbum(int index) {
		synchronized (albums) {
			return albums.getAt(index);
		}
	}

	@Override
	public Album findAlbum(String albumTitle) {
		for (Album album : genreAlbums()) {
			// A null title never matches. Albums outside the current genre filter are not found.
			if ((albumTitle != null) && albumTitle.equalsIgnoreCase(album.getName())) return album;
		}
		return null;
	}

	@Override
	public Results<Album> getTopAlbums() {return null;}

	@Override
	public boolean canPlay() {return isArtistPlayable();}

	@Override
	public boolean isSampler() {return false;}

	@Override
	public boolean needsAlbums() {return loading;}

	@Override
	public void clearTopAlbums() {
	}

	@Override
	public boolean requestSampler(OnArtistSamplerListener listener) {return false;}

	@Override
	public boolean requestTopAlbums(OnArtistTopAlbumsListener listener) {return false;}

	@Override
	public boolean requestTopTracks(OnArtistTopTracksListener listener) {return false;}

	@Override
	public boolean addUpdateListener(OnArtistUpdateListener listener) {
		// A null listener returns false. A listener that is already present is not added twice but
		// still returns true.
		if (listener == null) return false;
		synchronized (updateListeners) {
			if (!updateListeners.contains(listener)) updateListeners.add(listener);
		}
		return true;
	}

	@Override
	public boolean requestRelatedArtists(OnRelatedArtistsListener listener) {return false;}

	/** The library's albums are all in: the listener hears of the genre's albums at once. */
	@Override
	public boolean fetchWithListener(String genre, OnArtistUpdateListener listener) {
		// The filter is replaced even when no listener is given, and the callback runs
		// synchronously on the calling thread.
		genreFilter = genre;
		if (listener != null) listener.onArtistChanged(this);
		return true;
	}

	/** Plays the artist's songs, of the genre when one is given, now (true) or queued (false). */
	@Override
	public boolean enqueue(boolean playNow, String genre) {
		Vector<Song> list = new Vector<Song>();
		// This genre argument is separate from genreFilter; a null genre takes every album.
		synchronized (albums) {
			ArrayList<Album> items = albums.getItems();
			if (items != null) {
				for (Album album : items) {
					// An album with no genre is skipped whenever a genre is given.
					if ((genre != null) && !genre.equalsIgnoreCase(album.getGenreName())) continue;
					for (int i = 0; i < album.getSongCount(); i++) {
						list.add(album.getSong(i));
					}
				}
			}
		}
		// The queue call happens outside the albums lock.
		return DirectorAudioQueue.addToCurrentRoom(_director, list, playNow);
	}

	@Override
	public void queueSamplerListener(OnArtistSamplerListener listener) {
	}

	@Override
	public void queueTopAlbumsListener(OnArtistTopAlbumsListener listener) {
	}

	@Override
	public void queueTopTracksListener(OnArtistTopTracksListener listener) {
	}

	@Override
	public void removeUpdateListener(OnArtistUpdateListener listener) {
		synchronized (updateListeners) {
			updateListeners.remove(listener);
		}
	}

	@Override
	public void queueRelatedArtistsListener(OnRelatedArtistsListener listener) {
	}

	@Override
	public Album getAlbumByTitle(String albumTitle) {return findAlbum(albumTitle);}

	@Override
	public boolean isRelatedArtistsLoading() {return false;}

	@Override
	public boolean needsRelatedArtists() {return false;}

	@Override
	public boolean isSamplerAvailable() {return false;}

	@Override
	public void load() {
		// Nothing is fetched; listeners simply hear the artist as it is.
		notifyChanged();
	}

	@Override
	public void clearSampler() {
	}

	@Override
	public Results<Artist> getRelatedArtists2() {return getRelatedArtists();}

	@Override
	public void clearRelatedArtists() {
	}
}
