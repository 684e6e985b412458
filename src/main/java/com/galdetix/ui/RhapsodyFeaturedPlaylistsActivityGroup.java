/*
 * Starts the featured-playlists list inside this tab group as soon as the group is created, tagged
 * Featured Playlists, so the tab opens on it.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

/** Playlist central's featured tab: the featured playlists first. */
public class RhapsodyFeaturedPlaylistsActivityGroup extends MusicTabActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTab(new Intent(this, RhapsodyFeaturedPlaylistsActivity.class), "Featured Playlists");
    }
}
