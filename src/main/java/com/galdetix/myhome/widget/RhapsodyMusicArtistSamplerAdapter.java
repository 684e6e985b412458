/*
 * Shows the tracks of an artist's sampler and asks the artist to load them when needed.
 * onDataChanged sets results to the artist's current song list straight away. When a load is
 * wanted, it also shows progress and registers loadListener. When the load ends, the listener
 * refreshes the list, hides progress and tells the selection listener. allowAllRow is switched on
 * for this list.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Artist;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * An artist's sampler: a track of each of its albums.
 */
public class RhapsodyMusicArtistSamplerAdapter extends RhapsodyMusicSongsAdapter {
    protected final Artist artist;


    public RhapsodyMusicArtistSamplerAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener, Artist artist) {
        super(context, navigator, listener);
        this.artist = artist;
        allowAllRow = true;
    }

    private final Artist.OnArtistSamplerListener loadListener = new Artist.OnArtistSamplerListener() {
        @Override
        public void onSamplerChanged(Artist loaded) {
            // Both posts go through the activity's runOnUiThread. A context that is not an
            // Activity throws here, and the catch only logs it.
            try {
                ((Activity) context).runOnUiThread(notifyRunnable);
                ((Activity) context).runOnUiThread(hideProgressRunnable);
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
            // A playable artist sends a request every time the data changes while no load runs. If
            // a load is already running, the listener joins it instead, so it is not sent twice.
            if (src.isArtistPlayable() || src.isSamplerLoading()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                if (src.isSamplerLoading()) src.queueSamplerListener(loadListener);
                else src.requestSampler(loadListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // Read at once, even while loading, so the list shows what the artist holds now until
            // the listener refreshes it.
            results = src.getSongs();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        try {
            Artist src = artist;
            // False without an artist. An error is logged and also reads as false.
            return src != null && src.isSamplerLoading();
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }
}
