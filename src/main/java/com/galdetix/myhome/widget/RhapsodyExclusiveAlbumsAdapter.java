package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Album;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener;

import roboguice.util.Ln;

/**
 * Exclusive albums from the current room's music guide, with no genre filter.
 */
public class RhapsodyExclusiveAlbumsAdapter extends RhapsodyAlbumsAdapter
{
	public RhapsodyExclusiveAlbumsAdapter(Context context, Room room, Director director, AlbumsAdapter.OnAlbumSelectedListener listener){
		super(context, room, null, director, listener);
		listsItsOwn = true;
		showAddButton = true;
	}
	
	
	@Override
	public void updateListItems() {
		try {
			boolean dismissProgress = true;
			RhapsodyMusicGuide musicGuide = director.getRhapsody().getMusicGuide();

			Results<Album> albums = null;
			if (musicGuide != null) {
				// While the exclusive albums are to be asked for or on their way, albums stays
				// null and the listener delivers the update; otherwise they are taken directly.
				if (musicGuide.needsExclusiveAlbums() || musicGuide.isExclusiveAlbumsLoading()) {
					
					//run progress on UI.
					((Activity) context).runOnUiThread(showProgressRunnable);
					
					RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener = new RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener() {

						@Override
						public void onExclusiveAlbumsLoaded(RhapsodyMusicGuide guide) {
							((Activity) context).runOnUiThread(refreshRunnable);
							((Activity) context).runOnUiThread(hideProgressRunnable);

							if (RhapsodyExclusiveAlbumsAdapter.this.listener != null) {
								RhapsodyExclusiveAlbumsAdapter.this.listener.onLibraryUpdated();
							}
						}
					};

					// The albums are asked for unless they are on their way
					// (isExclusiveAlbumsLoading), and progress is hidden at once if asking fails;
					// otherwise this listener joins the load on its way
					// (queueExclusiveAlbumsListener).
					boolean unsubscribe = musicGuide.isExclusiveAlbumsLoading();
					if (!unsubscribe) {
						if (!musicGuide.requestExclusiveAlbums(listener)) {
							((Activity) context).runOnUiThread(hideProgressRunnable);
						}
					}

					if (unsubscribe) {
						musicGuide.queueExclusiveAlbumsListener(listener);
					}

					// Skips the final hide step; the callback or the failed registration above
					// takes care of it.
					dismissProgress = false;
				} else {
					albums = musicGuide.getExclusiveAlbums();
				}

			}

			//set albums and let the listener know about results.
			this.albums = albums;
			// Section caches are cleared on every call so they are rebuilt from the new albums.
			sectionIndexMap = null;
			sectionLabels = null;
			// In the listener path albums is null, so no sections are posted here.
			boolean notify = albums != null ? true : false;

			//hide progress on ui thread (if applicable)
			if (dismissProgress) {
				((Activity) context).runOnUiThread(hideProgressRunnable);
			}

			//notify listener (if applicable)
			if (notify) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onSectionsChanged(getSectionArray());
						}
					}
				});
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	protected boolean isListLoading()
	{
		boolean returnValue = false;
		
		try {
			RhapsodyMusicGuide musicGuide = director.getRhapsody().getMusicGuide();
			// No music guide counts as true, which makes getCount zero and getItem null.
			returnValue = (musicGuide != null ? musicGuide.isExclusiveAlbumsLoading() : true);
		} catch (Exception e) {
			Ln.e(e);
		}
		
		return returnValue;
	}
	
	@Override
	public int getCount() {		
		
		int returnValue = 0;
		
		try {
			
			// Items appear only while isListLoading() is false; the count is albums.getCount().
			if (albums != null && !isListLoading()) {
				returnValue = albums.getCount();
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
			if (albums != null && !isListLoading()) {
				returnValue = albums.getAt(position);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		
		return returnValue;
	}
}
