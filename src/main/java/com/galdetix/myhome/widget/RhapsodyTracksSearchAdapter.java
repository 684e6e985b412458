/*
 * Searches the streaming-music service's tracks for keyword and keeps the answer in tracks, which
 * getCount and getItem read. onDataChanged sends at most one search at a time, guarded by
 * searching. It stops sending once a search has returned tracks or returned none. The callback
 * stores the list, clears searching, refreshes the rows, hides progress and tells the selection
 * listener.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Song;
import com.galdetix.director.rhapsody.RhapsodySearch;
import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForTracksResults;
import com.galdetix.myhome.navigator.Navigator;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * The streaming-music service's tracks whose name holds the text searched for; the search runs
 * the first time the data changes, and a search that found nothing is not run again.
 */
public class RhapsodyTracksSearchAdapter extends RhapsodyMusicSongsAdapter {

    protected final String keyword;
    /**
     * Null until the first answer; a null answer is stored as an empty list.
     */
    protected ArrayList<Song> tracks;
    /**
     * True from sending until the answer arrives or the send fails. isLoading also reports it.
     */
    protected boolean searching;
    /**
     * Set by the callback when the answer is empty. Nothing clears it, so it blocks every later
     * search by this adapter.
     */
    protected boolean searchEmpty;

    public RhapsodyTracksSearchAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener, String keyword) {
        super(context, navigator, listener);
        this.keyword = keyword;
    }

    /** Runs the search through the service; false when it could not be sent. */
    protected boolean search(RhapsodySearch search, RhapsodySearch$OnSearchForTracksResults results) {
        // Subclasses can override this to send another query with the same callback. Returning
        // false makes onDataChanged undo the searching state.
        return search.searchTracks(keyword, results);
    }

    @Override
    public void onDataChanged() {
        try {
            // Example: a first call with a director sends the search, and calls during it return
            // here. After 5 tracks arrive, the size check turns every later call away too.
            if (director == null || searching || (tracks != null && tracks.size() > 0) || searchEmpty) return;
            // Set before sending, so a call that arrives before the answer is turned away by the
            // guard.
            searching = true;
            ((Activity) context).runOnUiThread(showProgressRunnable);
            if (!search(director.getRhapsody().getSearch(), new RhapsodySearch$OnSearchForTracksResults() {
                @Override
                public void onTracksFound(ArrayList<Song> found) {
                    // A null answer becomes an empty list, so getCount and the isEmpty check below
                    // never see null.
                    tracks = (found != null) ? found : new ArrayList<Song>();
                    searchEmpty = tracks.isEmpty();
                    searching = false;
                    ((Activity) context).runOnUiThread(notifyRunnable);
                    ((Activity) context).runOnUiThread(hideProgressRunnable);
                    if (listener != null) listener.onSearchResultsChanged();
                }
            })) {
                // The send failed and nothing is in flight. Clearing searching lets the next
                // onDataChanged try again.
                searching = false;
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public boolean isLoading() {
        return searching;
    }

    @Override
    public int getCount() {
        return (tracks != null) ? tracks.size() : 0;
    }

    @Override
    public Song getItem(int position) {
        // Positions out of range, or any position before the first answer, give null rather than
        // throwing.
        return (tracks != null && position >= 0 && position < tracks.size()) ? tracks.get(position) : null;
    }
}
