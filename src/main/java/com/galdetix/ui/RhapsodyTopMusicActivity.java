/*
 * Shows top tracks, albums or artists in one list, with three toggle buttons choosing which
 * adapter backs it; currentTab records the choice and survives re-creation through the saved
 * state. Each adapter is built the first time its tab opens and is re-wired on every switch.
 * Tapping a track, or an adapter reporting a selection, stores the item and asks the enclosing tab
 * group to show an action dialog, whose button then plays or queues that item; tapping an album or
 * artist opens its own screen. Lifecycle methods pause all adapters on pause, clear their images
 * on stop and drop them on destroy.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicAlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicArtistsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicSongsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicTopAlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicTopArtistsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicTopTracksAdapter;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class RhapsodyTopMusicActivity extends SubTabActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener 
{
  /**
   * Values for currentTab; showCurrentTab treats any other value as the tracks tab.
   */
  private static final int TAB_TRACKS = 0;
  private static final int TAB_ALBUMS = 1;
  private static final int TAB_ARTISTS = 2;
  
  protected static final String CURRENT_MUSIC_KEY = "currentMusic";
  
  @Inject  protected Navigator           _navigator;
  
  /**
   * Fetched again on every resume by loadGuide and read by updateProgressVisibility.
   */
  protected RhapsodyMusicGuide             musicGuide;

  private ListView listView;
  private ProgressBar progressBar;
  private ToggleButton tracksToggle;
  private ToggleButton albumsToggle;
  private ToggleButton artistsToggle;
  private TextView emptyMessage;
  private RhapsodyMusicSongsAdapter songsAdapter;
  private RhapsodyMusicAlbumsAdapter albumsAdapter;
  private RhapsodyMusicArtistsAdapter artistsAdapter;
  private int selectedPosition;
  private Album selectedAlbum;
  private Song selectedSong;
  private Artist selectedArtist;

  protected int currentTab = TAB_TRACKS;

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );

    try
    {
      Ln.v( "RhapsodyTopMusicActivity onCreate called." );

      // set the content view
      int layoutId = R.layout.top_music_activity;
      setContentView( layoutId );

      listView = (ListView) findViewById( R.id.list );
      progressBar = (ProgressBar) findViewById( R.id.progress );
      tracksToggle = (ToggleButton) findViewById( R.id.TracksToggle_id );
      albumsToggle = (ToggleButton) findViewById( R.id.AlbumsToggle_id );
      artistsToggle = (ToggleButton) findViewById( R.id.ArtistsToggle_id );
      emptyMessage = (TextView) findViewById( R.id.emptyMessage );

      // Without a current room nothing else is set up, and handleMissingRoom takes over the screen.
      if( _navigator.getCurrentRoom() == null )
        handleMissingRoom();
      else
      {
        // The guide must be loaded before updateProgressVisibility reads it below.
        loadGuide();

        if( savedInstanceState != null )
        {
          // Falls back to the tracks default when the key is missing.
          currentTab = savedInstanceState.getInt( CURRENT_MUSIC_KEY, currentTab );
        }

        showCurrentTab();

        listView.setOnItemClickListener( this );
        listView.setFastScrollEnabled(true);

        updateProgressVisibility();
      }
    }
    catch( Exception e )
    {
      Ln.e(e);
    }
  }

  private void showCurrentTab()
  {
    if( currentTab == TAB_ALBUMS )
    {
      showTopAlbums();
    }
    else if( currentTab == TAB_ARTISTS )
    {
      showTopArtists();
    }
    else
    {
      showTopTracks();
    }    
  }
  
  @Override
  protected void onSaveInstanceState( Bundle outState )
  {
    super.onSaveInstanceState( outState );

    try
    {
      outState.putInt( CURRENT_MUSIC_KEY, currentTab );
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  @Override
  protected void onRestoreInstanceState( Bundle savedInstanceState )
  {
    super.onRestoreInstanceState( savedInstanceState );

    if( savedInstanceState != null )
    {
      try
      {
        // Without the key getInt returns 0, the tracks tab. onCreate has already shown the saved
        // tab, so this sets it up again with the same adapters.
        currentTab = savedInstanceState.getInt( CURRENT_MUSIC_KEY );
        showCurrentTab();
      }
      catch( Exception e )
      {
        Ln.e( e );
      }
    }
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig )
  {
    super.onConfigurationChanged( newConfig );
  }

  // utility methods

  private void updateProgressVisibility()
  {
    // Each tab checks its own pair of guide flags and shows the bar while either is still needed;
    // INVISIBLE hides the bar but keeps its space in the layout. It is called only from onCreate.
    try
    {
      if( isTracksTab() )
      {
        if( musicGuide.needsTopArtists() || musicGuide.needsTopTracks() )
          progressBar.setVisibility( View.VISIBLE );
        else
          progressBar.setVisibility( View.INVISIBLE );
      }
      else if( isAlbumsTab() )
      {
        if( musicGuide.needsRecommendedAlbums() || musicGuide.needsTopAlbums() )
          progressBar.setVisibility( View.VISIBLE );
        else
          progressBar.setVisibility( View.INVISIBLE );
      }
      else if( isArtistsTab() )
      {
        if( musicGuide.needsExclusiveAlbums() || musicGuide.needsNewReleaseAlbums() )
          progressBar.setVisibility( View.VISIBLE );
        else
          progressBar.setVisibility( View.INVISIBLE );
      }
    }
    catch( Exception e )
    {
      Ln.e( e );
    }

  }

  private boolean isTracksTab()
  {
    return currentTab == TAB_TRACKS;
  }

  private boolean isAlbumsTab()
  {
    return currentTab == TAB_ALBUMS;
  }

  private boolean isArtistsTab()
  {
    return currentTab == TAB_ARTISTS;
  }

  private void loadGuide()
  {
    try
    {
      // If the lookup throws, musicGuide keeps its previous value, which is null on the first
      // call.
      musicGuide = _navigator.getDirector().getRhapsody().getMusicGuide();
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  /**
   * Each of these three handlers wraps a show method so that a failure is only logged.
   */
  public void onTopTracksClicked( View v )
  {
    try
    {
      showTopTracks();
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  public void onTopAlbumsClicked( View v )
  {
    try
    {
      showTopAlbums();
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  public void onTopArtistsClicked( View v )
  {
    try
    {
      showTopArtists();
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  /**
   * Exactly one toggle stays checked. The adapter is created once and kept, but its navigator,
   * progress bar, listener and active flag are set again on each switch before it is attached and
   * told to reload; currentTab changes last, so a failure earlier leaves the previous tab
   * recorded.
   */
  public void showTopTracks()
  {
    tracksToggle.setChecked( true );
    albumsToggle.setChecked( false );
    artistsToggle.setChecked( false );
    
    if( songsAdapter == null )
      songsAdapter = new RhapsodyMusicTopTracksAdapter( this, _navigator, this );
    songsAdapter.setNavigator( _navigator );
    songsAdapter.setProgressBar( progressBar );
    songsAdapter.setListener( this );
    songsAdapter.setActive( true );
    listView.setAdapter( songsAdapter );
    songsAdapter.onDataChanged();
    
    currentTab = TAB_TRACKS;
  }

  public void showTopAlbums()
  {
    tracksToggle.setChecked( false );
    albumsToggle.setChecked( true );
    artistsToggle.setChecked( false );
    
    if( albumsAdapter == null )
      albumsAdapter = new RhapsodyMusicTopAlbumsAdapter( this, _navigator, this );
    albumsAdapter.setNavigator( _navigator );
    albumsAdapter.setProgressBar( progressBar );
    albumsAdapter.setListener( this );
    albumsAdapter.setActive( true );
    listView.setAdapter( albumsAdapter );
    // The albums and artists adapters also serve as the list's scroll listener.
    listView.setOnScrollListener( albumsAdapter );
    albumsAdapter.onDataChanged();

    currentTab = TAB_ALBUMS;
  }

  public void showTopArtists()
  {
    tracksToggle.setChecked( false );
    albumsToggle.setChecked( false );
    artistsToggle.setChecked( true );

    if( artistsAdapter == null )
      artistsAdapter = new RhapsodyMusicTopArtistsAdapter( this, _navigator, this );
    artistsAdapter.setNavigator( _navigator );
    artistsAdapter.setProgressBar( progressBar );
    artistsAdapter.setListener( this );
    artistsAdapter.setActive( true );
    listView.setAdapter( artistsAdapter );
    listView.setOnScrollListener( artistsAdapter );
    artistsAdapter.onDataChanged();

    currentTab = TAB_ARTISTS;
  }

  public RhapsodyMusicAdapter currentAdapter()
  {
    // Returns the current tab's adapter, which is null before that tab is first shown or after
    // onDestroy.
    return isArtistsTab() ? artistsAdapter : (isAlbumsTab() ? albumsAdapter : songsAdapter);
  }

  @Override
  protected void onResume()
  {
    try
    {
      Ln.v( "onResume called for RhapsodyTopMusicActivity." );

      loadGuide();

      // The current tab's adapter is resumed and reloaded before the superclass resume runs.
      RhapsodyMusicAdapter adapter = currentAdapter();
      if( adapter != null )
      {
        adapter.resume();
        adapter.onDataChanged();
      }

      super.onResume();
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    try
    {
      // Only the current adapter gets onLoadStarted; then all three references are dropped and the
      // list is detached from its adapter.
      RhapsodyMusicAdapter adapter = currentAdapter();
      if( adapter != null )
        adapter.onLoadStarted();

      songsAdapter = null;
      albumsAdapter = null;
      artistsAdapter = null;

      // detach the adapter from the list view
      listView.setAdapter( null );
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  @Override
  public void onItemClick( AdapterView<?> parent, View view, int position, long id )
  {
    try
    {
      selectedPosition = position;

      if( isAlbumsTab() )
      {
        // An album tap marks the album selected in the current room's Rhapsody library, then opens
        // it as a popup anchored to the tapped row on extra-large screens, or as AlbumActivity
        // with add options otherwise.
        Album album = (Album) currentAdapter().getItem( position );

        Room room = _navigator.getCurrentRoom();
        if( room != null )
          room.getRhapsodyLibrary().setAlbumSelected( album, false );

        if( isXLargeScreen() )
        {
          // show an album window
          AlbumWindow window = new AlbumWindow( getParent(), _navigator.getCurrentRoom(), album.getId(), false );
          window.setAddOptions( true );
          window.show( view );
        }
        else
        {
          Intent intent = new Intent( this, AlbumActivity.class );
          if( intent != null )
          {
            intent.putExtra( "AlbumId", album.getId() );
            intent.putExtra( "ShowAddOptions", true );
            startActivity( intent );
          }
        }
      }
      else if( isArtistsTab() )
      {
        RhapsodyMusicAdapter adapter = currentAdapter();

        // An artist tap marks the artist selected, opens RhapsodyArtistActivity with its id, then
        // pauses the artists adapter; onResume resumes it when this screen returns.
        Artist artist = (Artist) adapter.getItem( position );
        Room room = _navigator.getCurrentRoom();
        if( room != null )
          room.getRhapsodyLibrary().setArtistSelected( artist, false );

        Intent intent = new Intent( this, RhapsodyArtistActivity.class );
        if( intent != null )
        {
          intent.putExtra( "ArtistId", artist.getId() );
          startActivity( intent );
        }

        adapter.pause();
      }
      else if( isTracksTab() )
      {
        // A track tap opens no screen; it goes through onSongSelected to the action dialog.
        Song song = (Song) currentAdapter().getItem( position );
        onSongSelected( song );
      }
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  /**
   * The title defaults to the play string and becomes the selected item's name for the current
   * tab, but it is set only when the tab group is a MusicTabActivityGroup; the dialog with id 77
   * is requested from tabGroup either way.
   */
  public void showActionDialog()
  {
    // set the dialog title to reflect the current item
    if( tabGroup != null && tabGroup instanceof MusicTabActivityGroup )
    {
      String label = getResources().getString( R.string.play );

      if( isAlbumsTab() )
      {
        if( selectedAlbum != null )
          label = selectedAlbum.getName();
      }
      else if( isArtistsTab() )
      {
        if( selectedArtist != null )
          label = selectedArtist.getName();
      }
      else if( isTracksTab() )
      {
        if( selectedSong != null )
          label = selectedSong.getName();
      }
      else
      {
        return;
      }

      ( (MusicTabActivityGroup) tabGroup ).setDialogTitle( label );
    }

    tabGroup.showDialog( 77 );
  }

  @Override
  public void onClick( DialogInterface dialog, int which )
  {
    try
    {
      // Button 0 plays now and button 1 adds to the queue. Any other button returns early and keeps
      // the current selection.
      boolean syncEnabled = true;

      switch( which )
      {
        case 0: // play now
          syncEnabled = true;
          break;
        case 1: // add to the queue
          syncEnabled = false;
          break;
        default:
          return;
      }

      // The chosen button applies to whichever item the current tab selected; an artist gets null
      // as its second argument.
      if( isAlbumsTab() )
      {
        if( selectedAlbum != null )
          selectedAlbum.enqueue( syncEnabled );
      }
      else if( isArtistsTab() )
      {
        if( selectedArtist != null )
          selectedArtist.enqueue( syncEnabled, null );
      }
      else if( isTracksTab() )
      {
        if( selectedSong != null )
          selectedSong.enqueue( syncEnabled );
      }

      // Every selection is cleared after a play or queue choice, so the next dialog title falls
      // back to the play string unless a new item is picked.
      selectedPosition = -1;
      selectedAlbum = null;
      selectedArtist = null;
      selectedSong = null;
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  @Override
  protected void onPause()
  {
    try
    {
      super.onPause();

      // All three adapters are paused, not only the current one.
      if( albumsAdapter != null )
        albumsAdapter.pause();

      if( artistsAdapter != null )
        artistsAdapter.pause();

      if( songsAdapter != null )
        songsAdapter.pause();
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  @Override
  protected void onStop()
  {
    try
    {
      // After the superclass stop, every adapter is paused and has its images cleared, a step
      // further than onPause.
      super.onStop();

      // stop all adapters
      if( albumsAdapter != null )
        albumsAdapter.pauseAndClearImages();

      if( artistsAdapter != null )
        artistsAdapter.pauseAndClearImages();

      if( songsAdapter != null )
        songsAdapter.pauseAndClearImages();
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  @Override
  public void onAlbumSelected( Album album )
  {
    // These adapter callbacks store the chosen item for onClick and the dialog title, then show
    // the dialog.
    selectedAlbum = album;
    showActionDialog();
  }

  @Override
  public void onArtistSelected( Artist artist )
  {
    selectedArtist = artist;
    showActionDialog();
  }

  @Override
  public void onSongSelected( Song song )
  {
    selectedSong = song;
    showActionDialog();
  }

  @Override
  public void onCurrentSongClicked()
  {
    // nothing to do here
  }

  @Override
  public void onSearchResultsChanged()
  {
    try
    {
      // updateEmptyView changes a view, so it is posted to the UI thread; runOnUiThread runs it at
      // once when already on that thread.
      runOnUiThread( new Runnable()
      {
        @Override
        public void run()
        {
          updateEmptyView();
        }
      } );
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

  protected void updateEmptyView()
  {
    try
    {
      RhapsodyMusicAdapter adapter = currentAdapter();
      // The message appears only for a finished, empty list; an adapter still loading with 0 rows,
      // or a missing adapter, keeps it hidden.
      boolean showEmptyMessage = (adapter != null && !adapter.isLoading() && adapter.getCount() == 0);
      emptyMessage.setVisibility( showEmptyMessage ? View.VISIBLE : View.INVISIBLE );
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }

}
