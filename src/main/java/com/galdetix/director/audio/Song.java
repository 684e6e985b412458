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
	boolean isSyncEnabled();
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
