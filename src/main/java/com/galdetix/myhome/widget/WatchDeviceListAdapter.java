package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.data.Room;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class WatchDeviceListAdapter extends DeviceListAdapter {
    @Inject
    public WatchDeviceListAdapter(final Context context,final Room room) {
        super(context, 5, false);
        loadRoom(room);
    }

    @Override
    public void loadRoom(final Room room) {
        try {
            // Notification is paused during the rebuild so that observers see a single change once
            // all watch devices are added.
            setNotifyOnChange(false);
            clear();
            for (int i = 0, n = room.getWatchDeviceCount(); i < n; i++) {
                add(room.getWatchDevice(i));
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
