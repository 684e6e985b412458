/*
 * Single-method callback handed the RhapsodyPlaylistCentral when its recent playlists are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener
{
    public void onRecentPlaylistsLoaded(RhapsodyPlaylistCentral playlistCentral);
}
