/*
 * Adds playback actions to Album: play and addToLibrary each return a boolean result, and setInUse
 * is a flag that a screen turns on and off.
 */
package com.galdetix.director.audio;

/**
 * A named list of songs: an album that can be played as a whole, added to the library and marked
 * in use while a screen shows it.
 */
public interface Playlist extends Album {

	/** Plays the playlist now (true) or adds it to the queue (false). */
	public boolean play(boolean playNow);

	public boolean addToLibrary();

	public void setInUse(boolean inUse);
}
