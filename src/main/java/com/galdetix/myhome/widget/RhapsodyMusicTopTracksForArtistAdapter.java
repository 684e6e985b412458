/*
 * Shows one artist's top tracks in the parent class's song rows and loads them from the artist
 * when needed. onDataChanged requests them, or joins a load already running, while showing
 * progress, and sets results to the artist's current list. loadListener later refreshes the rows,
 * hides progress and tells the selection listener. allowAllRow is switched on for this list.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Artist;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * An artist's top tracks.
 */
public class RhapsodyMusicTopTracksForArtistAdapter extends RhapsodyMusicSongsAdapter {
    protected final Artist artist;


    public RhapsodyMusicTopTracksForArtistAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener, Artist artist) {
        super(context, navigator, listener);
        this.artist = artist;
        allowAllRow = true;
    }

    /**
     * The same object is passed whether the load is requested or joined.
     */
    private final Artist.OnArtistTopTracksListener loadListener = new Artist.OnArtistTopTracksListener() {
        @Override
        public void onTopTracksChanged(Artist loaded) {
            try {
                ((Activity) context).runOnUiThread(notifyRunnable);
                ((Activity) context).runOnUiThread(hideProgressRunnable);
                // Optional selection listener, told after the UI posts.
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
            Artist src = artist;
            if (src == null) return;
            if (src.needsTopTracks() || src.isTopTracksLoading()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                // Queueing is tried before requesting, so a load already on its way is joined and
                // not sent again.
                if (src.isTopTracksLoading()) src.queueTopTracksListener(loadListener);
                else src.requestTopTracks(loadListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // Read at once; the rows show this list until loadListener refreshes them.
            results = src.getTopTracks();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        try {
            Artist src = artist;
            // False without an artist. Errors are logged and count as not loading.
            return src != null && src.isTopTracksLoading();
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }
}
