package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.view.ViewGroup;

import com.galdetix.director.audio.Artist;
import com.galdetix.myhome.navigator.Navigator;

/**
 * Artists of the streaming-music service in a list, each row the artist's name. A subclass fills
 * results with the list it shows (onDataChanged).
 */
public class RhapsodyMusicArtistsAdapter extends RhapsodyMusicAdapter<Artist> implements AbsListView.OnScrollListener {

    public RhapsodyMusicArtistsAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /** Whether the rows show the artist's picture; a subclass may leave it out. */
    protected boolean showsCoverArt() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder holder = (RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder) view.getTag();
        if (holder != null && holder.coverArt != null) {
            holder.coverArt.setVisibility(showsCoverArt() ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
