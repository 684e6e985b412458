/*
 * Holds one song's fields as parsed and derives display and sort values from them. The title falls
 * back to the id, the track number is parsed from trackId, and the cover and sorting come from the
 * album id. Details are fetched by asking the library to update this one song, and listeners are
 * told through notifySongUpdated, which copyFrom also calls after taking a newer copy's set
 * fields. Playing puts the song alone into the current room's queue.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.DirectorResult;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * A song of the Director's media library, as the tracks answer gives it: id, name, album id, track
 * number, artist, type, location and sequence. Its cover is its album's.
 */
public class DirectorSong extends DirectorResult implements Song {

	/** Song ids of the streaming service start with this. */
	private static final String RHAPSODY_ID_PREFIX = "tra.";

	protected String albumId;
	protected String trackId;
	protected String artistName;
	protected String albumName;
	protected String type;
	protected String location;
	protected String sequence;
	/**
	 * Returned by getSource; stays 1 until setMediaType changes it.
	 */
	protected int mediaType = 1;
	protected boolean inLibrary = true;
	protected boolean notInLibrary;
	protected String sourceKey;
	protected boolean favorite;
	protected DirectorAudioLibrary library;
	/**
	 * Volatile so a change made on one thread is seen by readers on others without locking.
	 */
	private volatile boolean fetching;
	/**
	 * Guarded by its own monitor in the add, remove and notify methods.
	 */
	private final ArrayList<OnSongUpdateListener> updateListeners = new ArrayList<OnSongUpdateListener>();

	public void setLibrary(DirectorAudioLibrary library) {this.library = library;}

	public void setAlbumId(String albumId) {this.albumId = albumId;}
	@Override
	public String getAlbumId() {return albumId;}

	public void setTrackId(String trackId) {this.trackId = trackId;}
	public String getTrackId() {return trackId;}

	public void setArtist(String artist) {this.artistName = artist;}

	public void setAlbumName(String albumName) {this.albumName = albumName;}

	public void setType(String type) {this.type = type;}
	public String getType() {return type;}

	public void setLocation(String location) {this.location = location;}
	public String getLocation() {return location;}

	public void setSequence(String sequence) {this.sequence = sequence;}
	public String getSequence() {return sequence;}

	public void setMediaType(int mediaType) {this.mediaType = mediaType;}

	/** The media source number the Director's song lists carry for this song. */
	@Override
	public int getSource() {return mediaType;}

	/** A song of the streaming service: its type says so, or its id has the service's prefix. */
	@Override
	public boolean isRhapsody() {
		String id = getId();
		// Both tests ignore case: a type equal to the service's name, or an id beginning with the
		// prefix in any case, counts.
		return "RHAPSODY".equalsIgnoreCase(type)
				|| ((id != null) && id.regionMatches(true, 0, RHAPSODY_ID_PREFIX, 0, RHAPSODY_ID_PREFIX.length()));
	}

	public boolean isInLibrary() {return inLibrary;}
	public void setInLibrary(boolean inLibrary) {this.inLibrary = inLibrary;}
	public boolean isNotInLibrary() {return !inLibrary;}

	public boolean isFetching() {return fetching;}
	public void setFetching(boolean fetching) {this.fetching = fetching;}

	/** The key the song is known by at its source: its location, else its id. */
	public String getSourceKey() {
		// An empty location counts as unset, so the id is used instead.
		if ((location != null) && (location.length() > 0)) return location;
		return getId();
	}

	public String getKey() {return sourceKey;}

	/** The name as the library has it. */
	public String getSongName() {return getName();}

	/** A song of the library holds all it has; there is nothing more to fetch. */
	public boolean fetchTrack(Song.OnSongUpdateListener listener) {return false;}

	@Override
	public boolean addToLibrary() {return false;}

	public boolean removeFromLibrary() {return false;}

	/** Unknown for the library's songs. */
	public String getDurationText() {return null;}

	@Override
	public String getDisplayName() {
		String name = getSongName();
		// A song with no name yet shows its id.
		return (name != null) ? name : getId();
	}

	@Override
	public String getSubtitle() {return artistName;}

	/**
	 * For example, album id "12" with track "7" gives "1200007". A null album id gives the prefix
	 * "null", and an unparseable track gives "00000".
	 */
	@Override
	public String getSortKey() {
		// by album, then by track number
		return String.valueOf(albumId) + String.format("%05d", getTrackNumber());
	}

	/** The album's cover. */
	@Override
	protected String getImageUrl() {
		String base = (_director != null) ? _director.getBaseUrl() : null;
		// Falls back to defaultImageUrl when there is no Director, base url or album id. Otherwise
		// the cover is the base url followed by album/, the album id and .jpg.
		if ((base == null) || (albumId == null) || (albumId.length() == 0)) return defaultImageUrl;
		return base + "album/" + albumId + ".jpg";
	}

	/** Takes the other song's fields where they are set. */
	public void copyFrom(DirectorSong other) {
		super.copyFrom(other);
		// Only non-null fields of other overwrite, so a sparse copy never blanks known values;
		// mediaType, favorite, inLibrary and listeners are not taken.
		if (other == null) return;
		if (other.albumId != null) albumId = other.albumId;
		if (other.trackId != null) trackId = other.trackId;
		if (other.artistName != null) artistName = other.artistName;
		if (other.albumName != null) albumName = other.albumName;
		if (other.type != null) type = other.type;
		if (other.location != null) location = other.location;
		if (other.sequence != null) sequence = other.sequence;
		// Listeners are told after every copy, whether or not a field changed.
		notifySongUpdated();
	}

	@Override
	public void reset() {
		super.reset();
		// Dropping the fetch mark lets needsDetails turn true again for a song with no name.
		fetching = false;
		sourceKey = null;
	}

	// Song

	@Override
	public String getChannelName() {return null;}

	@Override
	public boolean isPlaceholder() {return getName() == null;}

	@Override
	public boolean isValid() {return (getId() != null) && (getId().length() > 0);}

	/**
	 * Once setFetching marks a fetch, this turns false, so repeated checks during the fetch ask
	 * for nothing more.
	 */
	@Override
	public boolean needsDetails() {return isPlaceholder() && !fetching;}

	@Override
	public boolean isLoadingDetails() {return fetching;}

	@Override
	public boolean isLoading() {return fetching;}

	@Override
	public boolean isPending() {return fetching;}

	@Override
	public void requestDetails(OnSongUpdateListener listener) {
		// The listener is registered before asking, so a quick answer still reaches it. With no
		// library, only the registration happens.
		addUpdateListener(listener);
		if (library != null) {
			java.util.Vector<Song> songs = new java.util.Vector<Song>();
			songs.add(this);
			// Wraps this song alone in a Vector, since requestSongsUpdate takes a list of songs.
			library.requestSongsUpdate(songs, null);
		}
	}

	@Override
	public void loadDetails(OnSongUpdateListener listener) {requestDetails(listener);}

	@Override
	public boolean isWaitingForStream() {return false;}

	@Override
	public boolean enqueue(boolean playNow) {
		java.util.Vector<Song> songs = new java.util.Vector<Song>();
		songs.add(this);
		// Queues only this song in the current room; playNow chooses playing it now over queueing
		// it.
		return DirectorAudioQueue.addToCurrentRoom(_director, songs, playNow);
	}

	@Override
	public String getAlbumName() {return albumName;}

	@Override
	public String getArtistName() {return artistName;}

	@Override
	public int getDuration() {return 0;}

	@Override
	public String getTitle() {return getSongName();}

	@Override
	public int getTrackNumber() {
		// Spaces are trimmed, and a null or non-numeric trackId gives 0. For example, " 7 " gives
		// 7 and "7a" gives 0.
		try {
			return (trackId != null) ? Integer.parseInt(trackId.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean hasArtwork() {return (albumId != null) && (albumId.length() > 0);}

	/**
	 * A song counts as downloaded when it is in the library.
	 */
	@Override
	public boolean isDownloaded() {return inLibrary;}

	@Override
	public boolean isFavorite() {return favorite;}

	/** A song is loaded once its name is known. */
	@Override
	public boolean isLoaded() {return getName() != null;}

	@Override
	public boolean isPlayable() {return (getId() != null) && (getId().length() > 0);}

	@Override
	public boolean isSampler() {return false;}

	@Override
	public boolean isInUse() {return _retained;}

	@Override
	public boolean setFavorite(boolean markFavorite) {
		favorite = markFavorite;
		return true;
	}

	@Override
	public boolean addUpdateListener(OnSongUpdateListener listener) {
		return addSongUpdateListener(listener);
	}

	public boolean addSongUpdateListener(OnSongUpdateListener listener) {
		// A null listener is refused with false. A listener already present is not added twice but
		// still yields true.
		if (listener == null) return false;
		synchronized (updateListeners) {
			if (!updateListeners.contains(listener)) updateListeners.add(listener);
		}
		return true;
	}

	@Override
	public void removeUpdateListener(OnSongUpdateListener listener) {
		synchronized (updateListeners) {
			updateListeners.remove(listener);
		}
	}

	/** Tells the song's listeners that it changed. */
	public void notifySongUpdated() {
		ArrayList<OnSongUpdateListener> listeners;
		synchronized (updateListeners) {
			// A snapshot, so listeners can be added or removed during the callbacks; a failing
			// listener is logged and the rest still run.
			listeners = new ArrayList<OnSongUpdateListener>(updateListeners);
		}
		for (OnSongUpdateListener listener : listeners) {
			try {
				listener.onSongUpdated(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}
}
