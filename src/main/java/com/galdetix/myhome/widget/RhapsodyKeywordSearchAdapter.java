/*
 * Runs one Rhapsody keyword track search when the data-change hook fires and no tracks are held
 * yet. onDataChanged starts the search through the director's RhapsodySearch and shows progress.
 * The result callback stores the tracks and records whether they were empty. It then clears
 * searching, posts notifyRunnable and hideProgressRunnable to the UI thread, and tells the
 * listener.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForTracksResults;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Song;
import com.galdetix.director.rhapsody.RhapsodySearch;
import com.galdetix.myhome.navigator.Navigator;

import java.util.ArrayList;

import roboguice.util.Ln;

public class RhapsodyKeywordSearchAdapter extends RhapsodyTracksSearchAdapter
{
	/******************************* Constructor ******************************/
	
	public RhapsodyKeywordSearchAdapter(Context ctx, Navigator nav, OnRhapsodyMusicSelectedListener listener, String keyword)
	{
		super(ctx, nav, listener, keyword);
	}
	
	@Override
	public void onDataChanged()
	{
		try
		{
			if (director == null)
			{
				Ln.e("No Director!  Unable to get track keyword results.");
			}
			else
			{
				RhapsodySearch search = director.getRhapsody().getSearch();
				
				// Example: a search that returned nothing sets searchEmpty, so later calls with an
				// empty list do not start the same search again; while searching is true, repeat
				// calls also return.
				if (!searching && (tracks == null || tracks.size() == 0) && !searchEmpty)
				{
					// Set before the request goes out, so a call that arrives while the search is
					// running sees the flag and starts nothing.
					searching = true;
					((Activity) context).runOnUiThread(showProgressRunnable);
					
					// A false return means the request did not start: no search is on its way, and
					// the progress bar is hidden.
					if (!search.searchTracksByKeyword(keyword, new RhapsodySearch$OnSearchForTracksResults()
							{
								@Override
								public void onTracksFound(ArrayList<Song> foundTracks)
								{
									try
									{
										// A null result is stored as an empty list, so tracks is
										// never left null after a finished search.
										if (foundTracks == null)
											foundTracks = new ArrayList<Song>();
										
										tracks = foundTracks;
										searchEmpty = (foundTracks == null || foundTracks.size() == 0);
										searching = false;
										((Activity)context).runOnUiThread(notifyRunnable);
										((Activity)context).runOnUiThread(hideProgressRunnable);
										
										if (listener != null)
											listener.onSearchResultsChanged();
									}
									catch (Exception e)
									{
										Ln.e(e);
									}
								}
							}))
					{
						searching = false;
						((Activity) context).runOnUiThread(hideProgressRunnable);
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}	
}
