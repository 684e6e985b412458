/*
 * Shows a TV device's grid-style controls for the current room, with Main and 10 Key tabs built on
 * a TabHost backed by a LocalActivityManager. onCreate first applies the room id passed in, if the
 * project holds that room, and leaves through handleMissingRoom when no current room results. The
 * current tab tag is saved and restored across recreation, the Off handler turns the TV off, and
 * each step logs its failures through Ln instead of stopping.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.LocalActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.TV;

import roboguice.util.Ln;

public class TVGridActivity extends AVDeviceActivity
{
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
            // A missing project or unknown id leaves the room as it was; the check below decides
            // whether to continue.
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

            largeScreen = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? true : false;
            // Overwriting the screen-size result with false makes the tab branch below run on
            // every screen size, and the save and restore hooks follow the same branch.
            largeScreen = false;
            if (!largeScreen)
            {
                activityManager = new LocalActivityManager(this, true);
                Bundle states = null;
                if (savedInstanceState != null)
                    states = savedInstanceState.getBundle(KEY_STATES);
                // dispatchCreate restores the manager's saved embedded-activity state, or starts
                // fresh when null, before the TabHost is set up with it.
                activityManager.dispatchCreate(states);

                tabHost = (TabHost) findViewById(android.R.id.tabhost);
                tabHost.setup(activityManager);
                Resources r = getResources();
                TabSpec mainSpec = tabHost.newTabSpec("main");
                mainSpec.setIndicator(createTabIndicator("Main", r.getDrawable(R.drawable.av_nav_tabicon)));
                mainSpec.setContent(R.id.main_tab);
                tabHost.addTab(mainSpec);

                // The 10 Key tab keeps the tag nav, and that tag is what onSaveInstanceState
                // stores when this tab is current.
                TabSpec tenKeySpec = tabHost.newTabSpec("nav");
                tenKeySpec.setIndicator(createTabIndicator("10 Key", r.getDrawable(R.drawable.av_main_tabicon)));
                tenKeySpec.setContent(R.id.nav_tab);

                tabHost.addTab(tenKeySpec);
                tabHost.setup();
                tabHost.setCurrentTab(0);
            }

            // A device with this id that is not a TV throws ClassCastException, which the catch
            // logs, leaving tv null and the title unset.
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
        View v = _layoutInflater.inflate(R.layout.av_grid_tab_indicator_no_image, null);      
        TextView text = (TextView) v.findViewById(R.id.tab_indicator_text);
        text.setText(title);
        return v;
    }

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.tv_grid_activity, null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        try
        {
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
                // The tag, not the index, is stored, so the restore matches the tab by identity
                // through setCurrentTabByTag.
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

    /**
     * Its public void signature taking a View fits the layout android:onClick attribute; a null
     * tv, as when the device failed to resolve in onCreate, makes it do nothing.
     */
    public void onTVOffClicked(View v)
    {
        try
        {
            if (tv != null)
                tv.turnOff();
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }

    }

}
