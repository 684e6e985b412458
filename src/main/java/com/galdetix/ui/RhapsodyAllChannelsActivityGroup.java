/*
 * Hosts the all-channels list as a single tab labelled "All", started as soon as the group is
 * created.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyAllChannelsActivityGroup extends TabActivityGroup {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent allChannelsIntent = new Intent(this, RhapsodyAllChannelsActivity.class);
        startTab(allChannelsIntent, "All");
    }
}
