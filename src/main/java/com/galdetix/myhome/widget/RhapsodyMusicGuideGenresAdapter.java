/*
 * Lists genres from one of two sources. With a genre given, it lists that genre's sub-genres; with
 * none, it lists the music guide's top-level genres, reached through director. onDataChanged picks
 * the source, shows progress, requests or joins its load when needed, and sets results to that
 * source's current list. Both load listeners end in loaded(), which refreshes the list and hides
 * progress on the UI thread. isLoading makes the same choice of source. With neither a genre nor a
 * director, results stay as they were.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Genre;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyGenresListener;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * Genres of the streaming-music service: the music guide's, or the sub-genres of the genre given.
 */
public class RhapsodyMusicGuideGenresAdapter extends RhapsodyMusicAdapter<Genre> {

    protected final Genre genre;

    public RhapsodyMusicGuideGenresAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener, Genre genre) {
        super(context, navigator, listener);
        this.genre = genre;
    }

    /**
     * The shared end of both loads: it posts the refresh, then hides progress. The selection
     * listener is not told here.
     */
    private void loaded() {
        try {
            ((Activity) context).runOnUiThread(notifyRunnable);
            ((Activity) context).runOnUiThread(hideProgressRunnable);
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Used only when no genre was given.
     */
    private final RhapsodyMusicGuide$OnRhapsodyGenresListener guideListener = new RhapsodyMusicGuide$OnRhapsodyGenresListener() {
        @Override
        public void onGenresLoaded(RhapsodyMusicGuide guide) {
            loaded();
        }
    };
    /**
     * Used only when a genre was given. Its parameter is the updated genre, which loaded() does
     * not need.
     */
    private final Genre.OnGenreSubGenresUpdateListener subGenresListener = new Genre.OnGenreSubGenresUpdateListener() {
        @Override
        public void onGenreSubGenresUpdated(Genre genre) {
            loaded();
        }
    };

    /** Asks for the genres when they are still to come (or joins the load on its way), then shows them. */
    @Override
    public void onDataChanged() {
        try {
            if (genre != null) {
                if (genre.needsSubGenres() || genre.isLoadingSubGenres()) {
                    ((Activity) context).runOnUiThread(showProgressRunnable);
                    // Joining a load already running is checked before requesting, so a sub-genre
                    // load is not sent twice.
                    if (genre.isLoadingSubGenres()) genre.queueSubGenresListener(subGenresListener);
                    else genre.requestSubGenres(subGenresListener);
                } else {
                    ((Activity) context).runOnUiThread(hideProgressRunnable);
                }
                // The current list, which may be incomplete until subGenresListener fires.
                results = genre.getSubGenres();
            } else if (director != null) {
                RhapsodyMusicGuide guide = director.getRhapsody().getMusicGuide();
                // Example: with genre null and director set, a first call finds needsGenres true.
                // It shows progress, sends requestGenres and sets results to whatever getGenres
                // holds now. A call during the load only queues guideListener.
                if (guide.needsGenres() || guide.isGenresLoading()) {
                    ((Activity) context).runOnUiThread(showProgressRunnable);
                    if (guide.isGenresLoading()) guide.queueGenresListener(guideListener);
                    else guide.requestGenres(guideListener);
                } else {
                    ((Activity) context).runOnUiThread(hideProgressRunnable);
                }
                results = guide.getGenres();
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        try {
            // A given genre decides the answer alone; the guide is consulted only when there is
            // none.
            if (genre != null) return genre.isLoadingSubGenres();
            return director != null && director.getRhapsody().getMusicGuide().isGenresLoading();
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }
}
