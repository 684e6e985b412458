/*
 * Lists a genre's top albums through the results field of the parent music-albums adapter.
 * onDataChanged either shows progress and requests the top albums or queues on a load already
 * running, or hides progress when none is needed. Unless a call throws, it then reads getTopAlbums
 * into results. The single listener posts notify and hide-progress runnables to the UI thread and
 * reports a search-results change.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.audio.Genre;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

/**
 * The top albums for a genre.
 */
public class RhapsodyTopAlbumsForGenreAdapter extends RhapsodyMusicAlbumsAdapter
{
	protected Genre genre;
	
	public RhapsodyTopAlbumsForGenreAdapter(Context context, Navigator nav, OnRhapsodyMusicSelectedListener listener, Genre genre)
	{
		super(context, nav, listener);
		this.genre = genre;
	}
	
	/**
	 * One listener instance per adapter is handed to every request and queue call.
	 */
	private final Genre.OnGenreTopAlbumsUpdateListener topAlbumsListener = new Genre.OnGenreTopAlbumsUpdateListener() {
		
		@Override
		public void onGenreTopAlbumsUpdated(Genre genre)
		{
			try{
				((Activity) context).runOnUiThread(notifyRunnable);
				((Activity) context).runOnUiThread(hideProgressRunnable);
				if (listener != null)
					listener.onSearchResultsChanged();
			} catch (Exception e) { Ln.e(e); }
		}};
	
	@Override
	public void onDataChanged()
	{
		try {
			// Without a genre, nothing is loaded and results keeps its earlier value.
			if (genre == null)
			{
				Ln.e("No Genre!  Unable to update top albums.");
				return;
			}
			if (genre.needsTopAlbums())
			{
				((Activity) context).runOnUiThread(showProgressRunnable);
				if (genre.isLoadingTopAlbums())
				{
					genre.queueTopAlbumsListener(topAlbumsListener);
				}
				else
				{
					genre.requestTopAlbums(topAlbumsListener);
				}
			}
			else
			{
				((Activity) context).runOnUiThread(hideProgressRunnable);
			}
			results = genre.getTopAlbums();
		}
		catch(Exception e) { Ln.e(e); }
	}
	
	@Override
	public boolean isLoading()
	{
		// With no genre, the adapter never reports loading.
		return (genre != null ? genre.isLoadingTopAlbums() : false);
	}

	@Override
	public void clearImages()
	{
		super.clearImages();
	}
}
