/*
 * Lists the playlist genres and opens a playlists-for-genre screen for the tapped genre. onCreate
 * builds the adapter only when the navigator has a current room, and otherwise goes home.
 * refreshState re-reads the library and playlist central on create, start and resume. The progress
 * bar's visibility follows the genre loading state, and the adapter is paused, resumed, cleared
 * and detached in step with the activity lifecycle.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galdetix.director.Director;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter;
import com.galdetix.myhome.widget.RhapsodyPlaylistCentralGenresAdapter;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class RhapsodyPlaylistCentralGenresActivity extends SubTabActivity implements AdapterView.OnItemClickListener
{
    /**
     * Injected through Guice. It supplies the current room, the director and the tab navigation
     * for the adapter.
     */
    @Inject
	protected Navigator _navigator;
 
	protected ListView listView;
	private ProgressBar progressBar;

    /**
     * Cached by getPlaylistCentral. Once non-null, it is reused and never looked up again.
     */
    protected RhapsodyPlaylistCentral playlistCentral;
    protected AudioLibrary library;
    
    private RhapsodyMusicAdapter<Genre> adapter;
	
	/**
	 * Overridable factory. The adapter gets this activity and the navigator, and null for the
	 * third argument.
	 */
	protected RhapsodyMusicAdapter<Genre> createAdapter()
	{
		return new RhapsodyPlaylistCentralGenresAdapter(this, _navigator, null);
	}

    protected AudioLibrary getAudioLibrary()
    {
    	// Throws when the navigator has no current room. refreshState catches and logs that case.
    	return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }
    
    /**
     * Returns the cached instance when there is one. Otherwise it walks navigator, director and
     * getRhapsody() and caches what it finds. A null anywhere in that chain leaves both the field
     * and the result null, so the next call tries again.
     */
    protected RhapsodyPlaylistCentral getPlaylistCentral()
    {
    	RhapsodyPlaylistCentral playlistCentral = null;
    	
		if (this.playlistCentral != null)
		{
			playlistCentral = this.playlistCentral;
		}
		else 
		{
			if (_navigator != null)
			{
				Director director = _navigator.getDirector();
				if (director != null)
				{
					Rhapsody rhapsody = director.getRhapsody();
					if (rhapsody != null)
					{
						this.playlistCentral = rhapsody.getPlaylistCentral();
					}
				}
			}
	
			playlistCentral = this.playlistCentral;
		}
    	
    	return playlistCentral;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
    { 		
		super.onCreate(savedInstanceState);
		
		try
        {
			// Runs before the layout is set so the library and playlist central fields are current
			// for the rest of onCreate.
			refreshState();
			setContentView(R.layout.rhapsody_playlist_genres_list);
			
			listView = (ListView)findViewById(R.id.list);
			progressBar = (ProgressBar)findViewById(R.id.progress_list);
	
			Room room = _navigator.getCurrentRoom(); 
			if (room == null)
			{
				goHome();				
			}
			else
			{					
				adapter = createAdapter();
				adapter.setNavigator(_navigator);
				adapter.setProgressBar(progressBar);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setFastScrollEnabled(true);
				
				RhapsodyPlaylistCentral playlistCentral = getPlaylistCentral();
				// The bar shows while genres load or are still needed. For example, loading false
				// with needsPlaylistGenres true gives VISIBLE. A null playlist central gives
				// INVISIBLE.
				if (playlistCentral != null && (playlistCentral.isPlaylistGenresLoading() || playlistCentral.needsPlaylistGenres()))
				{
					progressBar.setVisibility(View.VISIBLE);
				}
				else
				{
					progressBar.setVisibility(View.INVISIBLE);					
				}
			}
        }
        catch (Exception e) 
        {
        	Ln.e(e);
        }
    }

	private void refreshState()
	{
		try
		{
			library = getAudioLibrary();
			playlistCentral = getPlaylistCentral();			
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	@Override
	protected void onResume() 
	{
		try
		{
			refreshState();
			
			if (adapter != null)
			{
				// The adapter is resumed first, so the data-change notice that follows rebuilds
				// the list from the freshly read state.
				adapter.resume();
				adapter.onDataChanged();
			}
        	super.onResume();
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		try
		{
			if (adapter != null)
			{
				adapter.onLoadStarted();
			}
			
			adapter = null;
			// listView is null if onCreate failed before findViewById. The resulting exception is
			// caught and logged.
			listView.setAdapter(null);
		}
		catch (Exception e)
		{
			Ln.e(e);
		}		
	}

	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) 
	{
		try
		{
			Genre genre = adapter.getItem(position);
			AudioLibrary lib = getAudioLibrary();
			if (lib != null && genre != null)
			{			
				lib.setGenreSelected(genre, false);
			}

			Intent intent = new Intent(this, RhapsodyPlaylistsForGenreActivity.class);			
			if (intent != null)
			{
				intent.putExtra("genreId", genre.getId());				
				
				// tabGroup comes from SubTabActivity. When it is present, the screen opens inside
				// the current tab under a tag built from the genre id (id "12" gives "genre12").
				// Otherwise it starts as a separate activity.
				if (tabGroup != null)
				{
					tabGroup.startTab(intent, "genre" + genre.getId());
				}
				else
				{
					startActivity(intent);
				}
			}
		}
		catch (Exception e) 
    	{
    		Ln.e(e);
    	}
    }

    @Override
    public void onLowMemory()
    {
    	Ln.w("*** Rhapsody Playlist Central Genres Activity is Low on Memory.");
    	
    	super.onLowMemory(); 
    }
    
	@Override
	protected void onPause() 
	{
		super.onPause();
		if (adapter != null)
		{
			adapter.pause();
		}
	}
	
	@Override
	protected void onStop() 
	{
		try
        {
			super.onStop();

			if (adapter != null)
			{
				// onStop also clears the adapter's images, which onPause alone does not.
				adapter.pauseAndClearImages();
			}
        }
        catch (Exception e) 
        {
        	Ln.e(e);
        }
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onStart() 
	{
		try
        {
			// State is refreshed and the adapter is notified before super.onStart, so the list
			// reflects any library change made while the activity was stopped.
			refreshState();
			if (adapter != null)
			{
				adapter.onDataChanged();
			}
			super.onStart();
        }
        catch (Exception e) 
        {
        	Ln.e(e);
        }
	}	
	
}
