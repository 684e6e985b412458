/*
 * Lists playlist central's genres, reached through director by way of central(). onDataChanged
 * requests the genres, or joins a load already on its way, while showing progress, and sets
 * results to the current list. genresListener refreshes the rows and hides progress when the load
 * ends; it does not tell the selection listener. Without a director, central() is null and nothing
 * changes.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Genre;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * The genres of playlist central: needsPlaylistGenres while they are still to be asked for,
 * isPlaylistGenresLoading while they are on their way.
 */
public class RhapsodyPlaylistCentralGenresAdapter extends RhapsodyMusicAdapter<Genre> {

    public RhapsodyPlaylistCentralGenresAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    private final RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener genresListener = new RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener() {
        @Override
        public void onPlaylistGenresLoaded(RhapsodyPlaylistCentral central) {
            try {
                ((Activity) context).runOnUiThread(notifyRunnable);
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            } catch (Exception e) {
                Ln.e(e);
            }
        }
    };

    private RhapsodyPlaylistCentral central() {
        // Null when there is no director, and every caller checks for it.
        return (director != null) ? director.getRhapsody().getPlaylistCentral() : null;
    }

    @Override
    public void onDataChanged() {
        try {
            RhapsodyPlaylistCentral central = central();
            if (central == null) return;
            if (central.needsPlaylistGenres() || central.isPlaylistGenresLoading()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                // Queueing is checked first, so a running load is joined rather than sent again.
                if (central.isPlaylistGenresLoading()) central.queuePlaylistGenresListener(genresListener);
                else central.requestPlaylistGenres(genresListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // The current list, set even while a load runs.
            results = central.getPlaylistGenres();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        // This method has no try block: an exception while reaching the central goes to the
        // caller.
        RhapsodyPlaylistCentral central = central();
        return central != null && central.isPlaylistGenresLoading();
    }
}
