/*
 * Callback told when an artist's image-URL load finishes or fails.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Artist;

public interface C4RhapsodyArtist$OnRhapsodyArtistUpdateListener
{
	public void onArtistUpdate(Artist artist);
}
