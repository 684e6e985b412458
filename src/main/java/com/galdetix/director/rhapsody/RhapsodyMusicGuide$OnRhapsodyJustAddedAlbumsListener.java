/*
 * Single-method callback handed the RhapsodyMusicGuide when its just-added albums are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener{
    public void onJustAddedAlbumsLoaded(RhapsodyMusicGuide musicGuide);
}
