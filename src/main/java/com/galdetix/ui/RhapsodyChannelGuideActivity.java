/*
 * Rhapsody channel guide screen with three tabs: top channels, all channels and genres. Each tab
 * hosts its own activity group. onCreate restores the last active tab index and sets the content
 * orientation. The superclass supplies the tab host and room and calls the createTabs and
 * updateLibrary hooks overridden here. updateLibrary flushes the room's Rhapsody library and then
 * refreshes the shared channel guide.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide;

import roboguice.util.Ln;

public class RhapsodyChannelGuideActivity extends MyMusicActivity {

    /**
     * Restores the tab index saved under "activeTab". Bundle.getInt returns 0 for a missing key,
     * so both a fresh start and a missing key select the first tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            tabHost.setOnTabChangedListener(this);
            int activeTab = 0;
            if (savedInstanceState != null) {
                activeTab = savedInstanceState.getInt("activeTab");
            }
            tabHost.setCurrentTab(activeTab);
            tabHost.setup();
            // In any orientation other than portrait, the content layout is switched to vertical
            // stacking.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                contentLayout.setOrientation(LinearLayout.VERTICAL);
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected boolean isRhapsody() {
        return true;
    }


    /**
     * Tab tags are "top", "all" and "genres", in that order, which matches index 0 being the top
     * channels tab. Only the genres tab gets an icon.
     */
    @Override
    protected void createTabs() {
        Resources mResources = getResources();

        /* Top channels */
        Intent topIntent = new Intent(this, RhapsodyTopChannelsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("top").setIndicator(createTabIndicator(tabHost, mResources.getString(R.string.top_channels), null)).setContent(topIntent));

        /* All channels */
        Intent allIntent = new Intent(this, RhapsodyAllChannelsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("all").setIndicator(createTabIndicator(tabHost, mResources.getString(R.string.all_channels), null)).setContent(allIntent));

        /* GENRES */
        Intent genresIntent = new Intent(this, RhapsodyChannelGenresActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("genres").setIndicator(createTabIndicator(tabHost, mResources.getString(R.string.genres), mResources.getDrawable(R.drawable.genres_tabicon))).setContent(genresIntent));

        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Returns null when there is no room or the lookup throws, so callers must null-check.
     */
    @Override
    protected AudioLibrary getAudioLibrary() {
        AudioLibrary audioLibrary = null;
        try {
            if (room != null)
                audioLibrary = room.getRhapsodyLibrary();
        } catch (Exception e) {
            Ln.e(e);
        }
        return audioLibrary;
    }

    /**
     * Skipped while the library reports albums loading. The channel guide is refreshed only after
     * a flush, so it needs a non-null, idle library. _director.getRhapsody() is dereferenced
     * without a check; any exception is logged.
     */
    @Override
    protected void updateLibrary() {
        try {
            AudioLibrary audioLibrary = getAudioLibrary();
            if (audioLibrary != null && !audioLibrary.isAlbumsLoading()) {
                audioLibrary.flush();
                RhapsodyChannelGuide channelGuide = _director.getRhapsody().getChannelGuide();
                if (channelGuide != null) {
                    Ln.v("Flushing Rhapsody Channel Guide from Activity.");
                    channelGuide.refresh();
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
