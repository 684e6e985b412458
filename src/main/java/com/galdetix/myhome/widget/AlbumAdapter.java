/*
 * Feeds a list view with the songs of one album, adding an "All Songs" row on top when the album
 * holds more than one song. loadSongs registers albumUpdateListener on the album when songs are
 * needed. On each album change that listener posts a refresh to the UI thread and collects songs
 * still missing names. It then asks the room's libraries to fill them in, and songsUpdateListener
 * clears loadingSongs and hides the progress bar when they arrive. The row count is cached in
 * songsShown and changes only in notifyDataSetChanged, and every UI update from a callback is
 * posted through the context cast to Activity.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import java.util.Vector;

import roboguice.util.Ln;

/**
 * Acts as a scroll listener only to record the latest scroll state in scrollState; onScroll does
 * nothing.
 */
public class AlbumAdapter extends BaseAdapter implements OnScrollListener
{
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * True when the album has more than one song. It is recomputed in loadSongs and
	 * refreshRunnable, and shifts every song position down by one.
	 */
	boolean showAllSongsRow = false;
	/**
	 * Set while a requestSongsUpdate batch is outstanding. It is cleared when a library refuses
	 * the batch or when songsUpdateListener hears back, and while set it stops loadSongs from
	 * hiding the progress bar.
	 */
	boolean loadingSongs = false;
	protected final Room room;
	/**
	 * May be null; every use checks it first.
	 */
	AlbumAdapter.OnAlbumSongSelectedListener songSelectedListener;

	protected AudioLibrary audioLibrary;
	protected Album album;
	protected int scrollState = 0;
	protected boolean addButtonsVisible = false;
	/**
	 * Optional, given through setProgressBar; showProgress and hideProgress ignore it while null.
	 */
	private ProgressBar progressBar;
		
	
	/**
	 * The context is later cast to Activity to post work with runOnUiThread; with any other
	 * context those casts throw and are caught and logged. audioLibrary is taken from the album
	 * only when a room is given.
	 */
	@Inject
	public AlbumAdapter( Context context, Room room, Album album )
	{
		this.context = context;
		this.inflater = LayoutInflater.from( context );

		this.room = room;
		this.album = album;
		
		if( room != null )
			audioLibrary = this.album.getLibrary();
	}

	/**
	 * Read by getView on each bind, so visible rows change only when the list redraws them.
	 */
	public void setAddButtonsVisible(boolean visible)
	{
		addButtonsVisible = visible;
	}

	
	public AlbumAdapter.OnAlbumSongSelectedListener getSongSelectedListener()
	{
		return this.songSelectedListener;
	}
	
	public void setSongSelectedListener( AlbumAdapter.OnAlbumSongSelectedListener listener )
	{
		this.songSelectedListener = listener;
	}

	
	/**
	 * When true, the second line shows the album name instead of the artist. A missing album name
	 * then also marks a song for fetching and picks the single-line row type.
	 */
	protected boolean showArtistLine = false;
	

	private final Album.OnAlbumUpdateListener albumUpdateListener = new Album.OnAlbumUpdateListener()
	{
		@Override
		public void onAlbumChanged( Album album )
		{
		    // Runs on the album's callback thread, so view changes go through runOnUiThread. A
		    // song joins a batch only if it is non-null, valid, not loaded, not pending and
		    // missing its name or album name.
		    try
			{
		    	((Activity)AlbumAdapter.this.getContext()).runOnUiThread( refreshRunnable );

		    	boolean requested = false;
		    	
				if( album != null )
				{
					int count = album.getSongCount();
					Vector<Song> c4 = new Vector<Song>();
					Vector<Song> rsc = new Vector<Song>();
					for( int i = 0; i < count; i++ )
					{
						Song song = album.getSong(i);
						if( (song != null) && song.isValid() && !song.isLoaded() && ((song.getName() == null) || (song.getAlbumName() == null)) )
						{
							if( !song.isPending() )
							{
								boolean add = false;
								// A song is fetched when its name is null, empty or the
								// placeholder "Rhapsody Track"; with showArtistLine a missing
								// album name also qualifies.
								if( ((song.getName() == null) || (song.getName().length() == 0) || song.getName().equals( "Rhapsody Track" )) )
									add = true;
								
								if( showArtistLine )
								{
									if( (song.getAlbumName() == null) || (song.getAlbumName().length() == 0) )
									{
										add = true;
									}
								}
								
								if( song.isLoaded() )
									add = false;
								
								if( add )
								{
									// isRhapsody picks the batch, and so the library, that the
									// song is requested from.
									if( song.isRhapsody() )
										rsc.add( song );
									else
										c4.add( song );
								}
							}
						}
					}
					
					// loadingSongs is set before the request so that a reply arriving during the
					// call is not overwritten afterwards, and it is reset if the library refuses.
					if( c4.size() > 0 )
					{
						AudioLibrary library = room.getAudioLibrary();
						if( library != null )
						{
							Ln.v( "Retrieving C4 songs for album or playlist." );
							loadingSongs = true;
							requested = library.requestSongsUpdate( c4, songsUpdateListener );
							if( !requested )
								loadingSongs = false;
						}
					}
					
					// If the first batch was sent and this one is refused, requested stays true
					// but loadingSongs is cleared.
					if( rsc.size() > 0 )
					{
						AudioLibrary library = room.getRhapsodyLibrary();
						if( library != null )
						{
							Ln.v( "Retrieving Rhapsody songs for album or playlist." );
							loadingSongs = true;
							if( library.requestSongsUpdate( rsc, songsUpdateListener ) )
								requested = true;
							else
								loadingSongs = false;
						}						
					}
				}
				
				// Progress stays shown while the album is updating or a batch is out. For example,
				// two unnamed songs sent to getAudioLibrary leave requested true, so the bar stays
				// up until songsUpdateListener hides it.
				if( album.isUpdating() || requested || loadingSongs )
				{
					((Activity)AlbumAdapter.this.getContext()).runOnUiThread( showProgressRunnable );
				}
				else
				{
					((Activity)AlbumAdapter.this.getContext()).runOnUiThread( hideProgressRunnable );
				}
				
				// Fires on every album change, whether or not batches are still loading.
				if( songSelectedListener != null )
					songSelectedListener.onSongsReady();
			}
			catch (Exception e)
			{
				Ln.e(e);
			}			
		}
				
		@Override
		public void onAlbumRemoved( Album album )
		{
		    try
			{
		    	((Activity)AlbumAdapter.this.getContext()).runOnUiThread( showProgressRunnable );
			}
			catch (Exception e)
			{
				Ln.e(e);
			}
		}
	};

	/**
	 * The button's tag is its row's Holder. With the All Songs row, position 0 calls
	 * onAllSongsClicked and position 3 becomes song index 2.
	 */
	private final OnClickListener playClickListener = new OnClickListener()
	{
		public void onClick(View v)
    	{
    		try
			{
    			if( songSelectedListener != null )
    			{
	    			Holder h = (Holder)v.getTag();
	    			int index = h.position;
	    			if( showAllSongsRow && (index == 0) )
	    				songSelectedListener.onAllSongsClicked( AlbumAdapter.this.album );
	    			else
	    			{
	    				if( showAllSongsRow )
	    					index--;
	    				if( songSelectedListener != null )
	    					songSelectedListener.onSongClicked( AlbumAdapter.this.album, index );
	    			}
    			}
			}
			catch (Exception e) 
			{
				Ln.e(e);
			}
    	}
	};

	/**
	 * On the All Songs row nothing is added; album.isFavorite() alone picks the toast. On song
	 * rows, the result of addToLibrary picks the toast.
	 */
	private final OnClickListener addClickListener = new OnClickListener()
	{
    	public void onClick(View v)
    	{
    		try
			{
    			Holder h = (Holder)v.getTag();
    			int index = h.position;
    			if( showAllSongsRow && (index == 0) )
    			{
    				if( album.isFavorite() )
    					showAlbumAdded( album );
    				else
    					showAlbumAddFailed( album );
    			}
    			else
    			{
	    			if( showAllSongsRow )
	    				index--;
	    			Song song = album.getSong(index);
	    			if( song != null )
	    			{
	    				if( song.addToLibrary() )
	    					showSongAdded( song );
	    				else
	    					showSongAddFailed( song );
	    			}
    			}
			}
			catch (Exception e) 
			{
				Ln.e(e);
			}
    	}
	};
	
	/**
	 * Runs on the UI thread. It recomputes showAllSongsRow and notifies the list, which refreshes
	 * songsShown, then calls loadSongs, which may register albumUpdateListener again.
	 */
	final Runnable refreshRunnable = new Runnable()
	{
		public void run()
		{
			if( album.getSongCount() > 1 )
				showAllSongsRow = true;
			else
				showAllSongsRow = false;
			notifyDataSetChanged();
			loadSongs();
		}
	};
	
	/**
	 * Wrapper so showProgress can be posted with runOnUiThread from callback threads;
	 * hideProgressRunnable does the same for hideProgress.
	 */
	final Runnable showProgressRunnable = new Runnable()
	{
		public void run()
		{
			showProgress();
		}
	};
	
	final Runnable hideProgressRunnable = new Runnable()
	{
		public void run()
		{
			hideProgress();
		}
	};
	
	
	/**
	 * Redraws the whole list on the UI thread whenever one song changes.
	 */
	private final Song.OnSongUpdateListener songUpdateListener = new Song.OnSongUpdateListener()
	{
		public void onSongUpdated( Song song )
		{
	    	((Activity)AlbumAdapter.this.getContext()).runOnUiThread( new Runnable()
	    	{
	    		public void run()
	    		{
	    			AlbumAdapter.this.notifyDataSetChanged();
	    		}
	    	});

		}
	}; 	

	
	/**
	 * A library calls this when a requested batch arrives. It clears loadingSongs on the calling
	 * thread, then posts a redraw and hides the bar. With two batches out, the first reply already
	 * hides it.
	 */
	final AudioLibrary.OnSongsUpdateListener songsUpdateListener = new AudioLibrary.OnSongsUpdateListener()
	{
		public void onSongsChanged( AudioLibrary library, Vector<Song> songs )
		{
			loadingSongs = false;
			
			((Activity)AlbumAdapter.this.getContext()).runOnUiThread( new Runnable()
			{
				public void run()
				{
			    	AlbumAdapter.this.notifyDataSetChanged();
				}
			});
			
			((Activity)AlbumAdapter.this.getContext()).runOnUiThread( hideProgressRunnable );
		}
	};

	
	/**
	 * Returns the same instance each time, the one loadSongs registers on the album.
	 */
	public Album.OnAlbumUpdateListener getAlbumUpdateListener()
	{
		return albumUpdateListener;
	}

	
	/**
	 * When the album needs songs, this shows progress and registers albumUpdateListener. A false
	 * registration result is logged only when the album is not updating. The bar is hidden only
	 * when no songs were needed and no batch is loading.
	 */
	public void loadSongs()
	{
		try
		{
			boolean finished = true;
			if( album.needsSongs() )
			{
				finished = false;
				((Activity)getContext()).runOnUiThread( showProgressRunnable );
				// The update listener is registered whenever changes are pending. While an update
				// runs, it is registered so that the update's completion is heard.
				if( !album.isUpdating() )
				{
					if( album.needsSongs() )
					{
						if( !album.addUpdateListener( albumUpdateListener ) )
							Ln.e( "Unable to retrieve songs for album " + album );
					}
				}
				else
					album.addUpdateListener( albumUpdateListener );
			}
 
			if( album.getSongCount() > 1 )
				showAllSongsRow = true;
			else
				showAllSongsRow = false;

			if( finished && !loadingSongs )
				((Activity)getContext()).runOnUiThread( hideProgressRunnable );
		}
		catch (Exception e) 
		{
			Ln.e( e );
		}
	}
	
	/**
	 * INVISIBLE keeps the bar's layout space, so rows do not shift when it toggles.
	 */
	public void hideProgress()
	{
	    if( progressBar != null )
	        progressBar.setVisibility( ProgressBar.INVISIBLE );
	}
	
	public void showProgress()
	{
	    if( progressBar != null )
	        progressBar.setVisibility( ProgressBar.VISIBLE );
	}
	
	/**
	 * Returns true exactly while the album reports isUpdating. It returns false for a null album
	 * or when isUpdating throws.
	 */
	public boolean isAlbumLoaded()
	{
		boolean finished = false;
		try
		{
			if( (album != null) && album.isUpdating() )
				finished = true;
		}
		catch (Exception e) 
		{
			Ln.e( e );
		}

		return finished;
	}
	
	
	/**
	 * The songs the list was last told of: songs may come in on the Director's thread, and the list
	 * must see its count change only when it is notified (on the UI thread).
	 */
	private int songsShown = -1;

	/**
	 * Refreshes the cached count before notifying, so getCount reports the new size from here on;
	 * call it on the UI thread.
	 */
	@Override
    public void notifyDataSetChanged() {
	    songsShown = songsNow();
	    super.notifyDataSetChanged();
	}

	public void setProgressBar( ProgressBar progressBar ) 
	{
	    this.progressBar = progressBar;
	}
	
	
	@Override
	public int getCount()
	{
		// songsShown starts at -1, so the first getCount reads the album directly.
		if( songsShown < 0 )
			songsShown = songsNow();
		// No rows while an update with pending changes runs; otherwise one row is added for All
		// Songs, so 5 songs give 6 rows.
		return ( songsShown > 0 && showAllSongsRow ) ? songsShown + 1 : songsShown;
	}

	/** Reports no songs while an update with pending changes runs, so stale rows are not drawn. */
	private int songsNow()
	{
		try
		{
			// Any exception, for example from a null album, counts as zero songs.
			return ( album.isUpdating() && album.needsSongs() ) ? 0 : album.getSongCount();
		}
		catch (Exception e) 
		{
			Ln.e( e );
			return 0;
		}
	}

	
	/**
	 * Position 0 under the All Songs row returns the album's first song, so callers casting to
	 * Song still get one; later positions shift down by one. Returns null when the lookup fails or
	 * throws.
	 */
	@Override
	public Object getItem( int position )
	{
		Song song = null;
		
		try
		{
			if( (position == 0) && showAllSongsRow )
				song = album.getFirstSong();
			else if( showAllSongsRow )
				song = album.getSong( position - 1 );
			else
				song = album.getSong( position);
			
			if( song == null )
			{
				Ln.v( "null object return for item " + position + " in AlbumAdapter." );
			}
		}
		catch (Exception e) 
		{
			Ln.e( e );
		}

		return song;
	}

	@Override
	public long getItemId( int position )
	{
		// Ids are positions, so they do not stay attached to a song when rows shift.
		return position;
	}

	
	/**
	 * Type 1 is the single-line layout and type 0 the two-line layout chosen in getView.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	
	/**
	 * Must apply the same rules getView uses for its layout, so a recycled row of one layout is
	 * never handed to a position of the other. Exceptions fall back to type 0.
	 */
	@Override
	public int getItemViewType( int position )
	{
		int type = 0;
		
		try 
		{
			if( (position == 0) && showAllSongsRow )
				type = 1;
			else
			{
				Song song = (Song)getItem( position );
				if( song != null )
				{
					if( showArtistLine )
					{
						if( (song.getAlbumName() == null) || (song.getAlbumName().length() == 0) )
							type = 1;
					}
					else if( song.getArtistName() == null )
						type = 1;
				}
			}
		}
		catch (Exception e)
		{
			Ln.e( e );
		}

		return type;
	}
	
	
    @Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View rowView = convertView;
		Holder holder = null;
		
		try
		{
			// The single-line rules match getItemViewType: the All Songs row, a missing album name
			// with showArtistLine, or a null artist without it.
			boolean singleLine = false;
			if( (position == 0) && showAllSongsRow )
				singleLine = true;
			else
			{
				Song song = (Song)getItem( position );
				if( song != null )
				{
					if( showArtistLine )
					{
						if( (song.getAlbumName() == null) || (song.getAlbumName().length() == 0) )
							singleLine = true;
					} else {
						if( (song.getArtistName() == null) )
							singleLine = true;
					}
				}
			}
			
			// A recycled row keeps its Holder and click listeners; only the position, tags, text
			// and enabled state are reset below.
			if( rowView != null )
				holder = (Holder)rowView.getTag();
			else
			{
				if( singleLine == false )
				{
					rowView = inflater.inflate( R.layout.song_list_item, null);
				}
				else
					rowView = inflater.inflate( R.layout.single_line_song_list_item, null);
				
				holder = new Holder();
				holder.playButton = (ImageView)rowView.findViewById( R.id.song_play );
				holder.playButton.setOnClickListener( playClickListener );
				holder.addButton = (ImageView)rowView.findViewById( R.id.add );
				if( holder.addButton != null )			// not every row layout has an add button
					holder.addButton.setOnClickListener( addClickListener );
				holder.titleView = (TextView)rowView.findViewById( R.id.song );
				holder.artistView = (TextView)rowView.findViewById( R.id.artist );
				
				rowView.setTag( holder );
			}

			// Refreshed on every bind because the click listeners read the position from the
			// Holder at click time.
			holder.position = position;
			holder.playButton.setTag( holder );
			if( holder.addButton != null )
				holder.addButton.setTag( holder );

			
			if( (position == 0) && showAllSongsRow )
			{
				holder.titleView.setText( R.string.all_songs );
				if( holder.artistView != null )
					holder.artistView.setText("");
			}
			else
			{
				Song song = (Song)getItem( position );
				if( song != null )
				{
					String title = song.getName();
					String artist = song.getAlbumName();
					if( !showArtistLine )
						artist = song.getArtistName();
					
					// The title is always set; the second line gets text only when it is non-empty
					// and is cleared otherwise.
					if( (artist != null) && (artist.length() > 0) )
					{
						holder.titleView.setText( title != null ? title : "" );
						holder.artistView.setText( artist != null ? artist : "" );
					}
					else
					{
						holder.titleView.setText( title != null ? title : "" );
						if( holder.artistView != null ) 
							holder.artistView.setText("");
					}
					
					// Play is disabled while the title is null or empty, for example for a song
					// still waiting on its batch.
					if( holder.playButton != null )
						holder.playButton.setEnabled((title != null) && (title.length() > 0));
				}
				else
				{
					holder.titleView.setText( "" );
					if( holder.artistView != null ) 
						holder.artistView.setText("");
					if( holder.playButton != null )
						holder.playButton.setEnabled(false);
				}
			}
			
			// GONE frees the add button's space when the buttons are hidden.
			if( holder.addButton != null )
			    holder.addButton.setVisibility( addButtonsVisible ? View.VISIBLE : View.GONE );
		}
		catch (Exception e)
		{
			Ln.e( e );
		}
		
		return rowView;
	}
	
    


    /**
     * Also used for the Activity casts, so a subclass overriding it must return an Activity.
     */
    protected Context getContext() {
    	return this.context;
    }

	
	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		// Only stored; nothing in this class reads scrollState back.
		this.scrollState = scrollState;

		try 
		{
			view.getVisibility();
		}
		catch (Exception e) 
		{
			Ln.e( e );
		}
	}


	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
	}


	/**
	 * Each toast method builds its text from string resources and a name, and logs rather than
	 * throws on failure; here they are called from addClickListener on the UI thread.
	 */
	public void showAlbumAdded( Album album )
	{
		try
		{
			String message = album.getName() + " " + context.getString(R.string.added_to_library); 
			Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
			toast.show();
		}
		catch (Exception e) 
		{
			Ln.v( e );
		}
	}
	
	public void showAlbumAddFailed( Album album )
	{
		try
		{
			String message = context.getString(R.string.unable_to_add) + " " + album.getName() + " " + context.getString(R.string.to_library); 
			Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
			toast.show();
		}
		catch (Exception e) 
		{
			Ln.v( e );
		}
	}
	
	public void showSongAdded( Song song )
	{
		try
		{
			String message = song.getName() + " " + context.getString(R.string.added_to_library); 
			Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
			toast.show();
		}
		catch (Exception e) 
		{
			Ln.v( e );
		}
	}		

	public void showSongAddFailed( Song song )
	{
		try
		{
			String message = context.getString(R.string.unable_to_add) + " " + song.getName() +  " " + context.getString(R.string.to_library); 
			Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
			toast.show();
		}
		catch (Exception e) 
		{
			Ln.v( e );
		}
	}
	

	/**
	 * onSongClicked receives an album index already corrected for the All Songs row, and
	 * onSongsReady fires after every album change event.
	 */
	public interface OnAlbumSongSelectedListener 
	{
	    void onAllSongsClicked( Album album );
	    void onSongClicked( Album album, int index );
	    void onSongsReady();
	}	
	
	/**
	 * Set as the tag of the row and of both its buttons, so a click finds the row's current
	 * position.
	 */
	public class Holder
	{
		public int position;
		ImageView playButton;
		ImageView addButton;
		TextView titleView;
		TextView artistView;
	}

}
