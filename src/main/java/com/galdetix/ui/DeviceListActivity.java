/*
 * Lists a room's devices for one category and opens a device's screen when one is tapped. onCreate
 * picks an adapter by the category extra and wires a click handler that readies the device by
 * type, then starts the intent from DeviceActivityFactory. onResume and onRoomChanged load the
 * room into the adapter and register update listeners, and onPause removes them, so device updates
 * refresh the list only while the screen is in the foreground. Listen and watch lists also reload
 * on the base class's update callbacks.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.director.device.WakeupControls;
import com.galdetix.director.device.iPod;
import com.galdetix.director.device.iPod.iPodState;
import com.galdetix.myhome.widget.ComfortDeviceListAdapter;
import com.galdetix.myhome.widget.DeviceListAdapter;
import com.galdetix.myhome.widget.ListenDeviceListAdapter;
import com.galdetix.myhome.widget.NotifyingDeviceListAdapter;
import com.galdetix.myhome.widget.SecurityDeviceListAdapter;
import com.galdetix.myhome.widget.WatchDeviceListAdapter;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;
import java.util.HashSet;

public class DeviceListActivity extends NavigationActivity {

    /**
     * Required extra. 2 is comfort, 3 security, 4 listen and 5 watch, by the adapter each value
     * picks. Any other value leaves the adapter unset.
     */
    @InjectExtra("com.galdetix.ui.DeviceCategory") int deviceCategory;
    DeviceListAdapter adapter;
    private AbsListView listView;
    
    public DeviceListActivity() {}

    public @Override void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (_navigator.getDirector() == null) {
                handleMissingDirector();
            } else {
                initialized = true;
                // The listen adapter also takes the Director's current listen source, and the
                // other three adapters take only the room.
                switch(deviceCategory) {
                    case 2:
                        adapter = new ComfortDeviceListAdapter(this, room);
                        break;
                    case 3:
                        adapter = new SecurityDeviceListAdapter(this, room);
                        break;
                    case 4:
                        adapter = new ListenDeviceListAdapter(this, room, _director.getListenSource());
                        break;
                    case 5:
                        adapter = new WatchDeviceListAdapter(this, room);
                        break;
                }
                listView = (AbsListView) findViewById(R.id.devices);
                // The layout's devices view may be a list or a grid. Both get the same adapter.
                if (listView instanceof ListView) {
                    ((ListView)listView).setAdapter(adapter);
                } else if (listView instanceof GridView) {
                    ((GridView)listView).setAdapter(adapter);
                }
                listView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> view, View target, int position, long id) {
                        Device device = adapter.getItem(position);
                        DeviceType deviceType = device.getDeviceType();
                        if(adapter instanceof DeviceListAdapter){
                            try {
                                // Channel and station lists get no preparation and go straight to
                                // their screens.
                                if(device.getDeviceType() != DeviceType.tvChannelsDeviceType && device.getDeviceType() != DeviceType.radioStationsDeviceType){
                                    if (device.getDeviceType() == DeviceType.ipCamerasDeviceType) {
                                        // Camera lists load the room's cameras before
                                        // IPCameraListActivity opens.
                                        room.loadCameras();
                                    } else if ((device.getDeviceType() != DeviceType.myMoviesDeviceType)
                                            && (device.getDeviceType() != DeviceType.digitalAudioDeviceType)
                                            && (device.getDeviceType() != DeviceType.zonesDeviceType)
                                            && (device.getDeviceType() != DeviceType.nowPlayingDeviceType)) {
                                        // A wake-up that is active is first deactivated, then
                                        // refreshed; its connection is checked after the refresh,
                                        // whereas other devices are checked before it.
                                        if (device.getDeviceType() == DeviceType.wakeupControlsDeviceType) {
                                            WakeupControls wakeupDevice = (WakeupControls) device;
                                            if (wakeupDevice.isActive()) {
                                                wakeupDevice.deactivate();
                                            }
                                            device.refresh();
                                            if (!device.isConnected()) {
                                                device.isVisible();
                                            }
                                        } else {
                                            if (!device.isConnected()) {
                                                device.isVisible();
                                            }
                                            device.refresh();
                                            if (device.getDeviceType() == DeviceType.iPodDeviceType) {
                                                iPod iPodDevice = (iPod) device;
                                                iPodState state;
                                                // Tapping an iPod in a watch list (category 5) sets
                                                // it to watch mode; tapping it in any other list
                                                // sets it to listen mode, before the reset.
                                                if(deviceCategory == 5){
                                                    state = iPodState.watch;
                                                } else {
                                                    state = iPodState.listen;
                                                }
                                                iPodDevice.setState(state);
                                                Ln.v("* Resetting iPod from DeviceListActivity: "+state);
                                                iPodDevice.reset();
                                            } else {
                                                // Receivers are never selected here. Other devices
                                                // are selected only if they are not already the
                                                // room's selected device, so repeat taps do not
                                                // select again.
                                                if(device.getDeviceType() != DeviceType.receiverDeviceType){
                                                    boolean contact = room.getSelectedDeviceId() == device.getDeviceId();
                                                    if (!contact) {
                                                        room.selectDevice(device, adapter.getIconSize());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch(Exception e){
                                // A failure while readying the device is only logged; the device's
                                // screen still opens below.
                                Ln.e(e);
                            }
                        }
                        Intent intent = DeviceActivityFactory.createIntent(DeviceListActivity.this, device);
                        if(intent != null){
                            // Passes the list's category on, where DeviceActivity reads it as its
                            // optional deviceCategory extra.
                            intent.putExtra("com.galdetix.ui.DeviceCategory", deviceCategory);
                            startActivity(intent);
                        }
                    }
                });
            }
        } catch(Exception ex) {
            Ln.e(ex);
        }
    }

    /**
     * Device updates may come from a thread other than the UI thread. One reusable Runnable posts
     * the adapter refresh to the UI thread.
     */
    private final Device.OnDeviceUpdateListener updateListener = new Device.OnDeviceUpdateListener() {
        private Runnable refreshTask = new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };
        public void onDeviceUpdated(Device device) {
            runOnUiThread(refreshTask);
        }
    };

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.devicelist_activity, null);
    }

    protected @Override void onDataChanged() { }

    protected @Override void onListenUpdated() {
        Ln.v("Device List recognized that Listen has been updated.");
        if (deviceCategory == 4) {
            Ln.v("Device List updating Listen data set due to update notification");
            adapter.loadRoom(room);
        }
    }

    protected @Override void onWatchUpdated() {
        if (deviceCategory == 5) {
            adapter.loadRoom(room);
        }
    }

    /**
     * The current room changed, or the Director reloaded its rooms after a reconnect: the list
     * shows the new room's devices and listens to them.
     */
    protected @Override void onRoomChanged() {
        // Listeners on the previous room's devices are removed before the new room loads, then
        // registered on the new devices, so the list hears only the room it shows.
        if (adapter instanceof NotifyingDeviceListAdapter) ((NotifyingDeviceListAdapter)adapter).unregisterDeviceListeners();
        adapter.loadRoom(room);
        if (adapter instanceof NotifyingDeviceListAdapter) ((NotifyingDeviceListAdapter)adapter).registerDeviceListeners(updateListener);
        // Adds this room's wake-ups to the set that onPause clears, keeping any added earlier
        // since the last pause.
        listenToWakeups();
    }

    /**
     * A wake-up loaded with the devices gets its scenes after the list may have loaded, and one
     * without scenes is not listed: the list loads again once it has them.
     */
    private void listenToWakeups() {
        // Runs only for comfort lists (category 2) with a room. For other categories the loop body
        // never runs.
        for (int i = 0; deviceCategory == 2 && room != null && i < room.getComfortDeviceCount(); i++) {
            if (room.getComfortDevice(i) instanceof WakeupControls) {
                WakeupControls wakeup = (WakeupControls)room.getComfortDevice(i);
                wakeups.add(wakeup);
                wakeup.addUpdateListener(wakeupListener);
            }
        }
    }

    /** The wake-ups listened to, of this room or of one shown before it, until onPause. */
    private final HashSet<WakeupControls> wakeups = new HashSet<WakeupControls>();

    private final Device.OnDeviceUpdateListener wakeupListener = new Device.OnDeviceUpdateListener() {
        public void onDeviceUpdated(final Device device) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Reloads only while visible, and only for a wake-up missing from the list
                    // that now has entries. For example, a wake-up loaded with 0 entries that
                    // later reports 3 makes the list load again and show it. A listed wake-up, or
                    // one still empty, changes nothing.
                    if (_isVisible && adapter.getPosition(device) < 0 && ((WakeupControls)device).getEntryCount() > 0) onRoomChanged();
                }
            });
        }
    };

    protected @Override void onResume() {
        super.onResume();
        try {
            // Reloads on each resume, since devices may have changed while the list was hidden and
            // its listeners were off.
            adapter.loadRoom(room);
            if (adapter instanceof NotifyingDeviceListAdapter) ((NotifyingDeviceListAdapter)adapter).registerDeviceListeners(updateListener);
            listenToWakeups();
        } catch(Exception ex) {
            Ln.e(ex);
        }
    }

    protected @Override void onPause() {
        super.onPause();
        if (adapter instanceof NotifyingDeviceListAdapter) ((NotifyingDeviceListAdapter)adapter).unregisterDeviceListeners();
        // Removes the wake-up listener from every wake-up in the set, including those of rooms
        // shown earlier. Clearing the set then lets the next resume start over.
        for (WakeupControls wakeup : wakeups) wakeup.removeUpdateListener(wakeupListener);
        wakeups.clear();
    }
}
