/*
 * Hosts the music guide as a tab screen built on MyMusicActivity, with four tabs that each launch
 * an activity group: featured, top, genres and exclusive, added in that order. The tabHost,
 * contentLayout, room and _director it uses are inherited from the base class. On save and restore
 * it finds the top activity of the current tab's group and, if that is a top-music, featured-music
 * or genres-list activity, passes it the same bundle. The audio library is the current room's
 * Rhapsody library, and updateLibrary flushes it and refreshes the guide.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;

import roboguice.util.Ln;

public class RhapsodyMusicGuideActivity extends MyMusicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            tabHost.setOnTabChangedListener(this);
            // Starts on index 0, the first tab createTabs adds (featured), unless the saved bundle
            // holds an activeTab value; a missing key also gives 0.
            int currentTab = 0;
            if (savedInstanceState != null) {
                currentTab = savedInstanceState.getInt("activeTab");
            }
            tabHost.setCurrentTab(currentTab);

            tabHost.setup();

            // if orientation is not portrait, then lay tabs vertically
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                contentLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // The current tab's content view has the group activity as its context; the bundle is
            // passed on only when that context is a TabActivityGroup.
            View v = tabHost.getCurrentView();

            if (v != null) {
                Context context = v.getContext();
                if (context != null && context instanceof TabActivityGroup) {
                    TabActivityGroup currentTab = (TabActivityGroup) context;
                    if (currentTab != null) {
                        Activity currentActivity = currentTab.getTopActivity();
                        if (currentActivity != null) {
                            // Only these three activity types receive the bundle, and they all
                            // write into the same outState; any other top activity saves nothing
                            // here.
                            if (currentActivity instanceof RhapsodyTopMusicActivity) {
                                ((RhapsodyTopMusicActivity) currentActivity).onSaveInstanceState(outState);
                            }
                            else if (currentActivity instanceof RhapsodyFeaturedMusicActivity) {
                                ((RhapsodyFeaturedMusicActivity) currentActivity).onSaveInstanceState(outState);
                            }
                            else if (currentActivity instanceof RhapsodyGenresListActivity) {
                                ((RhapsodyGenresListActivity) currentActivity).onSaveInstanceState(outState);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            // Follows the same path as onSaveInstanceState, so the same top activity reads back
            // what it wrote.
            View v = tabHost.getCurrentView();

            if (v != null) {
                Context context = v.getContext();
                if (context != null && context instanceof TabActivityGroup) {
                    TabActivityGroup currentTab = (TabActivityGroup) context;
                    if (currentTab != null) {
                        Activity currentActivity = currentTab.getTopActivity();
                        if (currentActivity != null) {
                            if (currentActivity instanceof RhapsodyTopMusicActivity) {
                                ((RhapsodyTopMusicActivity) currentActivity).onRestoreInstanceState(savedInstanceState);
                            }
                            else if (currentActivity instanceof RhapsodyFeaturedMusicActivity) {
                                ((RhapsodyFeaturedMusicActivity) currentActivity).onRestoreInstanceState(savedInstanceState);
                            }
                            else if (currentActivity instanceof RhapsodyGenresListActivity) {
                                ((RhapsodyGenresListActivity) currentActivity).onRestoreInstanceState(savedInstanceState);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected boolean isRhapsody() {
        return true;
    }

    /**
     * The order in which tabs are added fixes their indexes for activeTab: 0 featured, 1 top, 2
     * genres, 3 exclusive; only the last two get an icon.
     */
    @Override
    protected void createTabs() {
        Resources res = getResources(); // Resource object to get Drawables
        Intent intent; // Reusable Intent for each tab
        TabHost.TabSpec spec;

        // Create an Intent to launch an Activity for the tab
        intent = new Intent(this, RhapsodyFeaturedMusicActivityGroup.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("featured").setIndicator(
                createTabIndicator(tabHost, res.getString(R.string.featured), null)).setContent(intent);
        tabHost.addTab(spec);

        // Create an Intent to launch an Activity for the tab
        intent = new Intent(this, RhapsodyTopMusicActivityGroup.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("top").setIndicator(createTabIndicator(tabHost, res.getString(R.string.top), null)).setContent(intent);
        tabHost.addTab(spec);

        // Create an Intent to launch an Activity for the tab
        intent = new Intent(this, RhapsodyMusicGuideGenresActivityGroup.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("genres").setIndicator(
                createTabIndicator(tabHost, res.getString(R.string.genres), res.getDrawable(R.drawable.albums_tabicon))).setContent(intent);
        tabHost.addTab(spec);

        tabHost.setOnTabChangedListener(this);

        // Create an Intent to launch an Activity for the tab
        intent = new Intent(this, RhapsodyExclusiveMusicActivityGroup.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("exclusive").setIndicator(
                createTabIndicator(tabHost, res.getString(R.string.exclusives), res.getDrawable(R.drawable.focus_horizontal_button_nopad))).setContent(intent);
        tabHost.addTab(spec);
    }

    /**
     * Returns null when there is no room or the lookup throws; the exception is logged.
     */
    @Override
    protected AudioLibrary getAudioLibrary() {
        AudioLibrary library = null;

        try {
            if (room != null) {
                library = room.getRhapsodyLibrary();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
        return library;
    }

    @Override
    protected void updateLibrary() {
        try {
            AudioLibrary library = getAudioLibrary();
            // Does nothing while the library is absent or still loading; otherwise the library is
            // flushed first and the guide's data is refreshed after.
            if (library != null && !library.isLoading()) {
                library.flush();

                RhapsodyMusicGuide musicGuide = _director.getRhapsody().getMusicGuide();
                if (musicGuide != null) {
                    Ln.v("Flushing Rhapsody Music Guide from Activity.");
                    musicGuide.refreshAll();
                }

            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }
}
