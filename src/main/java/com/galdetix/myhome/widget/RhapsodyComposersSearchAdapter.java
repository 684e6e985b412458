/*
 * Reuses the artist-search adapter's state, counting and item access, but fills the artist list
 * from a composer search for the same query. loadArtists follows the parent's steps: one search at
 * a time while nothing is held and no empty result was seen, a callback that stores the list and
 * clears searching, then section titles rebuilt and sent whenever a list is held.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.rhapsody.RhapsodySearch;
import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForComposersResults;
import com.galdetix.myhome.navigator.Navigator;

import java.util.ArrayList;

import roboguice.util.Ln;

public class RhapsodyComposersSearchAdapter extends RhapsodyArtistsSearchAdapter {
	
	public RhapsodyComposersSearchAdapter(Context context, Navigator navigator, String query) {
		super(context, navigator, query);
	}
	
	@Override
	public void loadArtists() {
		try {			
			if (navigator != null) {
				RhapsodySearch search = navigator.getDirector().getRhapsody().getSearch();
				if (search != null) {
					if (!searching && (artists == null || artists.size() == 0) && !noResults) {
						searching = true;

							// Composers arrive as Artist objects, so the inherited getCount and
							// getItem serve them unchanged.
							boolean succeeded = search.searchComposers(query, new RhapsodySearch$OnSearchForComposersResults() {

								@Override
								public void onComposersFound(ArrayList<Artist> artists) {
									RhapsodyComposersSearchAdapter.this.artists = artists;
									// A null or empty list sets noResults, which stops further
									// searches by this instance.
									RhapsodyComposersSearchAdapter.this.noResults = artists == null || artists.size() == 0;
									RhapsodyComposersSearchAdapter.this.searching = false;
									((Activity) context).runOnUiThread(refreshRunnable);
									((Activity) context).runOnUiThread(hideProgressRunnable);
									
									if (listener != null)
										listener.onArtistsUpdated();
								}});

							if (!succeeded) {
								// Clearing searching here lets a later call retry after a refused
								// request.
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
}
