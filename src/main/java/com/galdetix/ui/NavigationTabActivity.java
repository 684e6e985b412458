/*
 * Runs each tab's activity inside this screen. onCreate creates a LocalActivityManager and binds
 * the TabHost to it after the parent has built the bar and content. Every later lifecycle step is
 * then forwarded to the manager, so the tab activities resume, pause, stop and are destroyed along
 * with the screen. The title follows the tab through onTabChanged and each resume, and mediaSource
 * follows the current room through onRoomChanged.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

/**
 * A navigation screen with tabs whose content is an activity each (tab_bar_activity: the tabhost
 * in contentLayout, under titleView). A subclass adds its tabs after onCreate; the tabs' activities
 * run in this screen's own LocalActivityManager. mediaSource is the room whose media the tabs
 * show: the current room.
 */
public abstract class NavigationTabActivity extends NavigationActivity implements TabHost.OnTabChangeListener {

    private static final String KEY_ACTIVE_TAB = "activeTab";

    protected TabHost tabHost;
    protected LinearLayout contentLayout;
    protected TextView titleView;
    protected Room mediaSource;

    private LocalActivityManager localActivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaSource = room;
        // true is single mode, in which only one tab activity is resumed at a time; dispatchCreate
        // gets null, so the tab activities start without any saved state.
        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(null);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(localActivityManager);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        titleView = (TextView) findViewById(R.id.title);
    }

    /** Whether the tabs show the streaming-music service rather than the home's library. */
    protected boolean isRhapsody() {
        return false;
    }

    /** Whether the navigation bar's own tabs are shown over this screen. */
    protected boolean isNavigationEnabled() {
        return true;
    }

    /** The tab group of the tab on screen, or null. */
    protected TabActivityGroup getCurrentActivityGroup() {
        Activity current = localActivityManager.getCurrentActivity();
        // Null when no tab activity is open or when it is not a TabActivityGroup.
        return current instanceof TabActivityGroup ? (TabActivityGroup) current : null;
    }

    /** Shows the screen's title; subclasses may show the tab's own. */
    protected void updateTitle() {
        titleView.setText(getTitle());
    }

    /** The screen came to the front with its tabs. */
    protected void onResumeContent() {
        updateTitle();
    }

    @Override
    public void onTabChanged(String tabId) {
        updateTitle();
    }

    @Override
    protected void onRoomChanged() {
        mediaSource = room;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after the parent's onResume, so the tabs resume with room and the listeners
        // already current; onResumeContent then refreshes the title.
        localActivityManager.dispatchResume();
        onResumeContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether its tab activities are finishing along with the
        // screen.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ACTIVE_TAB, tabHost.getCurrentTab());
    }
}
