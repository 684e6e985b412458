/*
 * Tab group whose onCreate starts the Rhapsody channel list as its first tab, under the id
 * "Channels".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyChannelsActivityGroup extends MusicTabActivityGroup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, RhapsodyChannelsListActivity.class);
        startTab(intent, "Channels");
    }
}
