/*
 * Single-method callback handed the RhapsodyMusicGuide when its new-release albums are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener{
    public void onNewReleaseAlbumsLoaded(RhapsodyMusicGuide musicGuide);
}
