/*
 * Builds each album row from the row the base class draws, then writes the album's artist into
 * that row's holder. The holder is the RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder kept in
 * the view's tag. A row without one, or without an artist view, keeps what the base drew.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.view.ViewGroup;

import com.galdetix.director.audio.Album;
import com.galdetix.myhome.navigator.Navigator;

/**
 * Albums of the streaming-music service in a list: each row the album's name and its artist. A
 * subclass fills results with the list it shows (onDataChanged).
 */
public class RhapsodyMusicAlbumsAdapter extends RhapsodyMusicAdapter<Album> implements AbsListView.OnScrollListener {

    public RhapsodyMusicAlbumsAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder holder = (RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder) view.getTag();
        Album album = getItem(position);
        if (holder != null && holder.artistView != null) {
            // A null album or a null artist name gives an empty string, which also clears text
            // left on a recycled row.
            holder.artistView.setText(album != null && album.getArtistName() != null ? album.getArtistName() : "");
        }
        return view;
    }

    /**
     * Scrolling needs no handling in this adapter; both callbacks are empty.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
