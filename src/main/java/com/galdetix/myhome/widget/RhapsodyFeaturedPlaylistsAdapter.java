package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener;

import roboguice.util.Ln;

/**
 * Playlist adapter backed by the featured playlists of central, which is fixed at construction
 * and may be null.
 */
public class RhapsodyFeaturedPlaylistsAdapter extends RhapsodyPlaylistsAdapter {
	protected final RhapsodyPlaylistCentral central;

	public RhapsodyFeaturedPlaylistsAdapter(Context context, Room room, RhapsodyPlaylistCentral central) {
		super(context, room);
		this.central = central;
	}

	@Override
	public boolean isLoading() {
		boolean returnValue = false;

		try {
			if (central != null) {
				// True while the featured playlists are on their way; getCount is zero then.
				returnValue = central.isFeaturedPlaylistsLoading();
			}
		} catch (Exception e) {
			Ln.e(e);
		}

		return returnValue;
	}

	@Override
	public void loadPlaylists()
	{
		try {
			boolean dismissProgress = true;
			if (central != null) {
				// The listener path runs only when needsFeaturedPlaylists() is true; otherwise
				// progress is hidden immediately.
				if (central.needsFeaturedPlaylists()) {
					((Activity) getContext()).runOnUiThread(showProgressRunnable);
					dismissProgress = false;

					RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener = new RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener() {

						@Override
						public void onFeaturedPlaylistsLoaded(RhapsodyPlaylistCentral central) {
							((Activity) getContext()).runOnUiThread(refreshRunnable);
							((Activity) getContext()).runOnUiThread(hideProgressRunnable);
							if (RhapsodyFeaturedPlaylistsAdapter.this.listener != null) {
								RhapsodyFeaturedPlaylistsAdapter.this.listener.onPlaylistsUpdated();
							}
						}};

					// The playlists are requested with the listener only while
					// isFeaturedPlaylistsLoading() is false; otherwise this new instance is queued
					// with queueFeaturedPlaylistsListener to hear when that load ends.
					boolean unsubscribe = central.isFeaturedPlaylistsLoading();
					if (!unsubscribe) {
						central.requestFeaturedPlaylists(listener);
					}

					if (unsubscribe) {
						central.queueFeaturedPlaylistsListener(listener);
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
			// central is not null-checked here; a null central ends in the catch and the count
			// stays zero.
			if (!central.isFeaturedPlaylistsLoading()) {
				Results<Playlist> results = central.getFeaturedPlaylists();
				if (null != results) {
					returnValue = results.getCount();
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
			Results<Playlist> results = central.getFeaturedPlaylists();
			if (null != results) {
				returnValue = results.getAt(position);
			}
		} catch (Exception e) {
			Ln.e(e);
		}

		return returnValue;
	}

	@Override
	protected boolean showAddButton()
	{
		// Always true, so subclasses show the add button unless they override this.
		return true;
	}
}
