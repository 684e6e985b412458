/*
 * Shows one genre's playlists in place of the parent's featured playlists. loadPlaylists asks the
 * genre for its playlists, or joins a load already running, while showing progress.
 * playlistsListener refreshes the rows and hides progress once they arrive. getCount and getItem
 * read straight from the genre's playlist results, so this adapter keeps no list of its own.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;

import roboguice.util.Ln;

/** A genre's playlists on the streaming-music service. */
public class RhapsodyPlaylistsForGenreAdapter extends RhapsodyFeaturedPlaylistsAdapter {

    protected final Genre genre;

    public RhapsodyPlaylistsForGenreAdapter(Context context, Room room, RhapsodyPlaylistCentral central, Genre genre) {
        super(context, room, central);
        this.genre = genre;
    }

    /**
     * Posts the refresh first and then hides progress, both on the UI thread.
     */
    private final Genre.OnGenrePlaylistsUpdateListener playlistsListener = new Genre.OnGenrePlaylistsUpdateListener() {
        @Override
        public void onGenrePlaylistsUpdated(Genre genre) {
            ((Activity) getContext()).runOnUiThread(refreshRunnable);
            ((Activity) getContext()).runOnUiThread(hideProgressRunnable);
        }
    };

    @Override
    public boolean isLoading() {
        return genre != null && genre.isLoadingPlaylists();
    }

    /** Asks for the genre's playlists when they are still to come (or joins the load on its way). */
    @Override
    public void loadPlaylists() {
        try {
            // Without a genre, or when the playlists are already there, only the progress
            // indicator is hidden.
            if (genre != null && (genre.needsPlaylists() || genre.isLoadingPlaylists())) {
                ((Activity) getContext()).runOnUiThread(showProgressRunnable);
                if (genre.isLoadingPlaylists()) genre.queuePlaylistsListener(playlistsListener);
                else genre.requestPlaylists(playlistsListener);
            } else {
                ((Activity) getContext()).runOnUiThread(hideProgressRunnable);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public int getCount() {
        // Reports no rows while a load runs, so the list looks empty until playlistsListener's
        // refresh. For example, a genre that already holds 12 playlists counts as 0 during a
        // reload.
        Results<Playlist> playlists = (genre != null && !isLoading()) ? genre.getPlaylists() : null;
        return (playlists != null) ? playlists.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Does not check isLoading, so positions are answered from whatever the genre holds. It
        // returns null without a genre or a list.
        Results<Playlist> playlists = (genre != null) ? genre.getPlaylists() : null;
        return (playlists != null) ? playlists.getAt(position) : null;
    }
}
