/*
 * Base for screens that control one device. It takes the device id, and optionally the room id and
 * device category, from the launching intent's extras. It tracks whether the screen is resumed,
 * and on each new intent it points the screen at the room named by that intent's room id extra.
 * Subclasses call super.onCreate first and then read roomId and deviceId.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.util.Debug;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public abstract class DeviceActivity extends NavigationActivity {

    @InjectExtra(
            value = "com.galdetix.ui.RoomId",
            optional = true
    )
    @Nullable
    protected Integer roomId;
    /**
     * Required extra. DeviceActivityFactory puts it on every intent it builds.
     */
    @InjectExtra("com.galdetix.ui.DeviceId")
    protected int deviceId;
    @InjectExtra(
            value = "com.galdetix.ui.DeviceCategory",
            optional = true
    )
    @Nullable
    protected Integer deviceCategory;


    /** Whether the screen is resumed. */
    protected boolean resumed;

	public DeviceActivity() {}

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Cleared before super.onPause, so code run during the pause already sees the screen as
        // not resumed.
        super.onPause();
    }

    /** Shows the device's current track again. */
    protected void updateTrackInfo() {
    }

    @Override
	public void onCreate(Bundle savedInstanceState){
        Bundle extras = getIntent().getExtras();
        Debug.dumpBundle(extras);
		super.onCreate(savedInstanceState);
		try {
            // If the extra is present but injection left roomId null, it is read directly as an
            // int, and -1 when it is not an int.
            if(getIntent().hasExtra("com.galdetix.ui.RoomId") && roomId == null){
                roomId = getIntent().getIntExtra("com.galdetix.ui.RoomId",-1);
            }
		} catch(Exception ex){
			Ln.e(ex);
		}
	}

	@Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // -1 is the sentinel for "no room id". A new intent without one keeps the room from the
        // previous intent.
        int roomId = intent.getIntExtra("com.galdetix.ui.RoomId", -1);
        if(roomId != -1){
            this.roomId = roomId;
        }
        if (this.roomId != null) {
            Ln.d("Room id passed to activity:" + this.roomId);
            final Project project = _navigator.getProject();
            if (project != null) {
                Room room = project.getRoomById(this.roomId);
                if (room != null) {
                    setRoom(room);
                }
            }
        }
    }

    /**
     * Loads directly from the intent's device id extra.
     * Does not need to consult the Project
     */
    public int getDeviceId(){
        return deviceId;
    }

}
