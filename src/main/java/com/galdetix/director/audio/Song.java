package com.galdetix.director.audio;

import com.galdetix.director.data.Result;

/**
 * A single track result; update listeners receive this song through onSongUpdated.
 */
public interface Song extends Result {
	String getAlbumName();
	String getArtistName();
	int getDuration();
	String getTitle();
	int getTrackNumber();
	boolean hasArtwork();
	boolean isDownloaded();
	boolean isFavorite();
	boolean isLoaded();
	boolean isPlayable();
	boolean isSampler();
	boolean isInUse();
	/** The media source number the Director's song lists carry for the song. */
	int getSource();
	/** The id of the song's album. */
	String getAlbumId();
	/** The name of the channel the song comes from, for a streamed song. */
	String getChannelName();
	boolean isRhapsody();
	boolean addToLibrary();
	/** A song known by its id alone, whose details are still to come. */
	boolean isPlaceholder();
	boolean isValid();
	boolean needsDetails();
	/** isLoadingDetails, isLoading and isPending: the details are asked for. */
	boolean isLoadingDetails();
	boolean isLoading();
	boolean isPending();
	/** Asks for the details; the listener hears of the song once they are in. */
	void requestDetails(OnSongUpdateListener listener);
	void loadDetails(OnSongUpdateListener listener);
	/** Plays the song now (true) or adds it to the queue (false), in the current room. */
	boolean enqueue(boolean playNow);
	/** A streamed song that has not started yet. */
	boolean isWaitingForStream();
	public boolean addUpdateListener(OnSongUpdateListener updateListener);
	public void removeUpdateListener(OnSongUpdateListener updateListener);

	public interface OnSongUpdateListener {
		void onSongUpdated(Song song);
	}
	/**
	 * Returns a boolean outcome for the favourite change.
	 */
	boolean setFavorite(boolean markFavorite);

}
