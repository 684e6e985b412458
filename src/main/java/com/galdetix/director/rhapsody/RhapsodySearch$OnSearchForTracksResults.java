/*
 * Callback for track searches by name or keyword, receiving a Song list.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Song;

import java.util.ArrayList;

public interface RhapsodySearch$OnSearchForTracksResults {
    public void onTracksFound(ArrayList<Song> tracks);
}
