/*
 * Starts the genre list inside this tab group as soon as the group is created, tagged Genres, so
 * the tab opens on it.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

/** The library's genres tab on the streaming-music service: the genre list first. */
public class RhapsodyGenresActivityGroup extends MusicTabActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTab(new Intent(this, RhapsodyGenresListActivity.class), "Genres");
    }
}
