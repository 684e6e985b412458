/*
 * Holds a playlist's songs in the order they are added and counts them, keeping a reported size
 * apart from the songs actually loaded. mergeFrom folds a newer copy in without losing songs or
 * size when that copy lacks them. flush also ends any loading, and playing goes through enqueue.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;

/**
 * A playlist of the Director's media library: its songs in the playlist's order. Playing it plays
 * them all, now or queued.
 */
public class DirectorPlaylist extends DirectorAlbum implements Playlist {

	/**
	 * Volatile so a change made on one thread is seen on others without locking; flush clears it.
	 */
	protected volatile boolean loadingTracks;
	/**
	 * The count the source reports. getSize takes the larger of this and the loaded songs, so 50
	 * reported with 20 loaded gives 50, and none reported with 12 loaded gives 12.
	 */
	protected int size;

	public void setLoadingTracks(boolean loadingTracks) {this.loadingTracks = loadingTracks;}

	/** The number of songs the playlist has, loaded or not. */
	public int getSize() {return Math.max(size, getSongCount());}
	public void setSize(int size) {this.size = size;}

	/** A playlist of the library itself. */
	public boolean isFromLibrary() {return inLibrary;}

	/** Songs keep the playlist's order. */
	@Override
	public void addSong(Song song) {
		synchronized (this) {
			// The list is made on the first add, and the lock keeps two adders from each making
			// one.
			if (songs == null) {
				songs = new DirectorResults<Song>();
			}
			songs.addResult(song);
		}
	}

	/** Takes the other playlist's id, name and songs where they are set. */
	public void mergeFrom(DirectorResult other) {
		copyFrom(other);
		if (other instanceof DirectorPlaylist) {
			DirectorPlaylist playlist = (DirectorPlaylist) other;
			// An other with no songs leaves these songs in place, and a size of zero or less
			// leaves size as it is, so a sparse copy never empties the playlist.
			if (playlist.getSongCount() > 0) {
				clearSongs();
				for (int i = 0; i < playlist.getSongCount(); i++) {
					addSong(playlist.getSong(i));
				}
			}
			if (playlist.size > 0) size = playlist.size;
		}
	}

	@Override
	public void flush() {
		super.flush();
		loadingTracks = false;
	}

	/** The playlist's songs are all named once the library's tracks are in. */
	@Override
	public boolean needsSongs() {
		// With no library this never asks for songs.
		return (library != null) && !library.isTracksLoaded();
	}

	@Override
	public boolean play(boolean playNow) {
		return enqueue(playNow);
	}
}
