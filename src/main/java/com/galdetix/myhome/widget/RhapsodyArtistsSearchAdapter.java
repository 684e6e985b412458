/*
 * Shows the artists found by a Rhapsody search for a fixed query instead of library contents.
 * loadArtists starts at most one search at a time, and the result callback stores the list,
 * records whether it was empty, clears searching and posts a refresh and hide-progress to the UI
 * thread. The searching flag is what isLoadingItemsBase returns, so isLoading, getCount and
 * getItem all report nothing until the callback has run. Section headers are hidden and no section
 * mapping is offered.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.rhapsody.RhapsodySearch;
import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForArtistResults;
import com.galdetix.myhome.navigator.Navigator;

import java.util.ArrayList;

import roboguice.util.Ln;

public class RhapsodyArtistsSearchAdapter extends RhapsodyArtistsAdapter 
{
	protected String query;
	protected Navigator navigator;
	
	protected ArrayList<Artist> artists;
	protected boolean searching = false;
	protected boolean noResults = false;

	public RhapsodyArtistsSearchAdapter(Context context, Navigator navigator, String query) 
	{
		// Room is null, so the inherited loadAudioLibrary never sets library; the data comes only
		// through the navigator's director.
		super(context, null);
		this.query = query;
		this.navigator = navigator;
	}
	
	@Override
	protected boolean isPlayEnabled()
	{
		return false;
	}
	
	@Override
	public void updateHeaderAlpha(View view, int groupPosition, int alpha)
	{
		try {
			//hide/consume the headers because they're unnecessary...
			view.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	public int getSectionForPosition(int position)
	{
		// Every position maps to -1, and every section to -1, so no section index is offered.
		return -1;
	}
	
	@Override
	public int getPositionForSection(int sectionPosition)
	{
		return -1;
	}
	
	@Override
	protected boolean isLoadingItemsBase() {
		return searching;
	}

	@Override
	public void loadArtists() 
	{
		try {			
			if (navigator != null) {
				RhapsodySearch search = navigator.getDirector().getRhapsody().getSearch();
				if (search != null) {
					// A search starts only when none is running, no results are held and an
					// earlier search did not come back empty; an empty result is therefore not
					// retried by this instance.
					if (!searching && (artists == null || artists.size() == 0) && !noResults) {
						searching = true;

							boolean succeeded = search.searchArtists(query, new RhapsodySearch$OnSearchForArtistResults() {
								@Override
								public void onArtistsFound(ArrayList<Artist> artists) {
									RhapsodyArtistsSearchAdapter.this.artists = artists;
									RhapsodyArtistsSearchAdapter.this.noResults = artists == null || artists.size() == 0;
									RhapsodyArtistsSearchAdapter.this.searching = false;
									((Activity) context).runOnUiThread(refreshRunnable);
									((Activity) context).runOnUiThread(hideProgressRunnable);
									
									if (listener != null)
										listener.onArtistsUpdated();
								}});

							// On a refused request the flag is reset so a later loadArtists call
							// can try again, and progress is hidden.
							if (!succeeded) {
								searching = false;
								((Activity)context).runOnUiThread(hideProgressRunnable);
							}
					}

					//sections are always refreshed...
					sectionIndexMap = null;
					sectionTitles = null;

					/* if the results are already cached, send the sections up
					 */
					boolean resultsAvailable = (artists != null ? true : false);  
					// A list held from an earlier call, even an empty one, has its freshly rebuilt
					// section titles sent to the listener on the UI thread.
					if (resultsAvailable)
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (listener != null)
								listener.onSectionsChanged(getSectionTitles());
						}
					});
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public int getCount() {
		int returnValue = 0;
		try {
			if (!isLoadingItemsBase() && artists != null) {
				returnValue = (artists != null ? artists.size() : 0);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		return returnValue > 0 ? returnValue : 0;
	}

	@Override
	public Object getItem(int position) {
		Object returnValue = null;
		try {
			if (!isLoadingItemsBase() && artists != null) {
				// An out-of-range position throws inside the try, is logged, and yields null.
				returnValue = artists.get(position);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		return returnValue;
	}

}
