/*
 * Shows the songs of one playlist in the album_activity layout, with navigation and the title bar
 * turned off. The view fields, the adapter, albumId, isRhapsody and room come from AlbumActivity.
 * onCreate sends the user home when no room is current. Otherwise it looks the playlist up by
 * albumId in two libraries, preferring the one chosen by isRhapsody. It then binds a
 * PlaylistAdapter to the list and marks the playlist in use. loadAlbum repeats that lookup on the
 * inherited room and checks each library for null, and onResume refreshes the title.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.widget.PlaylistAdapter;

import roboguice.util.Ln;

public class PlaylistActivity extends AlbumActivity
{
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			final Room room = _navigator.getCurrentRoom();

			if (room == null)
			{
				// With no current room there is nothing to list, so the rest of the setup is
				// skipped.
				goHome();
			}
			else
			{
				// A missing IsRhapsody extra leaves isRhapsody null, which takes the else branch.
				// The audio library is then searched first and the Rhapsody library second.
				if (isRhapsody != null && isRhapsody.booleanValue() == true)
				{
					this.album = _navigator.getCurrentRoom().getRhapsodyLibrary().findPlaylist(albumId);
					if (this.album == null)
					{
						this.album = _navigator.getCurrentRoom().getAudioLibrary().findPlaylist(albumId);
					}
				}
				else
				{
					this.album = _navigator.getCurrentRoom().getAudioLibrary().findPlaylist(albumId);
					if (this.album == null)
					{
						this.album = _navigator.getCurrentRoom().getRhapsodyLibrary().findPlaylist(albumId);
					}
				}

				findViews();

				// The adapter is built even when neither library knows albumId, in which case it
				// receives a null playlist.
				adapter = new PlaylistAdapter(this, _navigator.getCurrentRoom(), (Playlist)this.album);
				adapter.setProgressBar(this.progressBar);
				adapter.setSongSelectedListener(this);

				this.listView.setAdapter(adapter);
				this.listView.setOnItemClickListener(this);
				this.listView.setFastScrollEnabled(true);
			
				if (this.album != null)
				{
					((Playlist) this.album).setInUse(true);
					
					// The progress bar stays visible while the playlist is refreshing or still has
					// songs to fetch.
					if (this.album.isUpdating() || this.album.needsSongs())
					{
						this.progressBar.setVisibility(View.VISIBLE);
					}
					else
					{
						this.progressBar.setVisibility(View.INVISIBLE);
					}
					
					if (this.titleView != null)
					{
						this.titleView.setText(this.album.getName());
					}
				}
				else
				{
					// An unknown playlist leaves the title blank rather than showing a previous
					// name.
					if (this.titleView != null)
					{
						this.titleView.setText("");
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	@Override
	protected boolean isNavigationEnabled()
	{
		return false;
	}	
	
	@Override
	protected void onResume()
	{
		try
		{
			super.onResume();
			
			// Re-applies the title on every resume, because the playlist's name may have changed
			// while the screen was hidden.
			if (this.album != null)
            {
				if (this.titleView != null)
				{
					this.titleView.setText(this.album.getName());
				}
            }
            else
            {
            	if (this.titleView != null)
            	{
            		this.titleView.setText("");
            	}
            }
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}

	@Override
	protected View createContentView()
	{
		return _layoutInflater.inflate(R.layout.album_activity, null);
	}

	@Override
	protected void loadAlbum()
	{
		AudioLibrary rhapsody = room.getRhapsodyLibrary();
		AudioLibrary director = room.getAudioLibrary();

		// Same preference order as onCreate, but a library that is null is skipped instead of
		// being dereferenced. For example, isRhapsody true with no Rhapsody library goes straight
		// to the audio library.
		if (isRhapsody != null && isRhapsody.booleanValue() == true)
		{
			if (rhapsody != null)
			{
				this.album = rhapsody.findPlaylist(this.albumId);
			}
			
			if (this.album == null)
			{
				if (director != null)
				{
					this.album = director.findPlaylist(this.albumId);
				}
			}
		}
		else
		{
			if (director != null)
			{
				this.album = director.findPlaylist(this.albumId);
			}
			
			if (this.album == null)
			{
				if (rhapsody != null)
				{
					this.album = rhapsody.findPlaylist(this.albumId);
				}
			}
		}
		
		// Marks the found playlist in use.
		if (this.album != null)
		{
			((Playlist) this.album).setInUse(true);
		}
	}
	
	@Override
	protected boolean isTitleBarVisible()
	{
		return false;
	}
}
