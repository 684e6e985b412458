/*
 * Holds one media-library album and its songs. The audio library attaches the songs one at a time
 * from the tracks answer and then announces them through notifyChanged. Listeners register through
 * addUpdateListener or updateSongs, which also ask the library for its tracks unless a request is
 * already out. Songs are kept unique by id and re-sorted after each add, under the album's own
 * lock; getSongCount, getSong and findSong take that same lock. Playing builds a list of the
 * album's songs and hands it to the audio queue for the current room.
 */
package com.galdetix.director.audio;

import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.data.DirectorCache;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Results;

import java.util.ArrayList;
import java.util.Vector;

import roboguice.util.Ln;

/**
 * An album of the Director's media library: its name, artist, genre and cover id, and its songs in
 * track order. The songs arrive with the library's tracks answer; until then needsSongs is true.
 *
 * getTitle is the artist line under the album's name; enqueue plays the album now (true) or adds
 * it to the queue (false), enqueueTrack does the same with one song; needsSongs says its songs are
 * still to come, isUpdating that they are being replaced, needsDetails that the album's own
 * details (name, artist) are still to come.
 */
public class DirectorAlbum extends DirectorResult implements Album {

	protected String artistName;
	protected String genreName;
	protected String imageId;
	protected DirectorResults<Song> songs;
	protected DirectorAudioLibrary library;
	/**
	 * Set by setUpdating and cleared by reset; read through isUpdating.
	 */
	protected volatile boolean updating;
	/** The album's details are known: the library's albums come whole. */
	protected volatile boolean loaded = true;
	/**
	 * Also answers isDownloaded.
	 */
	protected boolean inLibrary = true;
	protected boolean favorite;
	/**
	 * Guarded by its own lock, not the album's lock, so changing listeners never waits on song
	 * updates.
	 */
	protected final ArrayList<OnAlbumUpdateListener> updateListeners = new ArrayList<OnAlbumUpdateListener>();

	public DirectorAlbum() {
		super();
	}

	public void setArtistName(String artistName) {this.artistName = artistName;}

	public void setGenreName(String genreName) {this.genreName = genreName;}

	public void setImageId(String imageId) {this.imageId = imageId;}
	public String getImageId() {return imageId;}

	public void setLibrary(DirectorAudioLibrary library) {this.library = library;}

	public DirectorAudioLibrary getAudioLibrary() {return library;}

	@Override
	public AudioLibrary getLibrary() {return getAudioLibrary();}

	public DirectorCache getCache() {
		return (library != null) ? (DirectorCache) library.getCache() : null;
	}

	public boolean isInLibrary() {return inLibrary;}
	public void setInLibrary(boolean inLibrary) {this.inLibrary = inLibrary;}

	public boolean addToLibrary() {return false;}

	public boolean removeFromLibrary() {return false;}

	public void setLoaded(boolean loaded) {this.loaded = loaded;}

	/** The songs are being replaced. */
	public void setUpdating(boolean updating) {this.updating = updating;}

	/** Marks the album shown (true) or no longer shown (false): a shown album stays in the cache. */
	public void setInUse(boolean inUse) {_retained = inUse;}

	/**
	 * Asks for the album's songs, telling the listener when they are in. The library's songs come
	 * with its tracks answer, which the library asks for when it has not yet.
	 */
	public boolean updateSongs(OnAlbumUpdateListener listener) {
		// The listener is kept even when there is no library, so it still hears a later
		// notifyChanged.
		if (listener != null) {
			synchronized (updateListeners) {
				if (!updateListeners.contains(listener)) updateListeners.add(listener);
			}
		}
		if (library == null) return false;
		// A tracks request that is already out counts as success. Otherwise the result is whether
		// the library could send GetTracks.
		return library.isTracksLoading() || library.requestTracks();
	}

	/** Adds one song of the album, in track order. */
	public void addSong(Song song) {
		synchronized (this) {
			// The list is created on the first song. Until then getSongs returns null and
			// getSongCount returns 0.
			if (songs == null) {
				songs = new DirectorResults<Song>();
				songs.setSortEnabled(true);
			}
			// A song whose id is already present is ignored, so a repeated tracks answer does not
			// double the album.
			if (songs.get(song.getId()) == null) {
				songs.addResult(song);
				// The list is re-sorted after every add, so the song order stays correct while
				// songs are still arriving.
				songs.sortResults(false);
			}
		}
	}

	public void clearSongs() {
		synchronized (this) {
			// The list object is kept and only emptied, so a caller holding getSongs sees it empty
			// rather than stale.
			if (songs != null) songs.clear();
		}
	}

	/** The songs are in: listeners hear of it. */
	public void notifyChanged() {
		ArrayList<OnAlbumUpdateListener> listeners;
		synchronized (updateListeners) {
			// Listeners are copied under the lock, so a callback can remove itself without
			// disturbing the loop. An exception from one listener is logged, and the remaining
			// listeners still hear.
			listeners = new ArrayList<OnAlbumUpdateListener>(updateListeners);
		}
		for (OnAlbumUpdateListener listener : listeners) {
			try {
				listener.onAlbumChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public void copyFrom(DirectorResult other) {
		// Only non-null fields of the other album overwrite these, so a partial album never erases
		// an artist, genre or image that is already known.
		super.copyFrom(other);
		if (!(other instanceof DirectorAlbum)) return;
		DirectorAlbum album = (DirectorAlbum) other;
		if (album.artistName != null) artistName = album.artistName;
		if (album.genreName != null) genreName = album.genreName;
		if (album.imageId != null) imageId = album.imageId;
	}

	@Override
	public void reset() {
		// Besides the base reset, the updating flag goes back to false.
		super.reset();
		updating = false;
	}

	@Override
	protected String getImageUrl() {
		String base = (_director != null) ? _director.getBaseUrl() : null;
		// defaultImageUrl is used when there is no Director, no base URL, or an empty image id.
		// Otherwise, base plus image id 42 gives base + "album/42.jpg".
		if ((base == null) || (imageId == null) || (imageId.length() == 0)) return defaultImageUrl;
		return base + "album/" + imageId + ".jpg";
	}

	@Override
	public String getSubtitle() {return artistName;}

	// Album

	@Override
	public boolean isDownloaded() {return inLibrary;}

	@Override
	public boolean isFavorite() {return favorite;}

	@Override
	public void refresh() {
		if (library != null) library.requestTracks();
	}

	@Override
	public int getSongCount() {
		synchronized (this) {
			return (songs != null) ? songs.getCount() : 0;
		}
	}

	@Override
	public Results<Song> getSongs() {return songs;}

	@Override
	public String getGenreName() {return genreName;}

	@Override
	public String getSortName() {return getSortKey();}

	@Override
	public String getArtworkUrl() {return getImageUrl();}

	@Override
	public String getArtistName() {return artistName;}

	/** The line under the album's name: its artist. */
	@Override
	public String getTitle() {return artistName;}

	@Override
	public boolean isPlayable() {return getSongCount() > 0;}

	/** Registers the listener and asks for the songs when they are still to come. */
	@Override
	public boolean addUpdateListener(OnAlbumUpdateListener listener) {
		return updateSongs(listener);
	}

	@Override
	public void removeUpdateListener(OnAlbumUpdateListener listener) {
		synchronized (updateListeners) {
			updateListeners.remove(listener);
		}
	}

	@Override
	public void setUpdateListener(OnAlbumUpdateListener listener) {
		synchronized (updateListeners) {
			updateListeners.clear();
			if (listener != null) updateListeners.add(listener);
		}
	}

	/** The album's details are still to come. */
	@Override
	public boolean needsDetails() {return !loaded;}

	@Override
	public boolean isUpdating() {return updating;}

	@Override
	public Song findSong(String url) {
		synchronized (this) {
			if (songs == null) return null;
			for (Song song : songs.getItems()) {
				if ((url != null) && (url.equals(song.getId()) || url.equals(((DirectorSong) song).getLocation()))) return song;
			}
		}
		return null;
	}

	@Override
	public Song getSong(int index) {
		synchronized (this) {
			return (songs != null) ? songs.getAt(index) : null;
		}
	}

	@Override
	public Song getFirstSong() {return getSong(0);}

	/** The songs are still to come. */
	@Override
	public boolean needsSongs() {
		// Once the library's tracks are loaded, an album that is still empty no longer reports
		// that songs are coming. The same holds when it has no library.
		return (getSongCount() == 0) && (library != null) && !library.isTracksLoaded();
	}

	@Override
	public boolean saveToDatabase2(SQLiteDatabase db) {return saveToDatabase(db);}

	/** Plays the album now (true) or adds it to the queue (false), in the current room. */
	@Override
	public boolean enqueue(boolean playNow) {
		Vector<Song> list = new Vector<Song>();
		// Songs are added in track order; an empty album passes an empty list to the queue.
		for (int i = 0; i < getSongCount(); i++) {
			list.add(getSong(i));
		}
		return DirectorAudioQueue.addToCurrentRoom(_director, list, playNow);
	}

	/** Plays one song of the album now (true) or adds it to the queue (false). */
	@Override
	public boolean enqueueTrack(int trackIndex, boolean playNow) {
		// Returns false when the album has no song list yet or no song is found at that index.
		Song song = getSong(trackIndex);
		if (song == null) return false;
		Vector<Song> list = new Vector<Song>();
		list.add(song);
		return DirectorAudioQueue.addToCurrentRoom(_director, list, playNow);
	}
}
