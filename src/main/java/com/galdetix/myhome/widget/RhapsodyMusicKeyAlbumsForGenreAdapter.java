/*
 * Backs an album list with a genre's key albums. onDataChanged shows the progress indicator and
 * requests the albums, or queues genreListener on a load in progress, whenever the genre still
 * needs them. It then reads the genre's current list into results. When loading ends, the listener
 * refreshes the list and hides the indicator on the UI thread, then notifies the selection
 * listener. The context must be an Activity for the runOnUiThread calls.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Genre;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

public class RhapsodyMusicKeyAlbumsForGenreAdapter extends RhapsodyTopAlbumsForGenreAdapter {

    public RhapsodyMusicKeyAlbumsForGenreAdapter(Context context, Navigator navigator, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener listener, Genre genre) {
        super(context, navigator, listener, genre);
        // onDataChanged and isLoading read the genre from this field, so it has to be set before
        // either runs.
        this.genre = genre;
    }

    private final Genre.OnGenreKeyAlbumsUpdateListener genreListener = new Genre.OnGenreKeyAlbumsUpdateListener() {
        @Override
        public void onGenreKeyAlbumsUpdated(Genre genre) {
            // The refresh is posted before the indicator is hidden; the selection listener is
            // called on the callback's own thread.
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
            if (genre == null) {
                Ln.e("No Genre!  Unable to update Key albums.");
                return;
            }
            // Only needsKeyAlbums decides the branch here, so a load in progress is joined through
            // the queue only while needsKeyAlbums is also true.
            if (genre.needsKeyAlbums()) {
                ((Activity)context).runOnUiThread(showProgressRunnable);
                if (genre.isLoadingKeyAlbums()) {
                    genre.queueKeyAlbumsListener(genreListener);
                } else {
                    genre.requestKeyAlbums(genreListener);
                }
            } else {
                ((Activity)context).runOnUiThread(hideProgressRunnable);
            }
            // Read whether or not a load was started, so whatever the genre holds now is shown
            // right away.
            results = genre.getKeyAlbums();

        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        // False when no genre was supplied.
        return genre != null && genre.isLoadingKeyAlbums();
    }

    @Override
    public void clearImages() {
        super.clearImages();
    }
}
