/*
 * Drives the remote screen of one cable box in a room. onCreate first makes the room named by
 * roomId current when the project has it, leaves through handleMissingRoom if no room is current,
 * then builds two tabs on a TabHost set up with a LocalActivityManager and titles the screen with
 * the box's name. The chosen tab is kept by its tag across recreation, written in
 * onSaveInstanceState and read back in onRestoreInstanceState.
 */
package com.galdetix.ui;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.CableBox;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

/**
 * Remote-control screen of a cable or satellite box, with a Main tab and a 10 Key tab, like
 * TVGridActivity.
 */
public class CableBoxGridActivity extends AVDeviceActivity
{
    /**
     * Key read in onCreate to restore the activity manager's saved state.
     */
    private static final String KEY_STATES = "states";

    private TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // An unknown roomId, or no project, leaves the current room as it was.
            if (roomId != null)
            {
                Project p = _navigator.getProject();
                Room r = p != null ? p.getRoomById(roomId) : null;
                if (r != null)
                    setRoom(r);
            }
            // Checked after the lookup, so a screen opened without roomId still works when a room
            // is already current.
            if (_navigator.getCurrentRoom() == null)
            {
                handleMissingRoom();
                return;
            }

            // The manager has to exist and be created before TabHost.setup can take it; with no
            // saved state it is created from null.
            LocalActivityManager activityManager = new LocalActivityManager(this, true);
            activityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(KEY_STATES) : null);
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            tabHost.setup(activityManager);
            // Tab contents are views already in the layout (main_tab, nav_tab), not activities;
            // the tags main and nav are what the saved state stores.
            TabSpec mainSpec = tabHost.newTabSpec("main");
            mainSpec.setIndicator(createTabIndicator("Main"));
            mainSpec.setContent(R.id.main_tab);
            tabHost.addTab(mainSpec);
            TabSpec tenKeySpec = tabHost.newTabSpec("nav");
            tenKeySpec.setIndicator(createTabIndicator("10 Key"));
            tenKeySpec.setContent(R.id.nav_tab);
            tabHost.addTab(tenKeySpec);
            tabHost.setCurrentTab(0);

            // The cast assumes deviceId names a CableBox; a missing device only leaves the title
            // as it is. Any exception in onCreate is logged, and whatever was built by then stays.
            CableBox box = (CableBox) room.getDeviceById(deviceId);
            TextView title = (TextView) findViewById(R.id.title);
            if (title != null && box != null)
                title.setText(box.getName());
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    private View createTabIndicator(String title)
    {
        // Inflated with no parent; the TabHost places it when the tab is added.
        View v = _layoutInflater.inflate(R.layout.av_grid_tab_indicator_no_image, null);
        ((TextView) v.findViewById(R.id.tab_indicator_text)).setText(title);
        return v;
    }

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.cablebox_grid_activity, null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // tabHost is null if onCreate left early or failed, so the tag is then ignored.
        String tag = savedInstanceState.getString("currentTab");
        if (tag != null && tabHost != null)
            tabHost.setCurrentTabByTag(tag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (tabHost != null && tabHost.getCurrentTabTag() != null)
            outState.putString("currentTab", tabHost.getCurrentTabTag());
    }
}
