/*
 * Single-method callback handed the RhapsodyPlaylistCentral when its featured playlists are
 * loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener {
    public void onFeaturedPlaylistsLoaded(RhapsodyPlaylistCentral playlistCentral);
}
