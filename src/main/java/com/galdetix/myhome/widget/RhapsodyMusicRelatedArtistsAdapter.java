/*
 * Backs an artist list with the artists related to one given artist. onDataChanged shows the
 * progress indicator and requests the related artists, or queues relatedListener on a running
 * load, when the artist still needs them. Either way it reads the artist's current list into
 * results. When loading ends, the listener refreshes the list and hides the indicator on the UI
 * thread, then notifies the selection listener if one is set.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Artist;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

public class RhapsodyMusicRelatedArtistsAdapter extends RhapsodyMusicArtistsAdapter {

    /**
     * Source of the related artists; onDataChanged and isLoading treat null as having nothing to
     * load.
     */
    protected Artist artist;

    public RhapsodyMusicRelatedArtistsAdapter(Context context, Navigator navigator, Artist artist) {
        // null is passed as the selection listener to the superclass; the artist is kept locally.
        super(context, navigator, null);
        this.artist = artist;
    }

    private final Artist.OnRelatedArtistsListener relatedListener = new Artist.OnRelatedArtistsListener() {
        @Override
        public void onRelatedArtistsChanged(Artist artist) {
            // The refresh is posted ahead of hiding the progress indicator.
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
            if (artist == null) {
                Ln.e("No Rhapsody Artist!  Unable to update related artists.");
                return;
            }
            // The branch depends on needsRelatedArtists alone; isRelatedArtistsLoading only picks
            // between queueing on the running load and starting a request.
            if (artist.needsRelatedArtists()) {
                ((Activity)context).runOnUiThread(showProgressRunnable);
                if (artist.isRelatedArtistsLoading()) {
                    artist.queueRelatedArtistsListener(relatedListener);
                } else {
                    artist.requestRelatedArtists(relatedListener);
                }
            } else {
                ((Activity)context).runOnUiThread(hideProgressRunnable);
            }
            // Read right away, so the rows show what the artist holds now until the listener
            // refreshes them.
            results = artist.getRelatedArtists2();

        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        return artist != null && artist.isRelatedArtistsLoading();
    }

    /**
     * Returns false so related-artist rows report no cover art.
     */
    @Override
    protected boolean showsCoverArt() {
        return false;
    }

}
