/*
 * Shows a TV device's controls for the current room. onCreate first calls setRoom with the room
 * whose id was passed, if the project has it, and leaves through handleMissingRoom when no current
 * room results. Below the large screen size it builds a two-tab TabHost, Main and Navigate, backed
 * by a LocalActivityManager; larger screens skip the tabs. The current tab's tag is saved and
 * restored across recreation, and each step sits in a try/catch that logs failures through Ln and
 * carries on.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.LocalActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.TV;

import roboguice.util.Ln;

public class TVActivity extends AVDeviceActivity
{
    /**
     * Set in onCreate; the save and restore hooks read it to know whether the tabs were built.
     */
    private boolean largeScreen;

    private LocalActivityManager activityManager;
    private TabHost tabHost;

    private static final String KEY_STATES = "states";

    private TV tv;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {

            // An unknown id or missing project leaves the room unchanged; the current-room check
            // below then decides whether to go on.
            if (roomId != null)
            {
                Ln.d("Room id passed to activity:" + roomId);
                Project p = _navigator.getProject();
                if (p != null)
                {
                    Room r = p.getRoomById(roomId);
                    if (r != null)
                        setRoom(r);
                }
            }
            if (_navigator.getCurrentRoom() == null)
            {
                handleMissingRoom();
                return;
            }

            // SCREENLAYOUT_SIZE_MASK isolates the size bits, and the size constants rise from
            // small to xlarge, so the test is true for large and xlarge screens.
            largeScreen = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? true : false;

            if (!largeScreen)
            {
                activityManager = new LocalActivityManager(this, true);
                Bundle states = null;
                if (savedInstanceState != null)
                    states = savedInstanceState.getBundle(KEY_STATES);
                // Restores the manager's embedded-activity state from the saved bundle, or starts
                // fresh when it is null, before the manager is handed to the TabHost.
                activityManager.dispatchCreate(states);
                
                tabHost = (TabHost) findViewById(android.R.id.tabhost);
                tabHost.setup(activityManager);
                Resources r = getResources();
                TabSpec mainSpec = tabHost.newTabSpec("main");
                mainSpec.setIndicator(createTabIndicator("Main", r.getDrawable(R.drawable.av_main_tabicon)));
                // Tab content is a view already in the inflated layout, found by id, so no
                // activity is launched for it.
                mainSpec.setContent(R.id.main_tab);
                tabHost.addTab(mainSpec);

                TabSpec navigationSpec = tabHost.newTabSpec("nav");
                navigationSpec.setIndicator(createTabIndicator("Navigate", r.getDrawable(R.drawable.av_nav_tabicon)));
                navigationSpec.setContent(R.id.nav_tab);

                tabHost.addTab(navigationSpec);
                tabHost.setup();
                tabHost.setCurrentTab(0);
                // Runs once both tabs exist and the first is selected.
                onTabsCreated();

            }

            // A device with this id that is not a TV throws ClassCastException, which the catch
            // logs, leaving tv unset and the title unchanged.
            tv = (TV) room.getDeviceById(deviceId);
            TextView title = (TextView) findViewById(R.id.title);
            if (title != null && tv != null)
            {
                title.setText(tv.getName());
            }

        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    private View createTabIndicator(String title, Drawable d)
    {
        View v = _layoutInflater.inflate(R.layout.tab_indicator, null);
        ImageView im = (ImageView) v.findViewById(R.id.image_device_icon);
        im.setImageDrawable(d);
        TextView text = (TextView) v.findViewById(R.id.text_title);
        text.setText(title);
        return v;
    }

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.tv_activity, null);
    }

    

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        try
        {
            // Runs after onCreate, so largeScreen and tabHost have already been set.
            if (!largeScreen)
            {
                String tag = savedInstanceState.getString("currentTab");
                if (tag != null)
                    tabHost.setCurrentTabByTag(tag);
                // Falls back to the first tab when the saved tag matched none and no tab is
                // current.
                if (tabHost.getCurrentTab() < 0)
                    tabHost.setCurrentTab(0);
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try
        {
            if (!largeScreen)
            {
                String tag = tabHost.getCurrentTabTag();
                if (tag != null)
                {
                    outState.putString("currentTab", tag);
                }
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }
}
