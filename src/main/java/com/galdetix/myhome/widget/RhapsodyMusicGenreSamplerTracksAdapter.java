/*
 * Shows a genre's sampler tracks and loads them from the genre when needed. onDataChanged sets
 * results to the genre's current sampler list straight away. When the list is still needed or on
 * its way, it also shows progress and registers loadListener. On completion, that listener
 * refreshes the list, hides progress and tells the selection listener.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Genre;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * A genre's sampler tracks.
 */
public class RhapsodyMusicGenreSamplerTracksAdapter extends RhapsodyMusicSongsAdapter {
    protected final Genre genre;


    public RhapsodyMusicGenreSamplerTracksAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener, Genre genre) {
        super(context, navigator, listener);
        this.genre = genre;
    }

    private final Genre.OnGenreSamplerTracksUpdateListener loadListener = new Genre.OnGenreSamplerTracksUpdateListener() {
        @Override
        public void onGenreSamplerTracksUpdated(Genre loaded) {
            try {
                ((Activity) context).runOnUiThread(notifyRunnable);
                ((Activity) context).runOnUiThread(hideProgressRunnable);
                // The selection listener is optional and is skipped when null.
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
            Genre src = genre;
            if (src == null) return;
            if (src.needsSamplerTracks() || src.isLoadingSamplerTracks()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                // A running load is joined before any request is considered, so this adapter does
                // not send a second request while one runs.
                if (src.isLoadingSamplerTracks()) src.queueSamplerTracksListener(loadListener);
                else src.requestSamplerTracks(loadListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // Read even while loading; the rows show this list until the listener's refresh.
            results = src.getSamplerTracks();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        try {
            Genre src = genre;
            // False when no genre was given. Errors are logged and count as not loading.
            return src != null && src.isLoadingSamplerTracks();
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }
}
