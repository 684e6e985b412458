package com.galdetix.ui;

import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.RhapsodyDynamicPlaylistsAdapter;

/**
 * Featured playlists screen fed from the dynamic playlists list instead.
 */
public class RhapsodyDynamicPlaylistsActivity extends RhapsodyFeaturedPlaylistsActivity {
    @Override
    protected PlaylistsAdapter createAdapter() {
        PlaylistsAdapter adapter = new RhapsodyDynamicPlaylistsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector().getRhapsody().getPlaylistCentral());
        return adapter;
    }
}
