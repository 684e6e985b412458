/*
 * Hosts one "All Albums" tab, using the grid activity on extra-large screens and the list activity
 * otherwise.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyAlbumsActivityGroup extends MusicTabActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isXLargeScreen()) {
            startTab(new Intent(this, RhapsodyAlbumsGridActivity.class), "All Albums");
        } else {
            startTab(new Intent(this, RhapsodyAlbumsActivity.class), "All Albums");
        }
    }
}
