/*
 * Backs an album list with the music guide's new-release albums, which it reaches through the
 * director. onDataChanged reads the guide's current list into results. If that list still needs
 * loading or is loading, it first shows the progress indicator and either starts a request or
 * attaches newReleaseListener to the running one. The listener later posts a list refresh and
 * hides the indicator on the UI thread, then notifies the selection listener. Each UI call casts
 * the context to Activity, so the adapter needs an Activity context.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

public class RhapsodyMusicNewAlbumsAdapter extends RhapsodyMusicAlbumsAdapter {

    public RhapsodyMusicNewAlbumsAdapter(Context context, Navigator navigator, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /**
     * Reused for both requesting and queueing, so a load that was already running and one started
     * here end in the same callback.
     */
    private final RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener newReleaseListener = new RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener() {

        @Override
        public void onNewReleaseAlbumsLoaded(RhapsodyMusicGuide guide) {
            // Posting notify before hide means the new albums are drawn before the indicator
            // disappears; onSearchResultsChanged runs on the calling thread.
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
            // Also testing the loading flag makes a load begun elsewhere show progress and queue
            // this listener rather than issue a duplicate request.
            if (guide.needsNewReleaseAlbums() || guide.isNewReleaseAlbumsLoading()) {
                ((Activity)context).runOnUiThread(showProgressRunnable);
                if (guide.isNewReleaseAlbumsLoading()) {
                    guide.queueNewReleaseAlbumsListener(newReleaseListener);
                } else {
                    guide.requestNewReleaseAlbums(newReleaseListener);
                }
            } else {
                ((Activity)context).runOnUiThread(hideProgressRunnable);
            }
            // Set even while a load is pending; the callback does not reassign results, it only
            // posts notifyRunnable.
            results = guide.getNewReleaseAlbums();

        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        // The guide is fetched on each call; a missing guide reads as not loading.
        RhapsodyMusicGuide guide = director.getRhapsody().getMusicGuide();
        return guide != null && guide.isNewReleaseAlbumsLoading();
    }

    @Override
    public void clearImages() {
        Ln.v("Clearing Rhapsody New Release Albums List Images from UI.");
        super.clearImages();
    }
}
