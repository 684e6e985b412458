/*
 * Shows the control screen for a disc-type player in a room. onCreate resolves the room from the
 * room id extra and builds a TabHost with a "Main" tab and a "10 Key" tab, whose contents are
 * views in the layout that createContentView inflates. It then titles the screen with the player's
 * name. onSaveInstanceState stores the current tab tag and onRestoreInstanceState selects it
 * again. All three steps test tabsDisabled, which onCreate must set before the state callbacks
 * run.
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
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.DVDPlayer;

import roboguice.util.Ln;

public class DVDGridActivity extends AVDeviceActivity {
    private final static String STATES_KEY = "states";
    private TabHost tabHost;
    private LocalActivityManager localActivityManager;

    /**
     * When true, no tab host is built, so tabHost stays null; the save and restore callbacks check
     * this flag before touching it.
     */
    private boolean tabsDisabled;
    private DVDPlayer dvdPlayer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The room extra is resolved before the room check, so the room is set even when
            // the screen stops with handleMissingDirector.
            if (roomId != null) {
                Ln.d("Room id passed to activity:" + roomId);
                final Project project = _navigator.getProject();
                if (project != null) {
                    Room room = project.getRoomById(roomId);
                    if (room != null) {
                        setRoom(room);
                    }
                }
            }

            // Nothing below can be built without a room, so the screen stops here.
            if (_navigator.getDirector() == null) {
                handleMissingDirector();
                return;
            }
            
            // SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout, so this is true on
            // large and xlarge screens.
            tabsDisabled = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            // Tabs are used whatever the screen size.
            tabsDisabled = false;

            if (!tabsDisabled) {
                localActivityManager = new LocalActivityManager(this, true);
                final Bundle state = savedInstanceState != null
                        ? savedInstanceState.getBundle(STATES_KEY) : null;
                // dispatchCreate runs before the tab host is given the manager; it gets the bundle
                // stored under STATES_KEY, or null on a first start.
                localActivityManager.dispatchCreate(state);

                tabHost = (TabHost) findViewById(android.R.id.tabhost);
                tabHost.setup(localActivityManager);

                final Resources res = getResources();
                TabHost.TabSpec spec;

                spec = tabHost.newTabSpec("main");
                spec.setIndicator(createTabIndicator("Main", res.getDrawable(R.drawable.av_main_tabicon)));
                // The tab content is a view id in the inflated layout, not an activity, so the
                // manager above hosts no tab activity here.
                spec.setContent(R.id.main);
                tabHost.addTab(spec);

                spec = tabHost.newTabSpec("nav");
                spec.setIndicator(createTabIndicator("10 Key", res.getDrawable(R.drawable.av_nav_tabicon)));
                spec.setContent(R.id.nav_tab);
                tabHost.addTab(spec);

                tabHost.setup();
                // Index 0 is the "Main" tab added first.
                tabHost.setCurrentTab(0);
            }
            // The player is looked up in the room set above by the required deviceId extra. If
            // room is still null or the device is not a DVDPlayer, the exception goes to the catch
            // below and the title keeps its layout text.
            dvdPlayer = (DVDPlayer)room.getDeviceById(deviceId);
            TextView tv = (TextView) findViewById(R.id.title);
            if(tv != null && dvdPlayer != null){
                tv.setText(dvdPlayer.getName());
            }
        } catch (Exception ex) {
            Ln.e(ex);
        }

    }
	
    /**
     * Inflates one tab label from av_grid_tab_indicator_no_image and sets its text.
     */
    private View createTabIndicator(String text, Drawable icon) {
        // The icon argument is not used by this layout, so each tab shows text only.
        View v = _layoutInflater.inflate(R.layout.av_grid_tab_indicator_no_image, null);
        TextView tv = (TextView)v.findViewById(R.id.tab_indicator_text);
        tv.setText(text);
        return v;
    }

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.dvd_grid_activity, null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (!tabsDisabled) {
                // The "currentTab" key matches the one onSaveInstanceState writes. If the tab is
                // still unselected afterwards, the index is negative and the first tab is chosen.
                String currentTab = savedInstanceState.getString("currentTab");
                if (currentTab != null) tabHost.setCurrentTabByTag(currentTab);
                if (tabHost.getCurrentTab() < 0) tabHost.setCurrentTab(0);
            }
        } catch (Exception ex) {
            Ln.e(ex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (!tabsDisabled) {
                final String currentTab = tabHost.getCurrentTabTag();
                // A null tag is not stored, so restore then keeps the tab chosen in onCreate.
                if (currentTab != null) outState.putString("currentTab", currentTab);
            }
        } catch (Exception ex) {
            Ln.e(ex);
        }
    }
    
	
}
