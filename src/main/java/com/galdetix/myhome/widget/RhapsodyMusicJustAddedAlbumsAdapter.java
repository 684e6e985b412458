/*
 * Backs an album list with the music guide's just-added albums, which it reaches through the
 * director. onDataChanged copies the guide's current list into results at once. When that list
 * still needs loading, or is already loading, it shows the progress indicator and either starts a
 * request or joins the pending one with justAddedListener. When the load ends, the listener
 * refreshes the list and hides the indicator on the UI thread, then tells the selection listener.
 * The context must be an Activity, because every UI change goes through runOnUiThread.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

public class RhapsodyMusicJustAddedAlbumsAdapter extends RhapsodyMusicAlbumsAdapter {

    public RhapsodyMusicJustAddedAlbumsAdapter(Context context, Navigator navigator, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /**
     * The same instance is passed to both the request call and the queue call, so one callback
     * serves a fresh load and one already running.
     */
    private final RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener justAddedListener = new RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener() {

        @Override
        public void onJustAddedAlbumsLoaded(RhapsodyMusicGuide guide) {
            // notifyRunnable is posted before hideProgressRunnable, so the albums are in place
            // before the indicator goes; onSearchResultsChanged is called directly on the
            // callback's thread, not through runOnUiThread.
            try {
                ((Activity)context).runOnUiThread(notifyRunnable);
                ((Activity)context).runOnUiThread(hideProgressRunnable);

                if (listener != null)
                    listener.onSearchResultsChanged();
            } catch (Exception e) {
                Ln.e(e);
            }
        }
    };

    @Override
    public void onDataChanged() {
        try {
            RhapsodyMusicGuide guide = director.getRhapsody().getMusicGuide();
            if (guide == null) {
                Ln.e("No Rhapsody Music Guide!  Unable to update new albums.");
                return;
            }
            // Checking the loading flag as well means a load started elsewhere still shows
            // progress and gets this listener queued instead of a second request.
            if (guide.needsJustAddedAlbums() || guide.isJustAddedAlbumsLoading()) {
                ((Activity)context).runOnUiThread(showProgressRunnable);
                if (guide.isJustAddedAlbumsLoading()) {
                    guide.queueJustAddedAlbumsListener(justAddedListener);
                } else {
                    guide.requestJustAddedAlbums(justAddedListener);
                }
            } else {
                ((Activity)context).runOnUiThread(hideProgressRunnable);
            }
            // Assigned even while a load is pending, so the list shows what the guide holds now;
            // the callback later only posts notifyRunnable and does not reassign results.
            results = guide.getJustAddedAlbums();

        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        // Looks up the guide on every call and reports false when there is none.
        RhapsodyMusicGuide guide = director.getRhapsody().getMusicGuide();
        return guide != null && guide.isJustAddedAlbumsLoading();
    }

    @Override
    public void clearImages() {
        Ln.v("Clearing Rhapsody Just Added Albums List Images from UI.");
        super.clearImages();
    }
}
