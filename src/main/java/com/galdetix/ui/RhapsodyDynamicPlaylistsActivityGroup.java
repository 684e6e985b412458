/*
 * Tab group whose onCreate starts the dynamic playlists list as its first tab, under the id
 * "Dynamic Playlists".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyDynamicPlaylistsActivityGroup extends MusicTabActivityGroup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, RhapsodyDynamicPlaylistsActivity.class);
        startTab(intent, "Dynamic Playlists");
    }
}
