/*
 * Lists an album's songs in a popup, one row per song, with an extra first row for the whole album
 * when it has more than one song. getCount, getItem and getView all apply the same one-row shift,
 * and each getView call rebinds that row's click listeners so they capture the current song and
 * whether the row is the album row. Tapping a row's name or play icon opens a dialog whose Play
 * and Add buttons enqueue either the album or the song. When add buttons are shown, the row's add
 * icon puts the album or song into the library and reports the outcome in a toast.
 */
package com.galdetix.myhome.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Song;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

public class AlbumPopupAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;

	final Context context;
	
	/**
	 * The album is read fresh on every call, so counts and rows follow its current song list.
	 */
	final Album album;
	
	public AlbumPopupAdapter
		(
	        Context context,
	        Album album 
	    )
	{
		super();
		
		this.context = context;
		
		this.album = album;
		
        inflater = LayoutInflater.from(context);
	}

    @Override
    public int getCount()
    {
    	// Adds the album row only when there is more than one song: 3 songs give 4 rows, 1 song
    	// gives 1 row, and 0 songs give 0 rows.
    	return album.getSongCount() > 1 ? album.getSongCount() + 1 : album.getSongCount();
    }

    @Override
    public Object getItem(int position)
    {
    	// Mirrors the row shift in getView: with several songs, row n maps to song n-1.
    	return album.getSongCount() > 1 ? album.getSong(position - 1) : album.getSong(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Caches the row's child views in the view tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class Holder
    {
    	TextView songNumber;
    	
        TextView songName;
        
        ImageView playButton;
        
        ImageView addButton;
    }
    
    /**
     * Row backgrounds alternate between these two entries by position parity.
     */
    private final int[] rowColors =
        new int[]
            {
        		0xFF444444,
        	    0xFF404040
            };
    
    /**
     * Read on every bind; the setter does not notify, so rows already on screen keep their state
     * until they are rebound.
     */
    private boolean showAddButtons = false;
    
    /**
     * Set whether or not this view shows the add buttons.
     */
    public void setShowAddButtons(boolean showAddButtons)
    {
        this.showAddButtons = showAddButtons;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        Holder holder;

        // inflate and init view if necessary
        if (view == null)
        {
        	view = inflater.inflate(R.layout.album_popup_song_list_item, null);

        	holder = new Holder();
        	
        	holder.songNumber = (TextView)view.findViewById(R.id.song_number);
        	
            holder.songName = (TextView)view.findViewById(R.id.song_name);

            holder.playButton = (ImageView)view.findViewById(R.id.play);
            
            holder.addButton = (ImageView)view.findViewById(R.id.add);
            
            // store the holder for later
            view.setTag(holder);
        }
        else
        {
            holder = (Holder)view.getTag();
        }
        
        // get the current song
        final Song song;
        final boolean albumRow = album.getSongCount() > 1 && position == 0;
        // The album row is represented by the getFirstSong() instance. The dialog handlers use
        // albumRow to choose album-level actions.
        if (album.getSongCount() > 1 && position == 0)
        {
        	song = album.getFirstSong();
        	// don't tick this one
        	holder.songNumber.setText("");
        }
        else
        {
            int pos;
            // With one song there is no album row, so the position is the song index; otherwise
            // row 1 is song 0.
            if (album.getSongCount() == 1)
            {
        	    pos = position;
            }
            else
            {
        	    pos = position - 1;
            }
        	song = album.getSong(pos);
        	int num = song.getTrackNumber();
        	// A track number of 0 falls back to the 1-based list index, e.g. row 3 of a multi-song
        	// album gives pos 2 and shows "3.".
        	if (num == 0)
        	{
        	    // come up with a number if there isn't one
        	    num = pos + 1;
        	}
        	holder.songNumber.setText(num + ".");
        }

        holder.songName.setText(song.getName());

        // A new listener is built on each bind because recycled views must not keep the previous
        // row's song or albumRow.
        OnClickListener listener = new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Each tap builds a new dialog; Play and Add both dismiss it before enqueueing.
				final Dialog d = new Dialog(context);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.play_options_dialog);

			    final Button playButton = (Button)d.findViewById(R.id.play);
			    final Button addButton = (Button)d.findViewById(R.id.add);

			    d.setTitle(song.getName());

			    playButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
                    {
						// close dialog
						d.dismiss();

						// Play enqueues with true (plays now): the whole album for the album row,
						// the row's song for other rows.
						if (albumRow)
						{
						    album.enqueue(true);
						}
						else
						{
        					song.enqueue(true);
						}
                    }
				});

			    addButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
                    {
						// close dialog
						d.dismiss();

						// Add enqueues with false (to the queue): the whole album for the album
						// row, the row's song for other rows.
						if (albumRow)
						{
						    album.enqueue(false);
						}
						else
						{
						    song.enqueue(false);
						}
                    }
				});

			    d.show();
            }
        };

        holder.songName.setOnClickListener(listener);
        holder.playButton.setOnClickListener(listener);

        // show the add button
        if (showAddButtons)
        {
            // findViewById returns null when the inflated layout has no add view, so both branches
            // guard against it.
            if (holder.addButton != null)
            {
                holder.addButton.setVisibility(View.VISIBLE);
            	// Rebound on every call for the same recycling reason as the row listener.
            	holder.addButton.setOnClickListener(new OnClickListener()
    		    {
    				@Override
    				public void onClick(View v)
                    {
    				    try
    				    {
        					String text = "";
        					if (albumRow)
        					{
        						// For the album row, the message depends only on isFavorite(); no
        						// add call is made here.
        						if (album.isFavorite())
        						{
        							text = album.getName() + " " + context.getString(R.string.added_to_library);
        							Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        							t.show();
        						}
        						else
        						{
        							text = context.getString(R.string.unable_to_add) + " " + album.getName() + " " + context.getString(R.string.to_library);
        							Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        							t.show();
        						}
        					}
        					else
        					{
        						// For a song row, the boolean returned by addToLibrary() chooses
        						// between the success and failure messages.
        						if (song.addToLibrary())
        						{
        							text = song.getName() + " " + context.getString(R.string.added_to_library);
        							Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        							t.show();
        						}
        						else
        						{
        							text = context.getString(R.string.unable_to_add) + " " + song.getName() + " " + context.getString(R.string.to_library);
        							Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        							t.show();
        						}
        					}
    				    }
    				    catch (Exception ex)
    				    {
    				        // Any exception is logged at verbose level, and no toast is shown.
    				        Ln.v(ex);
    				    }
                    }
    		    });
            }
        }
        else
        {
            if (holder.addButton != null)
            {
                // GONE removes the icon from layout, so the row does not keep an empty slot for
                // it.
                holder.addButton.setVisibility(View.GONE);
            }
        }
        
        // set the row color
        int colorIdx = position % rowColors.length;
        // The color is set on every bind because a recycled view keeps whatever color it had
        // before.
        view.setBackgroundColor(rowColors[colorIdx]);
        return view;
    }
}
