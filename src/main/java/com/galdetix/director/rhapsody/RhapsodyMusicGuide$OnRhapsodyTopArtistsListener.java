/*
 * Single-method callback handed the RhapsodyMusicGuide when its top artists are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyTopArtistsListener{
	public void onTopArtistsLoaded(RhapsodyMusicGuide musicGuide);
}
