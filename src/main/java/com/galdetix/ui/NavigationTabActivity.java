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
 * A navigation screen whose content is tabs, each an embedded activity (usually a
 * TabActivityGroup). The subclass's content view holds the TabHost (android:id/tabhost, with
 * android:id/tabs and android:id/tabcontent), the layout around it (R.id.container) and a title
 * (R.id.title); the subclass adds its tabs in onCreate after super.onCreate. mediaSource is the
 * room whose media the tabs show.
 */
public abstract class NavigationTabActivity extends NavigationActivity implements TabHost.OnTabChangeListener {

    private static final String STATES_KEY = "tabStates";

    protected TabHost tabHost;
    protected LinearLayout contentLayout;
    protected TextView titleView;
    protected Room mediaSource;

    private LocalActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
        super.onCreate(savedInstanceState);
        hasTabBar = true;
        mediaSource = room;
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        contentLayout = (LinearLayout) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        tabHost.setup(activityManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
        onResumeContent();
        updateTitle();
    }

    @Override
    protected void onPause() {
        activityManager.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onStop() {
        activityManager.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        activityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("activeTab", tabHost.getCurrentTab());
        Bundle states = activityManager.saveInstanceState();
        if (states != null) {
            outState.putBundle(STATES_KEY, states);
        }
    }

    @Override
    protected void onRoomChanged() {
        mediaSource = room;
    }

    /** Another tab was chosen. */
    @Override
    public void onTabChanged(String tabId) {
        updateTitle();
    }

    /** Shows the screen's title; subclasses may show the chosen tab's own. */
    protected void updateTitle() {
        if (titleView != null) {
            titleView.setText(getTitle());
        }
    }

    /** The activity group of the chosen tab, or null. */
    protected TabActivityGroup getCurrentActivityGroup() {
        Activity current = activityManager.getCurrentActivity();
        return (current instanceof TabActivityGroup) ? (TabActivityGroup) current : null;
    }

    /** Whether the tabs browse the streaming-music service. */
    protected boolean isRhapsody() {
        return false;
    }

    /** Whether the navigation bar's own tabs are shown over this screen. */
    protected boolean isNavigationEnabled() {
        return true;
    }

    /** The screen came to the front; its tabs have been resumed. */
    protected void onResumeContent() {
    }
}
