/*
 * Lists the listen devices of one room by passing 4 and the show-hidden flag to the base adapter,
 * then filling the list through loadRoom.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.data.Room;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class ListenDeviceListAdapter extends DeviceListAdapter {
    @Inject
    public ListenDeviceListAdapter(Context context, Room room, boolean showHidden) {
        super(context, 4, showHidden);
        loadRoom(room);
    }

    @Override
    public void loadRoom(Room room) {
        try {
            // Adds run with notification off so the view refreshes only once. A null room throws
            // inside the try block, where it is only logged, and the list stays cleared.
            setNotifyOnChange(false);
            clear();
            int count = room.getListenDeviceCount();
            for (int i = 0; i < count; i++) {
                add(room.getListenDevice(i));
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

}
