/*
 * Receives album search results for the search adapter. It stores the list, marks the search
 * finished when nothing came back, and clears the searching flag. It then posts a refresh and the
 * hiding of progress, and finally notifies the outside listener.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.Album;
import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForAlbumsResults;

import java.util.ArrayList;

class SearchResultsListener implements RhapsodySearch$OnSearchForAlbumsResults
{
    final RhapsodyAlbumsSearchAdapter adapter;
    
    SearchResultsListener(RhapsodyAlbumsSearchAdapter a) {
        adapter = a;
    }

    @Override
    public void onAlbumsFound(ArrayList<Album> albums) {
	    adapter.results = albums;
	    // Once set, searchFinished stops updateListItems from searching again after an empty or
	    // null result.
	    adapter.searchFinished = (albums == null || albums.size() == 0);
	    adapter.isSearching = false;
	    ((Activity)adapter.context).runOnUiThread(adapter.refreshRunnable);
	    ((Activity)adapter.context).runOnUiThread(adapter.hideProgressRunnable );
        // This runs on the calling thread, so the posted refresh may not have happened yet.
        if (adapter.listener != null) {
            adapter.listener.onLibraryUpdated();
        }
    }
}
