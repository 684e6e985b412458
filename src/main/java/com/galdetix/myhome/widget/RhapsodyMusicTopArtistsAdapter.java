/*
 * Shows the music guide's top artists, reached through director, in the parent class's artist
 * rows. onDataChanged starts the guide's top-artist load, or joins one already running, and shows
 * progress meanwhile; either way it sets results to the list the guide holds now. When the load
 * ends, loadListener refreshes the rows, hides progress and tells the selection listener. A null
 * director leaves results as they were.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyTopArtistsListener;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * The music guide's top artists.
 */
public class RhapsodyMusicTopArtistsAdapter extends RhapsodyMusicArtistsAdapter {

    public RhapsodyMusicTopArtistsAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /**
     * One listener object serves both the request and the queue, so a joined load ends the same
     * way as a requested one.
     */
    private final RhapsodyMusicGuide$OnRhapsodyTopArtistsListener loadListener = new RhapsodyMusicGuide$OnRhapsodyTopArtistsListener() {
        @Override
        public void onTopArtistsLoaded(RhapsodyMusicGuide loaded) {
            try {
                ((Activity) context).runOnUiThread(notifyRunnable);
                ((Activity) context).runOnUiThread(hideProgressRunnable);
                // Runs after both UI posts have been handed over. The selection listener is
                // optional.
                if (listener != null) listener.onSearchResultsChanged();
            } catch (Exception e) {
                Ln.e(e);
            }
        }
    };

    /** Asks for the list when it is still to come (or joins the load on its way), then shows it. */
    @Override
    public void onDataChanged() {
        try {
            RhapsodyMusicGuide src = (director != null) ? director.getRhapsody().getMusicGuide() : null;
            if (src == null) return;
            // Example: on the first call needsTopArtists is true and requestTopArtists is sent. A
            // call while that load runs sees isTopArtistsLoading and only queues loadListener.
            // Once loaded, both checks are false and only progress is hidden.
            if (src.needsTopArtists() || src.isTopArtistsLoading()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                if (src.isTopArtistsLoading()) src.queueTopArtistsListener(loadListener);
                else src.requestTopArtists(loadListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // Taken even mid-load; the rows show this list until loadListener's refresh.
            results = src.getTopArtists();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        try {
            RhapsodyMusicGuide src = (director != null) ? director.getRhapsody().getMusicGuide() : null;
            // False without a director or guide. Errors are logged and read as not loading.
            return src != null && src.isTopArtistsLoading();
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }
}
