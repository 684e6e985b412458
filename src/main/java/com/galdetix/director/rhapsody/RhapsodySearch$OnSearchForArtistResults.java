/*
 * Callback that receives the list of artists an artist search found.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Artist;

import java.util.ArrayList;

public interface RhapsodySearch$OnSearchForArtistResults {
    public void onArtistsFound(ArrayList<Artist> artists);
}
