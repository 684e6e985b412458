/*
 * Lists genres from the music guide in a sub-tab, either at the top level or under the parent
 * genre named by the optional "parentGenreId" extra. loadGenre resolves that parent genre first
 * from the guide's genre results and then from the current room's audio library. It runs in
 * onCreate, onStart and onResume so the title follows the latest genre. The adapter built in
 * onCreate does the loading and is paused, resumed and cleared as the activity moves through its
 * lifecycle. Tapping a row marks that genre in the library and opens RhapsodyMusicGenreActivity
 * with its id.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener;
import com.galdetix.myhome.widget.RhapsodyMusicGuideGenresAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyMusicGuideGenresActivity extends SubTabActivity implements AdapterView.OnItemClickListener, OnRhapsodyMusicSelectedListener
{	
	protected static final String PARENT_GENRE_ID_KEY = "parentGenreId";
	
	@Inject protected Navigator _navigator;
	
    protected ListView listView;
	/**
	 * Parent genre set by loadGenre; it stays null when there is no extra or the id is found in
	 * neither cache.
	 */
	protected Genre genre;
	protected AudioLibrary audioLibrary;
	/**
	 * Cached by getMusicGuide; loadGenre also assigns it on every call.
	 */
	protected RhapsodyMusicGuide musicGuide;
	private ProgressBar progressBar;
	private TextView titleView;
	private TextView emptyView;
	private RhapsodyMusicAdapter<Genre> adapter;
	/**
	 * A null or empty id means the top-level genre list is shown.
	 */
	@InjectExtra(optional=true, value=PARENT_GENRE_ID_KEY) @Nullable private String parentGenreId;

	/**
	 * Receives the genre resolved by loadGenre, so loadGenre has to run before this call;
	 * subclasses can override it to supply another adapter.
	 */
	protected RhapsodyMusicAdapter<Genre> createAdapter()
    {
    	return new RhapsodyMusicGuideGenresAdapter(this, _navigator, this, genre);
    }

    /**
     * Dereferences the current room directly, so this throws when the navigator has no room; every
     * caller runs it inside a try block.
     */
    protected AudioLibrary getAudioLibrary()
    {
    	return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    /**
     * A guide that was found is cached, while a null result is not, so a later call retries the
     * navigator, director and Rhapsody chain.
     */
    protected RhapsodyMusicGuide getMusicGuide()
    {
    	if(musicGuide != null)
    	{
    		return musicGuide;
    	}
    	
    	if(_navigator != null)
		{
			Director _director = _navigator.getDirector();
			
			if(_director != null)
			{
				Rhapsody rhapsody = _director.getRhapsody();
				if(rhapsody != null)
				{
					musicGuide = rhapsody.getMusicGuide();
				}
			}
		}
		
		return musicGuide;
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// Any failure during setup is only logged, which can leave later fields null; the other
    	// methods check adapter for null before using it.
    	try
    	{
    		loadGenre();

    		setContentView(R.layout.rhapsody_picker);
    		
    		listView = (ListView)findViewById(R.id.rhapsody_picker_list);
    		progressBar = (ProgressBar)findViewById(R.id.picker_progress);
    	
    		titleView = (TextView)findViewById(R.id.sub_list_title);

    		emptyView = (TextView)findViewById(R.id.rhapsody_picker_empty);

    		
    		// Without a room no adapter is created, so the lifecycle hooks below find adapter null
    		// and skip their adapter calls.
    		if(_navigator.getCurrentRoom() == null)
            {    			
    			handleMissingRoom();
            }
    		else
    		{
    			adapter = createAdapter();
    			adapter.setNavigator(_navigator);
    			adapter.setProgressBar(progressBar);
    			listView.setAdapter(adapter);
    			listView.setOnItemClickListener(this);
    			listView.setFastScrollEnabled(true);
    			
    			// With a parent genre, the progress bar follows that genre's loading state.
    			if(genre != null)
    			{
    				if(genre.isLoading())
    				{
    					progressBar.setVisibility(View.VISIBLE);
    				}
    				else
    				{
    					progressBar.setVisibility(View.INVISIBLE);
    				}
    				
    				String title = getGenreTitle();
	    			if(titleView != null)
	    			{
	    				titleView.setText(title);
	    			}
    			}
    			else
    			{
    				// Without a parent genre, the progress bar stays visible while just-added
    				// albums are still needed or loading; this local shadows the field.
    				RhapsodyMusicGuide musicGuide = getMusicGuide();
    				if(musicGuide != null && (musicGuide.needsJustAddedAlbums() || musicGuide.isJustAddedAlbumsLoading()))
    				{
    					progressBar.setVisibility(View.VISIBLE);
    				}
    				else
    				{
    					progressBar.setVisibility(View.INVISIBLE);
    				}
    			}
    		}    		
    	}
        catch(Exception ex)
        {
        	Ln.e(ex);
        }
    }

	protected String getGenreTitle()
	{
		// For example, a genre named Jazz gives "Jazz - " followed by the genre string.
		// Without a genre the result is null, which clears the title.
		return genre != null? genre.getName() + " - " + getString(R.string.genre): null;
	}
	
	private void loadGenre()
	{
		try
		{
			audioLibrary = getAudioLibrary();
			
			musicGuide = getMusicGuide();
			
			// When the guide has no genre results, a genre found on an earlier call is kept,
			// because the library lookup only runs while genre is null.
			if(parentGenreId != null && parentGenreId.length() > 0)
			{	
				// We can get Genre from Rhapsody Genres cache.
				Results<Genre> sourceGenres = musicGuide.getGenres();
				if(sourceGenres != null)
					genre = sourceGenres.get(parentGenreId);
				
				// Otherwise look the Genre up in the audio library cache.
				if(genre == null)
    				genre = audioLibrary.findGenre(parentGenreId);
			}
	
			// Runs on every call, including repeated calls for a genre that is already loaded.
			if(genre != null)
				genre.setThumbnail(true);
		}
		catch(Exception ex){ Ln.e(ex); }
	}
	
	/**
	 * The genre is reloaded and the title reset before the adapter resumes and refreshes;
	 * super.onResume comes last.
	 */
	@Override
	protected void onResume()
	{
		try
		{
			loadGenre();

			String title = getGenreTitle();
			if(titleView != null)
			{
				titleView.setText(title);
			}
			
			if(adapter != null)
				adapter.resume();
			
			if(adapter != null)
				adapter.onDataChanged();
			
			super.onResume();
		}
		catch(Exception ex){ Ln.e(ex); }
	}
	
	/**
	 * The adapter reference is dropped and the list detached; if onCreate failed before listView
	 * was set, the exception is logged here.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		try
		{
			if(adapter != null)
				adapter.onLoadStarted();
			
			adapter = null;
			
			listView.setAdapter(null);
		}
		catch(Exception ex){ Ln.e(ex); }
	}

	/**
	 * The local genre shadows the field; a null item makes genre.getId() throw, and the catch logs
	 * it, so no activity starts.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
		try
		{
			Genre genre = adapter.getItem(position);
			
			AudioLibrary library = getAudioLibrary();
			if(library != null && genre != null)
			{
				library.setGenreSelected(genre, false);
			}
			
	    	Intent intent = new Intent(this, RhapsodyMusicGenreActivity.class);
	    	
	    	if(intent != null)
	    	{
		    	// The target activity reads the "genreId" extra to find the genre to show.
		    	intent.putExtra("genreId", genre.getId());
	    	
	    		startActivity(intent);
	    	}
		}
		catch(Exception ex){ Ln.e(ex); }
    }

	@Override
	public void onLowMemory()
	{
		Ln.w("*** Rhapsody Music Genres Activity is Low on Memory.");

		super.onLowMemory();
	}	
	
	@Override
	protected void onPause()
	{
		try
		{
			super.onPause();
			
			if(adapter != null)
				adapter.pause();
		}
		catch(Exception ex){ Ln.e(ex); }
	}

	/**
	 * Unlike onPause, this also clears the adapter's images.
	 */
	@Override
	protected void onStop()
	{
		try
		{
			super.onStop();
			
			if(adapter != null)
				adapter.pauseAndClearImages();
		}
		catch(Exception ex){ Ln.e(ex); }
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	/**
	 * Matches onResume except that the adapter is only refreshed here, not resumed.
	 */
	@Override
	protected void onStart()
	{
		try
		{
			loadGenre();
			
			String title = getGenreTitle();
			if(titleView != null)
			{
				titleView.setText(title);
			}
			
			if(adapter != null)
				adapter.onDataChanged();
			
			super.onStart();
		}
		catch(Exception ex){ Ln.e(ex); }
	}

	/**
	 * Posted to the UI thread because updateEmptyView changes view visibility.
	 */
	@Override
	public void onSearchResultsChanged()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					updateEmptyView();
				}
			});
		}
		catch(Exception ex){ Ln.e(ex); }
	}
	
	protected void updateEmptyView()
	{
		try
		{
			// The empty view is shown only when loading finished without any items.
			boolean loading = adapter == null || adapter.isLoading() || adapter.getCount() != 0;
	
			emptyView.setVisibility(loading? View.INVISIBLE: View.VISIBLE);
		}
		catch(Exception ex){ Ln.e(ex); }
	}

	/**
	 * The other selection callbacks do nothing in this genre list.
	 */
	@Override
	public void onSongSelected(Song track)
	{ }

	@Override
	public void onArtistSelected(Artist artist)
	{ }

	@Override
	public void onAlbumSelected(Album album)
	{ }

	@Override
	public void onCurrentSongClicked()
	{	}


}
