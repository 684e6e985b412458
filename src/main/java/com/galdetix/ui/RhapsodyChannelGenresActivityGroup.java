/*
 * Tab group whose onCreate opens the channel guide genres list as its first tab, under the id
 * "Channel Genres".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyChannelGenresActivityGroup extends TabActivityGroup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent channelRadioIntent = new Intent(this, RhapsodyChannelGuideGenresActivity.class);
        startTab(channelRadioIntent, "Channel Genres");
    }
}
