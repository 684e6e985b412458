/*
 * Single-method callback handed the RhapsodyPlaylistCentral when its top playlists are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener {
    public void onTopPlaylistsLoaded(RhapsodyPlaylistCentral playlistCentral);
}
