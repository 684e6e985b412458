/*
 * Feeds an album list from the Rhapsody music guide's recommended albums. updateListItems either
 * starts a load, joins one already running, or takes the finished list, and then clears the
 * section data and posts progress and section updates to the UI thread. The load listener posts
 * refresh and hide-progress runnables and tells the album listener that the library changed.
 * getCount and getItem show rows only from the albums field, and only while isListLoading is
 * false.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Album;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * The Rhapsody recommended albums.
 */
public class RhapsodyRecommendsAlbumsAdapter extends RhapsodyAlbumsAdapter 
{

	public RhapsodyRecommendsAlbumsAdapter(Context context, Navigator nav, OnAlbumSelectedListener listener)
	{
		// The room and director come from the navigator when the adapter is built, and null goes
		// in the parent's third slot, where the artist adapter in this package passes an Artist.
		super(context, nav.getCurrentRoom(), null, nav.getDirector(), listener);
		listsItsOwn = true;
		showAddButton = true;
	}

	@Override
	protected boolean isListLoading()
	{
		// Any failure, such as a null from getRhapsody, is logged and reported as not loading, so
		// an error does not keep getCount at 0.
		boolean refresh = false;
		try {
			RhapsodyMusicGuide musicGuide = director.getRhapsody().getMusicGuide();
			if (musicGuide != null){
				refresh = musicGuide.isRecommendedAlbumsLoading();
			}
		} catch (Exception e) { Ln.e(e); }
		return refresh;
	}
	
	@Override
	public void updateListItems()
	{
		try{
			// Locking on the adapter keeps two updates from interleaving their writes to albums
			// and the section fields; the posted runnables run later on the UI thread, outside the
			// lock.
			synchronized (this) {
				Ln.v("** Updating Rhapsody Recommends List Adapter.");
				Results<Album> albums = null;
				RhapsodyMusicGuide musicGuide = director.getRhapsody().getMusicGuide();
				boolean hideProgress = true;
				boolean notifySections = true;
				if (musicGuide != null)
				{
					// A load is started or joined both when albums are needed and when a load is
					// already running; in either case albums stays null, so the list is emptied
					// until the listener fires.
					if (musicGuide.needsRecommendedAlbums() || musicGuide.isRecommendedAlbumsLoading()){
						((Activity) context).runOnUiThread(showProgressRunnable);
						RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener loadListener = new RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener(){
							@Override
							public void onRecommendsAlbumsLoaded(RhapsodyMusicGuide guide)
							{
								((Activity) context).runOnUiThread(refreshRunnable);
					        	((Activity) context).runOnUiThread(hideProgressRunnable);
					        	if (listener != null)
									listener.onLibraryUpdated();
							}};
						if (!musicGuide.isRecommendedAlbumsLoading()) {
							Ln.v("* Retrieving Rhapsody Recommends.");
			        		// If the request fails, progress is hidden here because no callback
			        		// will do it later.
			        		if (!musicGuide.requestRecommendedAlbums(loadListener)){
					        	((Activity) context).runOnUiThread(hideProgressRunnable);
							}
			    		} else {
			    			Ln.v("* Already retrieving Rhapsody Recommends, adding adapter listener.");
							musicGuide.queueRecommendedAlbumsListener(loadListener);
			    		}
		        		// Progress stays visible here; the listener hides it, or the failure
		        		// branch above does.
		        		hideProgress = false;
					} else {
						// On this branch the rows come from the recommended albums.
						albums = musicGuide.getRecommendedAlbums();
						hideProgress = true;
					}
				}
				this.albums = albums;
				// The section data is dropped on every update, so no section index from an earlier
				// album list survives.
				sectionIndexMap = null;
				sectionLabels = null;
				// Example: while the guide is loading, albums is null and hideProgress is false,
				// so nothing is posted after the show-progress runnable. With a null guide, albums
				// is also null but hideProgress stays true, so progress is hidden and no sections
				// are sent.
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
			}
		} catch (Exception e) { Ln.e(e); }
	}
	
	@Override
	public int getCount()
	{
		int count = 0;
		try{
			// Rows are hidden while isListLoading() is true, even if albums is set.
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
