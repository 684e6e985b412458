/*
 * Shows the top albums of one artist. updateListItems checks whether the artist is refreshing: if
 * so, it shows progress and either requests the top albums or queues a listener on a load already
 * running, leaving the list empty. If not, it takes the artist's current top albums. The listener
 * posts refresh and hide-progress runnables to the UI thread and tells the album listener.
 * getCount and getItem give rows only when albums is set and isListLoading is false.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;

import roboguice.util.Ln;

/**
 * The top albums for an artist.
 */
public class RhapsodyTopAlbumsForArtistAdapter extends RhapsodyAlbumsAdapter 
{

	public RhapsodyTopAlbumsForArtistAdapter(Context context, Room room, Artist artist, Director director, OnAlbumSelectedListener listener)
	{
		super(context, room, artist, director, listener);
		listsItsOwn = true;
		showAddButton = true;
	}

	@Override
	public void updateListItems()
	{
		try{
			Results<Album> albums = null;
			boolean hideProgress = true;
			boolean notifySections = true;
			if (artist != null)
			{
				// The branch is chosen by isRefreshing, while the choice inside it between
				// requesting and queueing uses isTopAlbumsLoading.
				if (artist.isRefreshing()){
					((Activity) context).runOnUiThread(showProgressRunnable);
					Artist.OnArtistTopAlbumsListener topAlbumsListener = new Artist.OnArtistTopAlbumsListener() {
						@Override
						public void onTopAlbumsChanged(Artist artist)
						{
							((Activity) context).runOnUiThread(refreshRunnable);
				        	((Activity) context).runOnUiThread(hideProgressRunnable);
				        	if (listener != null)
								listener.onLibraryUpdated();
						}};
		        	if (!artist.isTopAlbumsLoading()) {
			    		// A failed request leaves no callback to hide progress; it is hidden here.
			    		if (!artist.requestTopAlbums(topAlbumsListener)){
				        	((Activity) context).runOnUiThread(hideProgressRunnable);
						}
		    		} else {
		    			artist.queueTopAlbumsListener(topAlbumsListener);
		    		}
		        	// Progress is left visible; the listener hides it, or the failure branch above
		        	// does.
		        	hideProgress = false;
				} else {
					// Otherwise the rows come from the artist's top albums.
					albums = artist.getTopAlbums();
				}
			}
			this.albums = albums;
			sectionIndexMap = null;
			sectionLabels = null;
			// With a null artist or while the artist is refreshing, albums is null, so no section
			// change is posted; progress is hidden only when no load was started.
			if (albums == null)
			{
				notifySections = false;
			}
			if (hideProgress){
				((Activity) context).runOnUiThread(hideProgressRunnable);
			}
			if (notifySections)
			{
				((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null)
							listener.onSectionsChanged(getSectionArray());
					}
				});
			}
		} catch (Exception e) { Ln.e(e); }
	}
	
	@Override
	protected boolean isListLoading()
	{
		// A null artist counts as loading, so getCount returns 0 and getItem returns null for it,
		// while an exception counts as not loading.
		boolean refresh = true;
		try {
			if (artist != null){
				refresh = artist.isTopAlbumsLoading();
			}
		} catch (Exception e) { Ln.e(e); refresh = false; }
		return refresh;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		try{
			// The count is 0 when no albums are set or when isListLoading() is true.
			if (albums != null && !isListLoading()) {
		    	count = albums.getCount();
			}
		} catch (Exception e) { Ln.e(e); }
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		Result result = null;
		try{
			if (albums != null && !isListLoading()) {
		    	result = albums.getAt(position);
			}
		} catch (Exception e) { Ln.e(e); }
		return result;
	}
}
