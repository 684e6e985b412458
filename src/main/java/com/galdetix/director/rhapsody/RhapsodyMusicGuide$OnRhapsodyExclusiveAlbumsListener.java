/*
 * Single-method callback handed the RhapsodyMusicGuide when its exclusive albums are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener{
    public void onExclusiveAlbumsLoaded(RhapsodyMusicGuide musicGuide);
}
