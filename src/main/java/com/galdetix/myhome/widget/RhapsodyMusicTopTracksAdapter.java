/*
 * Shows the music guide's top tracks, reached through director, in the parent class's song rows.
 * onDataChanged asks the guide for its top tracks when they are still needed, or queues onto a
 * load already running, and shows progress meanwhile. It then sets results to the guide's current
 * list. loadListener later refreshes the rows, hides progress and tells the selection listener.
 * Without a director, the method returns before touching results.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyTopTracksListener;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * The music guide's top tracks.
 */
public class RhapsodyMusicTopTracksAdapter extends RhapsodyMusicSongsAdapter {

    public RhapsodyMusicTopTracksAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /**
     * Held in a field so requesting and joining pass the same listener object.
     */
    private final RhapsodyMusicGuide$OnRhapsodyTopTracksListener loadListener = new RhapsodyMusicGuide$OnRhapsodyTopTracksListener() {
        @Override
        public void onTopTracksLoaded(RhapsodyMusicGuide loaded) {
            try {
                ((Activity) context).runOnUiThread(notifyRunnable);
                ((Activity) context).runOnUiThread(hideProgressRunnable);
                // Reached only if both posts went through. The selection listener may be null.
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
            // Example: the first call finds needsTopTracks true and sends requestTopTracks. A
            // repeat during the load finds isTopTracksLoading true and only queues. After the
            // load, progress is simply hidden.
            if (src.needsTopTracks() || src.isTopTracksLoading()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                if (src.isTopTracksLoading()) src.queueTopTracksListener(loadListener);
                else src.requestTopTracks(loadListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // Read straight away, so the rows show the current list until the refresh.
            results = src.getTopTracks();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        try {
            RhapsodyMusicGuide src = (director != null) ? director.getRhapsody().getMusicGuide() : null;
            // False without a director. An exception on the way to the guide is logged and reads
            // as false.
            return src != null && src.isTopTracksLoading();
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }
}
