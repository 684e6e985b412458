/*
 * Single-method callback handed the RhapsodyMusicGuide when its top albums are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener{
    public void onTopAlbumsLoaded(RhapsodyMusicGuide musicGuide);
}
