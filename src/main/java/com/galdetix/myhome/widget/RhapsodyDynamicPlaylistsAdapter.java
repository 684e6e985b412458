/*
 * Lists Rhapsody dynamic playlists from the central held by the featured-playlists parent.
 * loadPlaylists asks central for them when it reports they are needed, showing progress and either
 * starting a request or queuing behind one already running; the listener then refreshes, hides
 * progress and tells the adapter's own listener. The overridden isLoading, getCount and getItem
 * read only the dynamic-playlist flag and list, so the featured flag and list are not consulted by
 * them.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener;

import roboguice.util.Ln;

/**
 * Reuses the featured-playlist adapter and its central, but reads the dynamic-playlist flags and
 * list.
 */
public class RhapsodyDynamicPlaylistsAdapter extends RhapsodyFeaturedPlaylistsAdapter
{
	public RhapsodyDynamicPlaylistsAdapter(Context context, Room room, RhapsodyPlaylistCentral central){
		super(context, room, central);
	}
	
	@Override
	public boolean isLoading() {
		boolean returnValue = false;
		
		try {
			if (central != null) {
				// True while the dynamic playlists are on their way; getCount is zero in that
				// same state.
				returnValue = central.isDynamicPlaylistsLoading();
			}
		} catch (Exception e) {
			Ln.e(e);
		}		
		
		return returnValue;
	}
	
	@Override
	public void loadPlaylists() {
		try {
			// Stays true only when central does not need dynamic playlists, and progress is then
			// hidden at once; with a null central nothing is posted.
			boolean dismissProgress = true; 
			if (central != null) {								
				if (central.needsDynamicPlaylists()) {
					((Activity) getContext()).runOnUiThread(showProgressRunnable);
					dismissProgress = false;
					
					RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener = new RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener() {

						@Override
						public void onDynamicPlaylistsLoaded(
								RhapsodyPlaylistCentral central)
						{
							((Activity) getContext()).runOnUiThread(refreshRunnable);
							((Activity) getContext()).runOnUiThread(hideProgressRunnable);
							// Qualified with the outer instance so it names the adapter's field,
							// not the local listener variable being declared.
							if (RhapsodyDynamicPlaylistsAdapter.this.listener != null) {
								RhapsodyDynamicPlaylistsAdapter.this.listener.onPlaylistsUpdated();
							}
						}
					};

					// The request is made only while isDynamicPlaylistsLoading() is false;
					// otherwise this new instance is passed to queueDynamicPlaylistsListener.
					boolean unsubscribe = central.isDynamicPlaylistsLoading();
					if (!unsubscribe) {
						central.requestDynamicPlaylists(listener);
					}

					if (unsubscribe) {
						central.queueDynamicPlaylistsListener(listener);
					}
				}

				if (dismissProgress) {
					((Activity) getContext()).runOnUiThread(hideProgressRunnable);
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
			// A null central throws here, and the count falls back to zero through the catch.
			if (!central.isDynamicPlaylistsLoading()) {
				Results<Playlist> playlists = central.getDynamicPlaylists();
				if (null != playlists) {					
					// Count is the number of dynamic playlists.
					returnValue = playlists.getCount();
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		
		return returnValue;
	}
	
	@Override
	public Object getItem(int position) {
		Object returnValue = null;
		
		try {
			// No loading check here, unlike getCount; an out-of-range position or null central
			// ends in the catch and yields null.
			Results<Playlist> playlists = central.getDynamicPlaylists();
			if (null != playlists) {
				returnValue =  playlists.getAt(position);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		
		return returnValue;
	}	
}
