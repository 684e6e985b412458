/*
 * Album adapter whose items come from a one-time album search on the director's Rhapsody service;
 * loadAudioLibrary supplies no library. updateListItems starts the search and sets isSearching,
 * and SearchResultsListener stores the results and clears the flag. While a search runs, getCount
 * is 0 and getItem returns null. A null or empty result marks the search finished so it is not
 * retried.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.rhapsody.RhapsodySearch;
import com.galdetix.myhome.navigator.Navigator;

import java.util.ArrayList;

import roboguice.util.Ln;

public class RhapsodyAlbumsSearchAdapter extends RhapsodyAlbumsAdapter {
    protected boolean isSearching = false;
    protected boolean searchFinished =false;
    protected ArrayList<Album> results;
    protected String query;
    
    public RhapsodyAlbumsSearchAdapter(Context context, Navigator navigator,AlbumsAdapter.OnAlbumSelectedListener listener, String query) {
        super(context, navigator.getCurrentRoom(), null, navigator.getDirector(), listener);

        this.query = query;
        // Search results show the add button.
        this.showAddButton = true;
    }
    
    @Override
    public void updateListItems(){
        try {
	        RhapsodySearch search = director.getRhapsody().getSearch();
	        if (search == null || query == null)
	            return;
	        // A search starts only when none is running, no results are held, and the last one did
	        // not come back empty.
	        if (!isSearching && (results == null || results.size() == 0) && !searchFinished) {
		        isSearching = true;
	            // A false return means no search began, so the flag is reset and progress is
	            // hidden at once.
	            if (!search.searchAlbums(query, new SearchResultsListener(this))) {
	                isSearching = false;
	                ((Activity)context).runOnUiThread(hideProgressRunnable );
	            }
	        }
	        // Sections are always cleared. When results exist, the outside listener is told of the
	        // change on the UI thread.
	        sectionIndexMap = null;
	        sectionLabels = null;
	        if (results != null)
	            ((Activity)context).runOnUiThread(new SectionsChangedTask(this));
	        
	    }
        catch (Exception e) {
            Ln.e(e);
        }
    }
    
    @Override
    protected boolean isListLoading(){
        return isSearching;
    }
    
    @Override
    public int getCount(){
        int count = 0;
        try {
            if ( ! isListLoading()){
	            if (results != null)
	                count = results.size();
	        }
        }
        catch (final Exception e) {
            Ln.e(e);
        }
        
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        Object item = null;
        try {
            if (!isListLoading()) {
                if (results != null)
                    item = results.get(position);
            }
        }
        catch (final Exception e) {
            Ln.e(e);
        }
        
        return item;
    }

    @Override
    protected AudioLibrary loadAudioLibrary()
    {
        return null;
    }
}
