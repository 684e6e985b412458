/*
 * Shows one genre's new albums in the parent class's album list and loads them from the genre when
 * needed. The parent is built with null in the argument after room, and listsItsOwn is set, so
 * albums is filled here. updateListItems reads the genre's list at once and, when a load is
 * needed, shows progress and requests or joins it. newAlbumsListener then stores the fresh list
 * and posts refreshRunnable and hideProgressRunnable.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Room;

import roboguice.util.Ln;

/** The albums a genre has new this week on the streaming-music service. */
public class RhapsodyNewAlbumsForGenreAdapter extends RhapsodyAlbumsAdapter {

    protected final Genre genre;

    public RhapsodyNewAlbumsForGenreAdapter(Context context, Room room, Genre genre, Director director, OnAlbumSelectedListener listener) {
        super(context, room, null, director, listener);
        this.genre = genre;
        listsItsOwn = true;
    }

    private final Genre.OnGenreNewAlbumsUpdateListener newAlbumsListener = new Genre.OnGenreNewAlbumsUpdateListener() {
        @Override
        public void onGenreNewAlbumsUpdated(Genre genre) {
            // Stored before the refresh is posted, so the refresh sees the new list. The list
            // comes from the genre passed to the callback.
            albums = genre.getNewAlbums();
            ((Activity) context).runOnUiThread(refreshRunnable);
            ((Activity) context).runOnUiThread(hideProgressRunnable);
        }
    };

    @Override
    public void updateListItems() {
        try {
            // With no genre nothing loads, and albums keeps its earlier value.
            if (genre == null) return;
            if (genre.needsNewAlbums() || genre.isLoadingNewAlbums()) {
                ((Activity) context).runOnUiThread(showProgressRunnable);
                if (genre.isLoadingNewAlbums()) genre.queueNewAlbumsListener(newAlbumsListener);
                else genre.requestNewAlbums(newAlbumsListener);
            } else {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            albums = genre.getNewAlbums();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected boolean isListLoading() {
        // False without a genre.
        return genre != null && genre.isLoadingNewAlbums();
    }
}
