/*
 * Single-method callback handed the RhapsodyMusicGuide when its top tracks are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyTopTracksListener{
    public void onTopTracksLoaded(RhapsodyMusicGuide musicGuide);
}
