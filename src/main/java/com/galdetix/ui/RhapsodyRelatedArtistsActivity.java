/*
 * Shows the artists related to one artist, named by the "ArtistId" extra, and opens the artist
 * screen for a tapped entry. onCreate needs a current room. It then loads the artist from the
 * room's library, binds the views, builds an adapter around that artist, and sets a title. Only
 * onSearchResultsChanged among the adapter listener callbacks does work: it moves to the UI thread
 * to toggle the empty view.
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

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener;
import com.galdetix.myhome.widget.RhapsodyMusicArtistsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicRelatedArtistsAdapter;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyRelatedArtistsActivity extends NavigationActivity implements AdapterView.OnItemClickListener, OnRhapsodyMusicSelectedListener
{
   /**
    * The intent built in onItemClick uses the same "ArtistId" key, so a tapped artist's screen
    * reads its id under this name.
    */
   public static final String ARTIST_ID_EXTRA = "ArtistId";
   @Inject
   protected Navigator _navigator;

   /**
    * Filled by RoboGuice from the starting intent's extra with this key.
    */
   @InjectExtra(ARTIST_ID_EXTRA)
   protected String artistId;
   protected Artist artist;

   protected ListView listView;
   private TextView emptyView;
   protected ProgressBar progressBar;   
   protected TextView titleText;
   
   protected RhapsodyMusicArtistsAdapter adapter;

   @Override
   protected View createContentView()
   {
	  // Reuses the playlists-for-genre layout. findViews expects the ids list, progress_list,
	  // title and empty in it.
	  return _layoutInflater.inflate(R.layout.rhapsody_playlists_for_genre, null);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
	  super.onCreate(savedInstanceState);

	  try
	  {
		 Room room = _navigator.getCurrentRoom();
		 if (room == null)
		 {
			goHome();
		 }
		 else
		 {
			if (room != null)
			{
			   loadArtist();
			   // When no artist is found, no views are bound and adapter stays null.
			   if (artist != null)
			   {
				  artist.setThumbnail(true);

				  // Setup the views
				  findViews();
				  adapter = createAdapter();
				  adapter.setProgressBar(progressBar);
				  adapter.setListener(this);
				  listView.setAdapter(adapter);
				  listView.setOnItemClickListener(this);
				  listView.setFastScrollEnabled(true);

				  // Set title text
		          String title = buildTitle();
		          if (titleText != null)
		          {
		        	  titleText.setText(title);
		          }
		          
				  // Toggle loading progress.
				  if (isArtistLoaded())
				  {
					 // Shown when isArtistLoaded returns true, which happens while the artist's
					 // related artists are loading.
					 progressBar.setVisibility(View.VISIBLE);
				  }
				  else
				  {
					 progressBar.setVisibility(View.INVISIBLE);
				  }
			   }
			}
		 }
	  }
	  catch (Exception e)
	  {
		 Ln.e(e);
	  }
   }

   protected String buildTitle() 
   {
	   String title = getString(R.string.artists);
	   // A null artist gives the artists label followed by " - " and an empty name.
	   title += " - " + (artist != null ? artist.getName() : "");

	   return title;
   }
   
   protected boolean usesHomeButton()
   {
	   return true;
   }

   @Override
   protected boolean showsNowPlayingBar()
   {
	  return false;
   }

   protected void loadArtist()
   {
	  // Uses the inherited room field. A null library leaves artist as it was.
	  AudioLibrary library = room.getRhapsodyLibrary();
	  if (library != null)
	  {
		 artist = library.findArtist(artistId);
	  }
	  if (artist != null)
	  {
		 artist.setThumbnail(true);
	  }
   }

   protected void findViews()
   {
	  listView = (ListView) findViewById(R.id.list);
	  progressBar = (ProgressBar) findViewById(R.id.progress_list);
	  titleText = (TextView) findViewById(R.id.title);
	  emptyView = (TextView) findViewById(R.id.empty);
   }

   public void onItemClick(AdapterView<?> parent, View convertView, int position, long id)
   {
	  try
	  {
		 // Show the selected artist
		 Artist selectedArtist = adapter.getItem(position);
		 if (selectedArtist != null)
		 {
		    Room room = _navigator.getCurrentRoom();
			if (room != null)
			{
				// The selection is recorded in the library before the artist screen opens, with
				// false as the second argument.
				room.getRhapsodyLibrary().setArtistSelected(selectedArtist, false);
			}

			Intent intent = new Intent(this, RhapsodyArtistActivity.class);
			if (intent != null)
			{
			   intent.putExtra("ArtistId", selectedArtist.getId());
			   // Always opens as a separate activity. This screen does not route through a tab
			   // group.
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
   protected void onResume()
   {
	  super.onResume();

	  try
	  {		  
		// Reloads the artist on every resume so the thumbnail flag and adapter reflect the current
		// library.
		loadArtist();
		if (artist != null)
		{
			artist.setThumbnail(true);
		}

		adapter.onDataChanged();
	  }
	  catch (Exception e)
	  {
		 Ln.e(e);
	  }
   }
   
   /**
    * Reloads the artist and navigates home through onNavHomeClicked(null) when the library has no
    * artist with this id.
    */
   protected void onSetup()
   {
      try
      {
		 loadArtist();

		 if (artist == null)
		 {
			onNavHomeClicked(null);
		 }
      }
      catch (Exception e)
      {
    	  Ln.e(e);
      }
   }   

   /**
    * Returns true exactly when the artist exists and reports its related artists as loading. A
    * null artist or an exception gives false.
    */
   protected boolean isArtistLoaded()
   {
	  boolean isLoaded = false;
	  try
	  {
		 if (artist != null && artist.isRelatedArtistsLoading())
		 {
			isLoaded = true;
		 }
	  }
	  catch (Exception e)
	  {
		 Ln.e(e);
	  }
	  return isLoaded;
   }

   protected RhapsodyMusicArtistsAdapter createAdapter()
   {
	  return new RhapsodyMusicRelatedArtistsAdapter(this, _navigator, artist);
   }

   @Override
   public void onAlbumSelected(Album album)
   {
   }

   @Override
   public void onArtistSelected(Artist artist)
   {
   }

   @Override
   public void onSongSelected(Song song)
   {
   }

   @Override
   public void onCurrentSongClicked()
   {
   }

   @Override
   public void onSearchResultsChanged()
   {
	  try
	  {
		 // Posting to the UI thread lets this callback be called from any thread, while the
		 // visibility change runs on the main thread.
		 runOnUiThread(new Runnable()
		 {
			public void run()
			{
			   updateEmptyView();
			}
		 });
	  }
	  catch (Exception e)
	  {
		 Ln.e(e);
	  }
   }

   protected void updateEmptyView()
   {
	  try
	  {
		 boolean empty = false;
		 // While the adapter is absent or still loading, empty stays false and the empty view is
		 // hidden. A finished adapter with a count of 0 shows it.
		 if (adapter != null && !adapter.isLoading())
		 {
			int count = adapter.getCount();
			empty = count == 0;
		 }

		 if (emptyView != null)
		 {
			// INVISIBLE hides the view but keeps its space in the layout.
			emptyView.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
		 }
	  }
	  catch (Exception e)
	  {
		 Ln.e(e);
	  }
   }
}
