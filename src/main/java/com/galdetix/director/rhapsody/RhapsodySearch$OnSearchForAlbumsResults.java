/*
 * Callback that receives the list of albums an album search found.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Album;

import java.util.ArrayList;

public interface RhapsodySearch$OnSearchForAlbumsResults {
    public void onAlbumsFound(ArrayList<Album> albums);
}
