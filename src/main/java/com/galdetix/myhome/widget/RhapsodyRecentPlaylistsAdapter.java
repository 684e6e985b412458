package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;

import roboguice.util.Ln;

/**
 * Adapter over the playlist central's recent playlists. It replaces the loading check, the load
 * step, the row count and the item lookup of the featured adapter.
 */
public class RhapsodyRecentPlaylistsAdapter extends RhapsodyFeaturedPlaylistsAdapter
{
	public RhapsodyRecentPlaylistsAdapter(Context context, Room room, RhapsodyPlaylistCentral central)
	{
		super(context, room, central);
	}

	@Override
    public boolean isLoading()
    {
		// This stays false when central is null or the query throws; exceptions are logged and
		// never propagated.
		boolean loading = false;
		try {
	        if (central != null) {
	        	loading = central.isRecentPlaylistsLoading();
	        }
		} catch (Exception e) { Ln.e(e); }
        return loading;
    }
	
	@Override
	public void loadPlaylists()
	{
		try{
			// Progress is hidden at the end unless a load listener was set up; in that case the
			// listener hides it once playlists arrive.
			boolean hideProgress = true;
	        if (central != null) {
	        	if (central.needsRecentPlaylists())
	        	{
	        		((Activity) getContext()).runOnUiThread(showProgressRunnable);
	        		hideProgress = false;
	        		// A new listener instance is built on every call, so separate calls never
	        		// share a callback object.
	        		RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener playlistsListener = new RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener() {
						@Override
						public void onRecentPlaylistsLoaded(RhapsodyPlaylistCentral central) {
							((Activity) getContext()).runOnUiThread(refreshRunnable);
				        	((Activity) getContext()).runOnUiThread(hideProgressRunnable);
							// onPlaylistsUpdated runs on the thread that delivers the callback, not on
							// the UI thread.
							if (listener != null)
								listener.onPlaylistsUpdated();
						}
					};
					if (central.isRecentPlaylistsLoading())
					{
						central.queueRecentPlaylistsListener(playlistsListener);
					}
					else
	        		{
	            		if (central.requestRecentPlaylists(playlistsListener)){
	            			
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
		// The count stays 0 while the recent playlists are loading, when the list is null, or
		// when a call throws, including on a null central.
		int count = 0;
		try{
			if (!central.isRecentPlaylistsLoading()) {
				Results<Playlist> playlists = central.getRecentPlaylists();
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
		// This returns null for a missing list or a failed lookup, and it does not apply the
		// isRecentPlaylistsLoading check that getCount uses.
		Result result = null;
		try{
			Results<Playlist> playlists = central.getRecentPlaylists();
		    if (playlists != null)
		    {
		    	result = playlists.getAt(position);
			}
		} catch (Exception e) { Ln.e(e); }
		return result;
	}
}
