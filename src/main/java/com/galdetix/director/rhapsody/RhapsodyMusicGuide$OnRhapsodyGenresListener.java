/*
 * Single-method callback handed the RhapsodyMusicGuide when its genres are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyGenresListener{
    public void onGenresLoaded(RhapsodyMusicGuide musicGuide);
}
