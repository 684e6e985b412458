/*
 * Lists the audio zones and turns taps into room power toggles, room selection and an
 * all-zones-off command. onCreate builds the ZoneListAdapter and its click handlers. onResume
 * attaches the zone-manager listener and a listener on every room of the project, asks the manager
 * to refresh, and redraws the list. onPause detaches both listeners. Both listeners post their
 * work through runOnUiThread, so the adapter and views are only touched on the UI thread.
 * reloadZones and the room listener use adapter and emptyView, which onCreate sets.
 */
package com.galdetix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galdetix.director.audio.Zone;
import com.galdetix.director.audio.ZoneManager;
import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.galdetix.myhome.widget.ZoneListAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * The zones of the whole-house audio (ZoneListAdapter does the rows' work): each zone with its
 * rooms, their volume, mute and power, the rooms a zone has, and all zones off. A room's title
 * makes it the current room. The list follows the zone manager and the rooms' changes.
 */
public class ZoneListActivity extends NavigationActivity {

    /**
     * Intent extra naming the room to make current on start; injection reads it into roomId.
     */
    public static final String EXTRA_ROOM_ID = "com.galdetix.ui.ZoneListActivity.RoomId";

    @Inject
    protected ZoneManager zoneManager;

    /**
     * Null when the intent carried no room extra; onCreate also ignores an id that names no room
     * of the current project.
     */
    @Nullable
    @InjectExtra(value = EXTRA_ROOM_ID, optional = true)
    protected Integer roomId;

    /**
     * Set in onCreate, then shared by both listeners and reloadZones.
     */
    private ZoneListAdapter adapter;
    /**
     * The no-active-zones text; reloadZones decides whether it shows.
     */
    private View emptyView;

    /**
     * Fired when the zone manager's zones change; it rebuilds the items and the empty text, not
     * just the row views.
     */
    private final ZoneManager.OnZoneManagerUpdateListener zonesListener = new ZoneManager.OnZoneManagerUpdateListener() {
        @Override
        public void onZoneManagerUpdated(ZoneManager manager) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadZones();
                }
            });
        }
    };

    /**
     * Only volume, mute and power changes affect the rows, and they redraw the existing views
     * without reloading the items; every other room event is ignored on purpose.
     */
    private final Room.OnRoomUpdateListener roomsListener = new Room.OnRoomUpdateListener() {
        @Override
        public void onVolumeChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshViews();
                }
            });
        }

        @Override
        public void onMuteChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshViews();
                }
            });
        }

        @Override
        public void onPowerChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshViews();
                }
            });
        }

        @Override
        public void onFavoritesChanged(Room room) {
        }

        @Override
        public void onLightingChanged(Room room) {
        }

        @Override
        public void onCurrentDeviceChanged(Room room) {
        }

        @Override
        public void onDeviceListChanged(Room room) {
        }

        @Override
        public void onBusyChanged(Room room) {
        }

        @Override
        public void onPlayStateChanged(Room room) {
        }

        @Override
        public void onWatchSourceChanged(Room room) {
        }

        @Override
        public void onListenSourcesChanged(Room room) {
        }

        @Override
        public void onAlertsChanged(Room room) {
        }

        @Override
        public void onMediaInfoChanged(Room room) {
        }

        @Override
        public void onCurrentSongUpdated(Room room) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The room is looked up twice; the first lookup only checks that the id belongs to the
            // current project.
            if (roomId != null && _navigator.getProject().getRoomById(roomId) != null) {
                setRoom(_navigator.getProject().getRoomById(roomId));
            }
            // The adapter reads its zones from the same injected manager that the listeners watch.
            adapter = new ZoneListAdapter(this, zoneManager);
            adapter.setZoneClickedListener(new ZoneListAdapter.OnZoneClickedListener() {
                @Override
                public void onZoneClicked(Zone zone) {
                    // Calls togglePower on each room of the zone in index order, one call per
                    // room; a zone with no rooms does nothing.
                    for (int i = 0; i < zone.getRoomCount(); i++) {
                        zone.getRoomAt(i).togglePower();
                    }
                }

                @Override
                public void onRoomClicked(Room room) {
                    room.togglePower();
                }

                @Override
                public void onRoomSelected(Room room) {
                    // Makes the tapped room current, the same way the extra does at start.
                    setRoom(room);
                }
            });
            ListView list = (ListView) findViewById(R.id.list);
            list.setAdapter(adapter);
            // The adapter also takes the list's scroll events.
            list.setOnScrollListener(adapter);
            emptyView = findViewById(R.id.noActiveZonesText);
            findViewById(R.id.all_zones).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAllZonesOff();
                }
            });
        } catch (Exception e) {
            // Any failure while building the screen is only logged and not rethrown, so the
            // activity stays open.
            Ln.e(e);
        }
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent view, so the layout root's own layout parameters are not
        // applied here.
        return _layoutInflater.inflate(R.layout.zones_activity, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so zone updates reach the list only while the activity
        // is in the foreground.
        zoneManager.setUpdateListener(zonesListener);
        // The listener is set before the refresh is asked for, so an update that the refresh
        // causes has a listener to reach.
        zoneManager.registerEvents();
        zoneManager.refreshZones();
        Project project = _navigator.getProject();
        // Every room of the project gets the same listener; onPause removes it from the same rooms
        // with the same index loop.
        for (int i = 0; i < project.getRoomCount(); i++) {
            project.getRoom(i).addListener(roomsListener);
        }
        // Draws what the manager holds now, without waiting for the refresh to report back.
        reloadZones();
    }

    @Override
    protected void onPause() {
        // Both listeners are detached before super.onPause, so a paused screen is not redrawn.
        zoneManager.setUpdateListener(null);
        Project project = _navigator.getProject();
        for (int i = 0; i < project.getRoomCount(); i++) {
            project.getRoom(i).removeListener(roomsListener);
        }
        super.onPause();
    }

    private void reloadZones() {
        adapter.reloadItems();
        // The empty text shows only when loading has finished and found zero zones; before loading
        // ends it stays hidden, so an unloaded list is not reported as empty.
        emptyView.setVisibility(zoneManager.isZonesLoaded() && zoneManager.getZoneCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void confirmAllZonesOff() {
        // Asks first: only OK sends turnAllZonesOff, and Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.zone_off_confirmation_title)
                .setMessage(R.string.zone_off_confirmation_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        zoneManager.turnAllZonesOff();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
