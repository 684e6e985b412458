/*
 * Lists a Room's security devices; the constructor loads the room once, and loadRoom can be called
 * again to replace the whole list.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.data.Room;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class SecurityDeviceListAdapter extends DeviceListAdapter {
    @Inject
    public SecurityDeviceListAdapter(final Context context,final Room room) {
        super(context, 3, false);
        loadRoom(room);
    }

    @Override
    public void loadRoom(final Room room) {
        try {
            // With auto-notify off, clear and each add cause no redraw until the single
            // notifyDataSetChanged after the loop.
            setNotifyOnChange(false);
            clear();
            for (int i = 0, n = room.getSecurityDeviceCount(); i < n; i++) {
                add(room.getSecurityDevice(i));
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
