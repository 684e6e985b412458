/*
 * Backs an album list with the music guide's staff-pick albums, reached through the director.
 * onDataChanged first decides whether loading is needed: if the albums still need loading or are
 * loading, it shows the progress indicator and either requests them or queues staffPickListener on
 * the running load. It then reads the guide's current list into results. The listener later posts
 * a list refresh and hides the indicator on the UI thread, then notifies the selection listener.
 * The context has to be an Activity for the runOnUiThread casts.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

public class RhapsodyMusicStaffPickAlbumsAdapter extends RhapsodyMusicAlbumsAdapter {

    public RhapsodyMusicStaffPickAlbumsAdapter(Context context, Navigator navigator, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /**
     * One instance serves both paths, a new request or a queued wait on a load already under way.
     */
    private final RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener staffPickListener = new RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener() {

        @Override
        public void onStaffPickAlbumsLoaded(RhapsodyMusicGuide guide) {
            // notify is posted before hiding progress; onSearchResultsChanged is called directly
            // on the callback's thread, not through runOnUiThread.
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
            // The loading check makes an in-flight load count too, so it shows progress and
            // receives this listener instead of a second request.
            if (guide.needsStaffPickAlbums() || guide.isStaffPickAlbumsLoading()) {
                ((Activity)context).runOnUiThread(showProgressRunnable);
                if (guide.isStaffPickAlbumsLoading()) {
                    guide.queueStaffPickAlbumsListener(staffPickListener);
                } else {
                    guide.requestStaffPickAlbums(staffPickListener);
                }
            } else {
                ((Activity)context).runOnUiThread(hideProgressRunnable);
            }
            // Read even while loading; the callback later posts notifyRunnable but does not
            // reassign results.
            results = guide.getStaffPickAlbums();

        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        // The guide is looked up again each time; no guide means not loading.
        RhapsodyMusicGuide guide = director.getRhapsody().getMusicGuide();
        return guide != null && guide.isStaffPickAlbumsLoading();
    }

    @Override
    public void clearImages() {
        Ln.v("Clearing Rhapsody Staff Pick Albums List Images from UI.");
        super.clearImages();
    }
}
