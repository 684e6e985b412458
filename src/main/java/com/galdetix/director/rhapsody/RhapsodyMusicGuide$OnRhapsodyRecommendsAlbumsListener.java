/*
 * Single-method callback handed the RhapsodyMusicGuide when its recommends albums are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener{
    public void onRecommendsAlbumsLoaded(RhapsodyMusicGuide musicGuide);
}
