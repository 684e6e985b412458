/*
 * Fills a light-device list with every light of one room, rebuilding its contents when the adapter
 * is built and on each reload call.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.data.Room;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class LightsListAdapter extends LightDeviceBaseAdapter {

    private final Room room;
    
    @Inject
    public LightsListAdapter(Context context, Room room) {
        super(context);
        this.room = room;
        // The list is filled at once, so a newly injected adapter already holds the room's lights.
        reload();
    }

    @Override
    public void reload() {
        try {
            clear();
            // Notification is off during the adds so the list refreshes once, at the end. A null
            // room leaves the list empty.
            setNotifyOnChange(false);
            if (room != null) {
                int count = room.getLightCount();
                for (int i = 0; i < count; i++) {
                    add(room.getLight(i));
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Ln.e(e);
        }
    }
    
}
