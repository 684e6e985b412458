package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;

import roboguice.util.Ln;

/**
 * Adapter over the playlist central's top playlists.
 */
public class RhapsodyTopPlaylistsAdapter extends RhapsodyFeaturedPlaylistsAdapter
{
	public RhapsodyTopPlaylistsAdapter(Context context, Room room, RhapsodyPlaylistCentral central)
	{
		super(context, room, central);
	}

	@Override
    public boolean isLoading()
    {
		// This is false when central is null or the query throws.
		boolean loading = false;
		try {
	        if (central != null)
	        {
	        	loading = central.isTopPlaylistsLoading();
	        }
		} catch (Exception e) { Ln.e(e); }
        return loading;
    }
	
	@Override
	public void loadPlaylists()
	{
		try{
			boolean hideProgress = true;
	        if (central != null) {
	        	// The listener path runs only while the top playlists are still to be asked for;
	        	// otherwise progress is hidden at the end.
	        	if (central.needsTopPlaylists())
	        	{
	        		((Activity) getContext()).runOnUiThread(showProgressRunnable);
	        		hideProgress = false;
	        		// A new listener is built per call, and onPlaylistsUpdated runs on the callback's
	        		// thread after the refresh is posted.
	        		RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener topPlaylistsListener = new RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener() {
						@Override
						public void onTopPlaylistsLoaded(RhapsodyPlaylistCentral central) {
							((Activity) getContext()).runOnUiThread(refreshRunnable);
				        	((Activity) getContext()).runOnUiThread(hideProgressRunnable);
							if (listener != null)
								listener.onPlaylistsUpdated();
						}
					};
					if (central.isTopPlaylistsLoading())
					{
						central.queueTopPlaylistsListener(topPlaylistsListener);						
					}
					else
	        		{
	            		if (central.requestTopPlaylists(topPlaylistsListener)){
	            			
	            		} else {
	            			hideProgress = true;
	            		}
					}
	        	}
	        	if (hideProgress)
	        	{
	        		((Activity) getContext()).runOnUiThread(hideProgressRunnable);
	        	}
	        }
		} catch (Exception e) { Ln.e(e); }
		}
	
	@Override
	public int getCount()
	{
		int count = 0;
		try{
			// The count is 0 when isTopPlaylistsLoading is true, when the list is null, or when
			// a call throws, including on a null central.
			if (!central.isTopPlaylistsLoading()) {
				Results<Playlist> playlists = central.getTopPlaylists();
			    if (playlists != null)
			    {
			    	count = playlists.getCount();
				}
			}
		} catch (Exception e) { Ln.e(e); }
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// This returns null when the list is missing or the lookup throws, and it applies no
		// loading check.
		Result result = null;
		try{
			Results<Playlist> playlists = central.getTopPlaylists();
		    if (playlists != null)
		    {
		    	result = playlists.getAt(position);
			}
		} catch (Exception e) { Ln.e(e); }
		return result;
	}
}
