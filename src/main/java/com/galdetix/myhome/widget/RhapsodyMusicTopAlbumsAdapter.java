/*
 * Shows the music guide's top albums, reached through director, in the parent class's album rows.
 * onDataChanged shows progress and starts or joins the guide's top-album load when it is still
 * needed, then sets results to the guide's current list. On completion, loadListener refreshes the
 * list, hides progress and tells the selection listener. Without a director, nothing is loaded and
 * results are left alone.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * The music guide's top albums.
 */
public class RhapsodyMusicTopAlbumsAdapter extends RhapsodyMusicAlbumsAdapter {

    public RhapsodyMusicTopAlbumsAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /**
     * Kept in one field so the same listener object is passed whether the load is requested or
     * joined.
     */
    private final RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener loadListener = new RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener() {
        @Override
        public void onTopAlbumsLoaded(RhapsodyMusicGuide loaded) {
            try {
                ((Activity) context).runOnUiThread(notifyRunnable);
                ((Activity) context).runOnUiThread(hideProgressRunnable);
                // Told once the refresh has been handed to runOnUiThread. Off the UI thread, that
                // refresh may not have run yet.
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
            // Example: the first call finds needsTopAlbums true and sends requestTopAlbums. A
            // second call during that load finds isTopAlbumsLoading true and only queues the
            // listener.
            if (src.needsTopAlbums() || src.isTopAlbumsLoading()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                if (src.isTopAlbumsLoading()) src.queueTopAlbumsListener(loadListener);
                else src.requestTopAlbums(loadListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // Read at once, so the rows show the guide's list as it stands until the listener
            // refreshes.
            results = src.getTopAlbums();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        try {
            RhapsodyMusicGuide src = (director != null) ? director.getRhapsody().getMusicGuide() : null;
            // False without a director. An exception while reaching the guide is logged and also
            // reads as false.
            return src != null && src.isTopAlbumsLoading();
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }
}
