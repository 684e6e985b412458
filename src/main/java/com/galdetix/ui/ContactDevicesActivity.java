/*
 * Embeds one of two activity groups in the sensors_content view through a LocalActivityManager,
 * switched by a radio group. The manager is passed this activity's own create, resume, pause, save
 * and destroy calls, so the embedded activities follow its lifecycle. show starts a group under
 * its simple class name and swaps that group's window in. onRoomChanged destroys the room group so
 * that it is built again for the new room.
 */
package com.galdetix.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdetix.myhome.R;

/**
 * Motors and sensors: the current room's contacts, or those of all rooms, chosen with two radio
 * buttons. Each list runs in its activity group (RoomContactDevicesActivityGroup,
 * ProjectContactDevicesActivityGroup), whose window is shown under the choice.
 */
public class ContactDevicesActivity extends NavigationActivity {

    private static final String BUNDLE_STATES_KEY = "states";

    private LocalActivityManager activityManager;
    private TextView title;
    private ViewGroup content;
    private boolean allRooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the room check, so the later lifecycle callbacks, which use it
        // unconditionally, have a manager even when the screen leaves early.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(BUNDLE_STATES_KEY) : null);
        if (room == null) {
            handleMissingRoom();
            return;
        }
        title = (TextView) findViewById(R.id.sensors_title);
        content = (ViewGroup) findViewById(R.id.sensors_content);
        ((RadioButton) findViewById(R.id.roomRadioButton)).setText(room.getName());
        RadioGroup choice = (RadioGroup) findViewById(R.id.sensors_radio_group);
        choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                show(checkedId == R.id.allRadioButton);
            }
        });
        // Checking the button fires the listener if it was not already checked, and that shows the
        // room list.
        choice.check(R.id.roomRadioButton);
    }

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.motors_sensors_activity, null);
    }

    /** Shows the list of all rooms' contacts, or of the current room's. */
    private void show(boolean all) {
        allRooms = all;
        Class<?> group = all ? ProjectContactDevicesActivityGroup.class : RoomContactDevicesActivityGroup.class;
        // LocalActivityManager.startActivity reuses a running activity with the same id when the
        // intent matches, so switching back keeps a group's state; the room group is only rebuilt
        // after onRoomChanged destroys it.
        View list = activityManager.startActivity(group.getSimpleName(), new Intent(this, group)).getDecorView();
        // The other group's window is removed before this one is added, since a view can have only
        // one parent.
        content.removeAllViews();
        content.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Example: a room named Kitchen gives the motors_sensors string followed by " - Kitchen".
        title.setText(all ? getString(R.string.all_motors_sensors_detailed) : getString(R.string.motors_sensors) + " - " + room.getName());
    }

    /** The room's list is built again for the new room. */
    @Override
    protected void onRoomChanged() {
        // content is null when onCreate left for a missing room, so nothing is rebuilt then. With
        // all rooms chosen, the room group is only destroyed, and it is made again when the room
        // button is next checked.
        if (room != null && content != null) {
            ((RadioButton) findViewById(R.id.roomRadioButton)).setText(room.getName());
            activityManager.destroyActivity(RoomContactDevicesActivityGroup.class.getSimpleName(), true);
            if (!allRooms) {
                show(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the embedded activities are finishing as well.
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The embedded states are saved under BUNDLE_STATES_KEY and handed back to dispatchCreate
        // in onCreate.
        outState.putBundle(BUNDLE_STATES_KEY, activityManager.saveInstanceState());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.dispatchDestroy(isFinishing());
    }
}
