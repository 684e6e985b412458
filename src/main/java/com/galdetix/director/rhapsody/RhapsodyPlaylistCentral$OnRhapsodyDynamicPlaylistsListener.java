/*
 * Single-method callback handed the RhapsodyPlaylistCentral when its dynamic playlists are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener{
    public void onDynamicPlaylistsLoaded(RhapsodyPlaylistCentral playlistCentral);
}
