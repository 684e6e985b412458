/*
 * Lists the channels of one genre for a room, asking the genre to fetch them when it reports that
 * it needs them. The constructor stores the genre and then calls loadChannels. loadChannels shows
 * progress and registers an update listener, either by starting a request or by queuing behind one
 * already running. When the genre reports an update, the listener posts refreshTask and
 * hideProgressTask to the UI thread. getCount reports no rows while a load is running, and every
 * method logs exceptions instead of throwing them.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;

import roboguice.util.Ln;

public class RhapsodyGenreChannelsAdapter extends ChannelsAdapter
{
	/**************************** Instance Variables **************************/

	protected Genre genre;
	
	/********************************** Public ********************************/
	
	public RhapsodyGenreChannelsAdapter(Context context, Room room, Director director, Genre genre)
    {
		super(context, room, director);
		
		// genre must be assigned before loadChannels runs, because loadChannels does nothing when
		// genre is null.
		this.genre = genre;
		
		// Runs inside the constructor, so getContext must already return an Activity; otherwise
		// the runOnUiThread casts throw and the exception is only logged.
		loadChannels();
	}
	
	/**
	 * Returns the genre's isLoadingChannels flag. Returns false when there is no genre or the
	 * query throws.
	 */
	public boolean isLoading()
	{
		boolean loading = false;
		
		try
		{
			if (genre != null)
				loading = genre.isLoadingChannels();
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return loading;
	}
		
	/***************************** ChannelsAdapter ****************************/
	
	@Override
	protected boolean shouldShowAddButton()
	{
		return true;
	}
	
	@Override
	protected void loadChannels()
	{
		try
		{
			if (genre != null)
			{
				// Stays true when the genre already holds its channels, so the progress bar is
				// hidden at once rather than waiting for a listener callback.
				boolean alreadyLoaded = true;
				
				if (genre.needsChannels())
				{
					((Activity) getContext()).runOnUiThread(showProgressTask);
					alreadyLoaded = false;
					
					// The listener runs on whatever thread the genre reports from, so both UI
					// tasks are posted through runOnUiThread, with refresh ahead of hide.
					Genre.OnGenreChannelsUpdateListener listener = new Genre.OnGenreChannelsUpdateListener()
					{
						@Override
						public void onGenreChannelsUpdated(Genre genre)
						{
							((Activity) getContext()).runOnUiThread(refreshTask);
							((Activity) getContext()).runOnUiThread(hideProgressTask);
						}
					};
					
					// When a load is already running, the listener joins it through
					// queueChannelsListener instead of issuing a second requestChannels.
					if (!genre.isLoadingChannels())
					{
						// Wait for the requested genre's channels to load
						genre.requestChannels(listener);
					}
					else
					{
						genre.queueChannelsListener(listener);
					}
				}
				
				if (alreadyLoaded)
					((Activity) getContext()).runOnUiThread(hideProgressTask);
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
		
	/****************************** ListAdapter *******************************/

	@Override
	public int getCount()
	{
		// Counts the results only while isLoadingChannels is false; otherwise returns 0.
		int count = 0;
		
		try
		{
			if (genre != null)
			{
				if (!genre.isLoadingChannels())
				{
					Results<Channel> results = genre.getChannels();
					
					if (results != null)
						count = results.getCount();
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return count;
	}

	@Override
	public Object getItem(int pos)
	{
		Object item = null;
		
		try
		{
			if (genre != null)
			{
				// Unlike getCount, this does not check isLoadingChannels before reading the
				// results.
				Results<Channel> results = genre.getChannels();
				if (results != null)
					item = results.getAt(pos);
				else
					item = 0;
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return item;
	}	
}
