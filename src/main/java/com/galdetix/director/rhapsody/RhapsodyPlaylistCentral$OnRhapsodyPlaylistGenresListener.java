/*
 * Single-method callback handed the RhapsodyPlaylistCentral when its playlist genres are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener {
    public void onPlaylistGenresLoaded(RhapsodyPlaylistCentral playlistCentral);
}
