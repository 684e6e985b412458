/*
 * Same screen as the featured playlists list, but its adapter is filled from Rhapsody's playlist
 * central for the current room.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.RhapsodyDynamicPlaylistsAdapter;

public class RhapsodyDynamicPlaylistsActivity extends RhapsodyFeaturedPlaylistsActivity {
    @Override
    protected PlaylistsAdapter createAdapter() {
        return new RhapsodyDynamicPlaylistsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector().getRhapsody().getPlaylistCentral());
    }
}
