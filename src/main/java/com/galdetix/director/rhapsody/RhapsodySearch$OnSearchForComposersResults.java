/*
 * Callback for a composer search; the composers arrive as Artist objects.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Artist;

import java.util.ArrayList;

public interface RhapsodySearch$OnSearchForComposersResults {
    public void onComposersFound(ArrayList<Artist> composers);
}
