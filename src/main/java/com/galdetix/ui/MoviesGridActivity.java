/*
 * Shows the current room's movie library as a grid, optionally narrowed to one actor, director,
 * genre or rating named in the launching intent's extras. loadFilters turns those extra strings
 * into library objects. onCreate then uses them to pick a filtered or main layout, build a
 * MoviesGridAdapter with the room and filters, and set the heading and progress bar. onStart and
 * onResume repeat the lookup and heading and ask the adapter to reload, while onPause and onStop
 * switch the adapter's image loading off; tapping a cell opens a MovieWindow for that movie's id.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.video.Movie;
import com.galdetix.director.video.MovieActor;
import com.galdetix.director.video.MovieDirector;
import com.galdetix.director.video.MovieGenre;
import com.galdetix.director.video.MovieRating;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.MoviesGridAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class MoviesGridActivity extends SubTabActivity
{
	/**
	 * Intent extra keys; each value is a name that loadFilters passes to a get...ByName lookup in
	 * the library.
	 */
	public static final String GENRE_ID_KEY = "GenreId";
	public static final String RATING_ID_KEY = "RatingId";
	public static final String ARTIST_ID_KEY = "ArtistId";
	public static final String DIRECTOR_ID_KEY = "DirectorId";
	
    @Inject Navigator navigator;
    
	private MoviesGridAdapter adapter;
	private GridView gridView;
	private ProgressBar progressBar;
	/**
	 * Set by loadFilters from the current room's video library, and left unset when no room is
	 * current.
	 */
	protected VideoLibrary library;
	protected TextView titleView;
	/**
	 * Each of these four filters stays null unless its extra is non-empty and the library finds a
	 * match; more than one can be set at once, and all four go to the adapter.
	 */
	private MovieActor artist;
	private MovieDirector director;
	private MovieGenre genre;
	private MovieRating rating;
	
	/**
	 * Optional, so the activity also starts with no filter extras at all; an empty string is
	 * treated the same as a missing one.
	 */
	@Nullable 
	@InjectExtra( optional = true, value = ARTIST_ID_KEY)
	private String artistId;
	@Nullable 
	@InjectExtra( optional = true, value = DIRECTOR_ID_KEY)
	private String directorId;
	@Nullable 
	@InjectExtra( optional = true, value = GENRE_ID_KEY)
	private String genreId;
	@Nullable 
	@InjectExtra( optional = true, value = RATING_ID_KEY)
	private String ratingId;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		try
		{
			// Must run before setContentView, because the layout choice depends on whether any
			// filter resolved.
			loadFilters();
			
			if( artist != null || director != null || genre != null || rating != null )
			{
				setContentView( R.layout.movies_grid_filtered );
			}
			else
			{
				setContentView( R.layout.movies_grid_main );
			}
			// titleView is null if the inflated layout has no title view; the heading code then
			// falls back to setTitle.
			titleView = (TextView) findViewById( R.id.title );
			progressBar = (ProgressBar) findViewById( R.id.progress_bar );
			adapter = new MoviesGridAdapter(this, navigator.getCurrentRoom(), artist, director, genre, rating, null);
			adapter.setNavigator(navigator);
			adapter.setProgressBar( progressBar );
			gridView = (GridView) findViewById( R.id.movies_grid_gridview );
			gridView.setAdapter( adapter );
			gridView.setFastScrollEnabled( true );
			adapter.loadMovies();
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// The item comes from the adapter; a null item is ignored instead of opening a
					// window.
					Movie mvObj = (Movie) parent.getItemAtPosition( position );
					if (mvObj != null)
					{
						// The window gets only the room and the movie id, and is anchored to the
						// tapped cell's view.
						final MovieWindow movieWindow = new MovieWindow(MoviesGridActivity.this, navigator.getCurrentRoom(), mvObj.getId());
						movieWindow.show( view );
					}
				}
			});
			
			// Set the title and show/hide the Progress Bar
			if( artist != null || director != null || genre != null || rating != null )
			{
				// Only one filter supplies the heading, checked in the order artist, director,
				// genre, rating; with both genre and rating set, the genre name is shown. The
				// progress bar is visible while that filter is refreshing or stale.
				if( artist != null )
				{
					if( titleView != null )
					{
						titleView.setText( artist.getName() );
					}
					else
					{
						setTitle( artist.getName() );
					}
					if( artist.isRefreshing() || artist.isStale() )
					{
						progressBar.setVisibility( ProgressBar.VISIBLE );
					}
					else
					{
						progressBar.setVisibility( ProgressBar.INVISIBLE );
					}
				}
				else if( director != null )
				{
					if( titleView != null )
					{
						titleView.setText( director.getName() );
					}
					else
					{
						setTitle( director.getName() );
					}
					if( director.isRefreshing() || director.isStale() )
					{
						progressBar.setVisibility( ProgressBar.VISIBLE );
					}
					else
					{
						progressBar.setVisibility( ProgressBar.INVISIBLE );
					}
				}
				else if( genre != null )
				{
					if( titleView != null )
					{
						titleView.setText( genre.getName() );
					}
					else
					{
						setTitle( genre.getName() );
					}
					if( genre.isRefreshing() || genre.isStale() )
					{
						progressBar.setVisibility( ProgressBar.VISIBLE );
					}
					else
					{
						progressBar.setVisibility( ProgressBar.INVISIBLE );
					}
				}
				else if( rating != null )
				{
					if( titleView != null )
					{
						titleView.setText( rating.getName() );
					}
					else
					{
						setTitle( rating.getName() );
					}
					if( rating.isRefreshing() || rating.isStale() )
					{
						progressBar.setVisibility( ProgressBar.VISIBLE );
					}
					else
					{
						progressBar.setVisibility( ProgressBar.INVISIBLE );
					}
				}
				else if( titleView != null )
				{
					titleView.setText("");
				}
			}
			else
			{
				// With no filter, the progress bar instead tracks the whole library: it is visible
				// while movies are pending or still needed.
				if( library.isMoviesPending() || library.needsMovies() )
				{
					progressBar.setVisibility( ProgressBar.VISIBLE );
				}
				else
				{
					progressBar.setVisibility( ProgressBar.INVISIBLE );
				}
			}
		}
		catch( Exception e )
		{
			// Any failure during setup is logged and swallowed, leaving the activity open with
			// whatever views were already set.
			Ln.e(e);
		}
	}
	
	/**
	 * Resolves each non-empty id extra by name in the current room's library. A lookup that
	 * returns null leaves that field as it was, so a filter found on an earlier call is kept.
	 */
	private void loadFilters()
	{
		try
		{
			if( navigator.getCurrentRoom() == null )
			{
				// In this branch neither the library nor any filter is loaded.
				handleMissingRoom();
			}
			else
			{
				library = navigator.getCurrentRoom().getVideoLibrary();
				if(( artistId != null ) && ( artistId.length() > 0 ))
				{
					MovieActor mActor = library.getActorByName( artistId );
					if( mActor != null )
					{
						artist = mActor;
					}
				}
				if(( directorId != null ) && ( directorId.length() > 0 ))
				{
					MovieDirector mDirector = library.getDirectorByName( directorId );
					if( mDirector != null )
					{
						director = mDirector;
					}
				}
				if(( genreId != null ) && ( genreId.length() > 0 ))
				{
					MovieGenre mGenre = library.getGenreByName( genreId );
					if( mGenre != null )
					{
						genre = mGenre;
					}
				}
				if(( ratingId != null ) && ( ratingId.length() > 0 ))
				{
					MovieRating mRating = library.getRatingByName( ratingId );
					if( mRating != null )
					{
						rating = mRating;
					}
				}
			}
		}
		catch( Exception e )
		{
			Ln.e(e);
		}
	}
	
	/**
	 * On every resume this re-resolves the filters and the heading, using the same precedence as
	 * onCreate. It then turns images back on before reloading, undoing what onPause did.
	 */
	@Override
	protected void onResume()
	{
		try
		{
			super.onResume();
			loadFilters();
			if( artist != null )
			{
				if( titleView != null )
				{
					titleView.setText( artist.getName() );
				}
				else
				{
					setTitle( artist.getName() );
				}
			}
			else if( director != null )
			{
				if( titleView != null )
				{
					titleView.setText( director.getName() );
				}
				else
				{
					setTitle( director.getName() );
				}
			}
			else if( genre != null )
			{
				if( titleView != null )
				{
					titleView.setText( genre.getName() );
				}
				else
				{
					setTitle( genre.getName() );
				}
			}
			else if( rating != null )
			{
				if( titleView != null )
				{
					titleView.setText( rating.getName() );
				}
				else
				{
					setTitle( rating.getName() );
				}
			}
			else if( titleView != null )
			{
				titleView.setText("");
			}
			// adapter is still null if onCreate failed before building it.
			if( adapter != null )
			{
				adapter.enableImages();
				adapter.loadMovies();
			}
		}
		catch( Exception e )
		{
			Ln.e(e);
		}
	}
	
	/**
	 * Runs before onResume each time the activity becomes visible, so the heading is refreshed and
	 * movies are reloaded in both.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			loadFilters();
			if( artist != null )
			{
				if( titleView != null )
				{
					titleView.setText( artist.getName() );
				}
				else
				{
					setTitle( artist.getName() );
				}
			}
			else if( director != null )
			{
				if( titleView != null )
				{
					titleView.setText( director.getName() );
				}
				else
				{
					setTitle( director.getName() );
				}
			}
			else if( genre != null )
			{
				if( titleView != null )
				{
					titleView.setText( genre.getName() );
				}
				else
				{
					setTitle( genre.getName() );
				}
			}
			else if( rating != null )
			{
				if( titleView != null )
				{
					titleView.setText( rating.getName() );
				}
				else
				{
					setTitle( rating.getName() );
				}
			}
			else if( titleView != null )
			{
				titleView.setText("");
			}
			adapter.loadMovies();
		}
		catch( Exception e )
		{
			Ln.e(e);
		}
	}
	
	@Override
	public void onLowMemory() 
	{
		Ln.w("*** Movies Activity is Low on Memory.");
	  super.onLowMemory();
	}
	
	@Override
	protected void onPause()
	{
		if( adapter != null )
		{
			// Stops new image loads while paused; onResume calls enableImages to start them again.
			adapter.disableImageLoading();
		}
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		try
		{
			super.onStop();
			
			if( adapter != null )
			{
				// Besides disabling images, this resets them once the activity is no longer
				// visible; onResume turns them back on.
				adapter.disableAndResetImages();
			}
		}
		catch( Exception e )
		{
			Ln.e(e);
		}
	}
}
