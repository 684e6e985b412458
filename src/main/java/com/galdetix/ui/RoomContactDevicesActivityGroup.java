/*
 * Opens the group with one tab, labelled Motors, that hosts ContactDevicesListActivity.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RoomContactDevicesActivityGroup extends TabActivityGroup
{
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Show the contact devices list in the initial tab.

        Intent intent = new Intent(this, ContactDevicesListActivity.class);
         // The list is launched with false stored under the all-contact-devices extra.
         Boolean flagfalse = new Boolean(false);
         intent.putExtra("com.galdetix.ui..AllContactDevices", flagfalse);
        startTab(intent, "Motors");
    }
}
