/*
 * Base list adapter for Rhapsody results (albums, songs and artists) that builds song-style rows
 * and routes row button clicks. Rows show the entries of results. When allowAllRow is set,
 * notifyRunnable may also enable an extra all-songs row at position 0. While showAllRow is true,
 * getCount, getItem, getView and getItemViewType all shift positions by one. Subclasses start
 * loading from onDataChanged, which notifyRunnable calls before notifying. The active flag and
 * itemViews let pause reset the cover art of every row built so far.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.util.Ln;

public class RhapsodyMusicAdapter<T extends Result> extends BaseAdapter
{
	/********************************** Types *********************************/
	
	protected static class BaseRhapsodyMusicHolder
	{
		/**
		 * Sequence number taken from viewCounter when the row view is first inflated.
		 */
		public int id;
		/**
		 * List position last bound in getView; the click listeners pass it back to getItem to find
		 * the row's item.
		 */
		public int position;
		TextView nameView;
		ImageView playButton;
		ImageView addButton;
		ImageView coverArt;
	}
	
	/**
	 * Callbacks for row clicks and search updates; when listener is null, the play handler
	 * enqueues the clicked item itself.
	 */
	public interface OnRhapsodyMusicSelectedListener
	{
		void onSongSelected(Song song);
		void onCurrentSongClicked();
		void onSearchResultsChanged();
		void onAlbumSelected(Album album);
		void onArtistSelected(Artist artist);
	}
	
	/**************************** Instance Variables **************************/

	protected final LayoutInflater inflater;
	protected final Context context;

	/**
	 * Cleared by pause; clearImages acts only while this is false.
	 */
	protected boolean active = true;
	/**
	 * Every row view this adapter has inflated. It is created lazily in getView and never trimmed,
	 * so clearImages can reach all rows.
	 */
	protected ArrayList<View> itemViews;
	protected ProgressBar progressBar;
	protected int viewCounter = 0;
	/**
	 * Opts in to the all-songs row; notifyRunnable recomputes showAllRow only while this is true.
	 */
	protected boolean allowAllRow = false;
	/**
	 * When true, position 0 is the all-songs row and result i sits at position i + 1.
	 */
	protected boolean showAllRow = false;
	private Thread workerThread;
	protected Director director;
	protected Navigator navigator;
	protected Results<T> results;
	protected OnRhapsodyMusicSelectedListener listener;
	
	/********************************* Actions ********************************/

	protected final View.OnClickListener playClickListener = new View.OnClickListener()
	{
		@Override
		@SuppressWarnings("unchecked")
		public void onClick(View view)
		{
			try
			{
				// The tag is the holder that getView binds to the button, so its position maps the
				// click back to the item currently shown in that row.
				BaseRhapsodyMusicHolder holder = (BaseRhapsodyMusicHolder) view.getTag();
				Result result = getItem(holder.position);
				
				if (result instanceof Album)
				{
					Album album = (Album) result;
					if (listener != null)
						listener.onAlbumSelected(album);
					else
						album.enqueue(true);
				}
				else if (result instanceof Song)
				{
					Song song = (Song) result;
					
					if (listener != null)
					{
						// A song that is the same object as getAllSongsItem's result is reported
						// through onCurrentSongClicked instead of onSongSelected.
						if (showAllRow == true && song == getAllSongsItem())
						{
							listener.onCurrentSongClicked();
						}
						else
							listener.onSongSelected(song);
					}
					else
						song.enqueue(true);
				}
				else if (result instanceof Artist)
				{
					Artist artist = (Artist) result;
					
					if (listener != null)
						listener.onArtistSelected(artist);
					else
						artist.enqueue(true, null);
				}
			}
			catch (Exception e)
			{
				Ln.e(e);
			}
		}
	};	
	
	/******************************** Adding ********************************/

	protected final View.OnClickListener addClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			try
			{
				BaseRhapsodyMusicHolder holder = (BaseRhapsodyMusicHolder) view.getTag();
				Result result = getItem(holder.position);
				String msgString = null;
				
				// Nothing is added here; the message is chosen from the item's current state. An
				// album counts as added when isFavorite is true and a song when isDownloaded is
				// true, and any other type shows no toast.
				if (result instanceof Album )
				{
					Album album = (Album) result;

					if (album.isFavorite() == true)
					{
						// Create the success message
						msgString = album.getName() + " " + context.getString(R.string.added_to_library);
						Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Failed
						msgString = context.getString(R.string.unable_to_add) + " " + album.getName() + " " + context.getString(R.string.to_library);
						Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
					}
				}
				else if (result instanceof Song)
				{
					Song song = (Song) result;
					
					if (song.isDownloaded() == true)
					{
						// Create the success message
						msgString = song.getName() + " " + context.getString(R.string.added_to_library);
						Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Failed
						msgString = context.getString(R.string.unable_to_add) + " " + song.getName() + " " + context.getString(R.string.to_library);
						Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Exception e)
			{
				Ln.e(e);
			}
		}
	};		

	/********************************* Methods ********************************/
	
	protected final Runnable notifyRunnable = new Runnable()
	{	
		// showAllRow is recomputed after onDataChanged and before notify, so it takes effect on this
		// redraw. Example: 2 results give a count of 2, so the row is shown. With 1 result the row
		// stays hidden, but a row already shown stays shown, because the count then includes it
		// (2).
		@Override
		public void run()
		{
			try 
			{
				onDataChanged();
				if (allowAllRow)
				{
					if (getCount() > 1)
						showAllRow = true;
					else
						showAllRow = false;
				}
				notifyDataSetChanged();
			} 
			catch (Exception e) 
			{
				Ln.e(e);
			}
		}
	};	
	
	/**
	 * Wraps showProgress so background callbacks can post it with runOnUiThread, since the
	 * progress bar is a view.
	 */
	protected final Runnable showProgressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			showProgress();
		}
	};
	
	protected final Runnable hideProgressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideProgress();
		}
	};	
	
	
	/******************************* Constructor ******************************/
	
	@Inject
	public RhapsodyMusicAdapter(Context context, Navigator navigator, OnRhapsodyMusicSelectedListener listener)
	{
		super();
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		// director stays null when navigator is null; the keyword search subclass logs an error
		// and skips searching in that case.
		setNavigator(navigator);
		
		if (navigator != null)
			director = navigator.getDirector();
	}
	
	/********************************* Adapter ********************************/
	
	public void setListener(OnRhapsodyMusicSelectedListener listener)
	{
		this.listener = listener;
	}
	
	/******************************** Progress ********************************/
	
	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	public void hideProgress()
	{
		if (progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
	}
	
	public void showProgress()
	{
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}	
	
	public void onLoadStarted()
	{
	}
	
	public void resume()
	{
		active = true;
		// active is set before the onResume hook, so subclass code run from it already sees the
		// adapter as active.
		onResume();
	}
	
	public void pause()
	{
		try
		{
			// Only the flag changes here; cover art stays until clearImages runs.
			active = false;
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	public void pauseAndClearImages()
	{
		try
		{
			active = false;
			// Order matters: clearImages does nothing while active is true, so the flag is cleared
			// first.
			clearImages();
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	public void clearImages()
	{
		try
		{
			if (!active && itemViews != null)
			{
				Ln.v("** Clearing Rhapsody Music list item images from UI.");
				
				BaseRhapsodyMusicHolder holder = null;
				
				for (View view : itemViews)
				{
					holder = (BaseRhapsodyMusicHolder) view.getTag();
					
					if (holder != null)
					{
						if (!active)
						{
							if (holder.coverArt != null)
								holder.coverArt.setImageResource(R.drawable.cover_art_thumb_default);
						}
						else
							break;
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}	
	
	public void setNavigator(Navigator navigator)
	{
		this.navigator = navigator;
	}
	
	public boolean isLoading()
	{
		return (results != null && results.isFinished());
	}
	
	/****************************** ListAdapter *******************************/

	@Override
	public int getCount()
	{
		int count = 0;
		
		try 
		{
			if (!isLoading() && results != null)
			{
				count = results.getCount();
				
				// The all-songs row adds one; for example, 5 results with showAllRow give a count
				// of 6.
				if (showAllRow)
					count++;
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return count;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getItem(int pos)
	{
		T item = null;
		
		try
		{
			if (!isLoading() && results != null)
			{
				// Example with showAllRow: position 0 is the all-songs item and position 3 reads
				// results.getAt(2); without it, position 3 reads getAt(3).
				if (pos == 0 && showAllRow)
					item = (T) this.getAllSongsItem();
				else if (showAllRow)
					item = results.getAt(pos - 1);
				else
					item = results.getAt(pos);
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return item;
	}
	
	/**
	 * Item for the all-songs row: a random song from the current room's Rhapsody library, or null
	 * (logged) if any call in the chain throws.
	 */
	public Object getAllSongsItem()
	{
		Object item = null;
		
		try
		{
			item = navigator.getCurrentRoom().getRhapsodyLibrary().getRandomSong();
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return item;
	}	

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
		try
		{
			boolean allItem = (pos == 0 && showAllRow) ? true : false;
			RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder holder;
			
			// getItemViewType keeps all-songs rows and normal rows in separate recycling pools, so
			// a recycled view already has the matching layout and holder.
			if (view != null)
			{
				holder = (RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder) view.getTag();
			}
			else
			{
				if (allItem == false)
					view = inflater.inflate(R.layout.song_list_item, null);
				else
					view = inflater.inflate(R.layout.single_line_song_list_item, null);
				
				holder = new RhapsodyMusicSongsAdapter.RhapsodyMusicSongHolder();
				holder.id = viewCounter++;
				
				holder.playButton = (ImageView) view.findViewById(R.id.song_play);
				// A layout may lack a play or add button; each lookup is null-checked, and the
				// holder then keeps null for it.
				if (holder.playButton != null)
					holder.playButton.setOnClickListener(playClickListener);
				
				holder.addButton = (ImageView) view.findViewById(R.id.add);
				if (holder.addButton != null)
					holder.addButton.setOnClickListener(addClickListener);
				
				holder.nameView = (TextView) view.findViewById(R.id.song);
				holder.artistView = (TextView) view.findViewById(R.id.artist);
				holder.coverArt = (ImageView) view.findViewById(R.id.coverart);
				view.setTag(holder);
				
				if (itemViews == null)
					itemViews = new ArrayList<>();
				
				// Only newly inflated views are recorded, so each row view is listed once.
				itemViews.add(view);
			}
			
			Result result = getItem(pos);
			
			// Rebound on every call because a recycled view can move to another position; the
			// buttons carry the holder so a click reads the current position.
			holder.position = pos;
			if (holder.playButton != null)
				holder.playButton.setTag(holder);
			if (holder.addButton != null)
				holder.addButton.setTag(holder);
			
			if (allItem)
			{
				// The single-line layout may have no artist view, so it is checked before it is
				// cleared.
				holder.nameView.setText(R.string.all_songs);
				if (holder.artistView != null)
					holder.artistView.setText("");
			}
			else if (result != null)
			{
				String name = result.getName();
				// A null name shows as empty text instead of leaving the recycled row's old name.
				if (name == null)
					name = "";
				holder.nameView.setText(name);
			}
			else
			{
				// With no item, for example while results is null, the text is cleared so a
				// recycled row shows no stale name.
				holder.nameView.setText("");
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return view;
	}	
	
	/**************************** BaseAdapter ******************************/
	
	@Override
	public int getItemViewType(int position)
	{
		// Type 1 is the all-songs row and type 0 is every other row; values must stay below
		// getViewTypeCount, which is 2.
		int viewType = 0;
		
		try
		{
			if (position == 0 && showAllRow)
				viewType = 1;
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return viewType;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	/******************************* Methods **********************************/
	
	public void onResume()
	{
	}	
	
	/**
	 * Hook run from notifyRunnable before every notify. Subclasses use it to start loading.
	 */
	public void onDataChanged()
	{
	}
}
