/*
 * Tab group whose onCreate starts the exclusive music album list as its first tab, under the id
 * "Exclusives".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyExclusiveMusicActivityGroup extends MusicTabActivityGroup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, RhapsodyExclusiveMusicActivity.class);
        startTab(intent, "Exclusives");
    }
}
