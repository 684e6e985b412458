/*
 * Feeds a grid of a room's playlists and implements SectionIndexer for alphabetic fast scrolling.
 * The constructor either posts a section build and a progress hide at once, or, while the library
 * is still loading, shows the progress bar and registers LibraryListener, whose callback
 * unregisters it and posts the section build, a data refresh and the hide. BuildSectionsTask
 * copies the library's lookup map into sectionLabels and sectionIndexMap, which getSections and
 * the two position methods read. Every task goes through runOnUiThread, so the context must be an
 * Activity.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnPlaylistsUpdateListener;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.HashMap;

public class PlaylistsGridAdapter extends BaseAdapter implements SectionIndexer
{
  final Context context;
  /**
   * Maps a section label to its first position; it stays null until the build task runs, and until
   * then the indexer methods answer 0.
   */
  HashMap< String, Integer > sectionIndexMap;
  String[] sectionLabels;
  final ProgressBar progressBar;
  private final LayoutInflater inflater;
  AudioLibrary library;
  private final Room room;
  private final AudioLibrary.OnPlaylistsUpdateListener libraryListener = new LibraryListener( this );


  public PlaylistsGridAdapter( Context context, ProgressBar progressBar, Room room )
  {
    this.context = context;
    this.progressBar = progressBar;
    this.room = room;
    
    this.inflater = LayoutInflater.from( context );
    
    // Starts empty so getSections has an array before any sections are built.
    this.sectionLabels = new String[ 0 ];

    // With no room, no library is set and nothing is posted.
    if ( this.room != null )
    {
      this.library = room.getAudioLibrary();
      if ( this.library.isPlaylistsLoading() )
      {
        ( (Activity)context ).runOnUiThread( showProgressTask );
        // Context must be an Activity. The listener's callback builds sections, refreshes, hides
        // progress and stops listening.
        this.library.addPlaylistsListener( libraryListener );
      }
      else
      {
        ( (Activity)context ).runOnUiThread( buildSectionsTask );
        ( (Activity)context ).runOnUiThread( hideProgressTask );
      }
    }
  }
  
  
  public boolean hasStableIds()
  {
    return true;
  }
  
  
  public int getCount()
  {
    // No items while the library rebuilds.
    return ( this.library.isPlaylistsRebuilding() ) ? 0 : this.library.getPlaylistCount();
  }
  
  
  public Object getItem( int position )
  {
    return library.getPlaylist( position );
  }
  
  
  public long getItemId( int position )
  {
    return position;
  }
  
  
  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    PlaylistsGridAdapter$Holder holder;
    
    if ( convertView == null )
    {
      holder = new PlaylistsGridAdapter$Holder();
      convertView = this.inflater.inflate( R.layout.my_music_grid_item, null );
      
      holder.nameText = (TextView)convertView.findViewById( R.id.name );
      
      convertView.setTag( holder );
    }
    else
    {
      holder = (PlaylistsGridAdapter$Holder)convertView.getTag();
    }
    
    Playlist playlist = (Playlist)getItem( position );
    String name = playlist.getName();
    // A playlist with no name shows as an empty label.
    if ( name == null )
    {
      name = "";
    }
    
    holder.nameText.setText( name );
    
    return convertView;
  }
  
  
  
  /**
   * Java runs field initializers before the constructor body, so these tasks already exist when
   * the constructor posts them, even though they appear later in the class.
   */
  private final Runnable showProgressTask = new ShowProgressTask( this );
  
  final Runnable hideProgressTask = new HideProgressTask( this );
  
  final Runnable notifyTask = new NotifyTask( this );



  final Runnable buildSectionsTask = new BuildSectionsTask( this );
  
  /**
   * section must index into sectionLabels; sections not yet built, or a label missing from the
   * map, give position 0.
   */
  public int getPositionForSection( int section )
  {
    if ( ( this.sectionIndexMap != null )
        && ( this.sectionIndexMap.containsKey( this.sectionLabels[ section ] ) ) )
    {
      return this.sectionIndexMap.get( this.sectionLabels[ section ] ).intValue();
    }
    else
    {
      return 0;
    }
  }
  
  
  /**
   * Returns the index of the section holding position. Example: starts 0 and 5;
   * position 3 gives 0, position 7 gives 1.
   */
  public int getSectionForPosition( int position )
  {
    // Before sections are built, every position maps to section 0.
    int sectionIndex = 0;
    if ( this.sectionIndexMap != null )
    {
      for ( String label : this.sectionLabels )
      {
        Integer start = this.sectionIndexMap.get( label );
        // Labels with no start entry are skipped but still counted. Example: with starts 2 and 5,
        // position 0 stops at the first label and returns max(-1, 0) = 0, while position 9 runs
        // off the end and returns 1.
        if ( ( start != null ) && ( start.intValue() > position ) )
        {
          return Math.max( sectionIndex - 1, 0 );
        }
        sectionIndex++;
      }
      return Math.max( sectionIndex - 1, 0 );
    }
    else
    {
      return sectionIndex;
    }
  }
  
  
  public Object[] getSections()
  {
    return this.sectionLabels;
  }

  private static class ShowProgressTask implements Runnable
  {
    final PlaylistsGridAdapter adapter;
  
    ShowProgressTask( PlaylistsGridAdapter adapter )
    {
      this.adapter = adapter;
    }
  
    public void run()
    {
      if ( this.adapter.progressBar != null )
      {
        this.adapter.progressBar.setVisibility( View.VISIBLE );
      }
    }
  }

  private static class HideProgressTask implements Runnable
  {
    final PlaylistsGridAdapter adapter;
  
    HideProgressTask( PlaylistsGridAdapter adapter )
    {
      this.adapter = adapter;
    }
  
    public void run()
    {
      if ( this.adapter.progressBar != null )
      {
        // INVISIBLE keeps the bar's space in the layout.
        this.adapter.progressBar.setVisibility( View.INVISIBLE );
      }
    }
  }

  private static class NotifyTask implements Runnable
  {
    final PlaylistsGridAdapter adapter;
  
    NotifyTask( PlaylistsGridAdapter adapter )
    {
      this.adapter = adapter;
    }
  
    public void run()
    {
      try
      {
        // Any exception from the refresh is dropped without logging.
        this.adapter.notifyDataSetChanged();
      }
      catch ( Exception e )
      {
      }
    }
  }

  private static class BuildSectionsTask implements Runnable
  {
    final PlaylistsGridAdapter adapter;
  
    BuildSectionsTask( PlaylistsGridAdapter adapter )
    {
      this.adapter = adapter;
    }
  
    /**
     * Replaces both section structures from the library's lookup map, keeping label order in
     * sectionLabels; a null alpha leaves a null label slot, and a repeated label keeps the later
     * start in the map. Without results or a lookup map, the previous sections stay.
     */
    public void run()
    {
      Results< Playlist > results = this.adapter.library.getPlaylists();
      if ( results != null )
      {
        LookupMap lookupMap = results.getLookupMap();
        if ( lookupMap != null )
        {
          int count = lookupMap.getCount();
          this.adapter.sectionLabels = new String[ count ];
        
          this.adapter.sectionIndexMap = new HashMap< String, Integer >();
          for ( int j = 0; j < count; j++ )
          {
            LookupAlpha alpha = lookupMap.getAlpha( j );
            if ( alpha != null )
            {
              this.adapter.sectionIndexMap.put( alpha.getLabel(), alpha.getStart() );
              this.adapter.sectionLabels[ j ] = alpha.getLabel();
            }
          }
        }
      }
    }
  }

  private static class LibraryListener implements AudioLibrary.OnPlaylistsUpdateListener
  {
    final PlaylistsGridAdapter adapter;
  
    LibraryListener( PlaylistsGridAdapter adapter )
    {
      this.adapter = adapter;
    }
  
    /**
     * The section build is posted ahead of the refresh so the redrawn grid reads the new labels,
     * and the progress bar is hidden last.
     */
    public void onPlaylistsChanged( AudioLibrary library )
    {
      // The playlists are in, so the library need not keep this grid any longer.
      library.removePlaylistsListener( this );
      ( (Activity)this.adapter.context ).runOnUiThread( this.adapter.buildSectionsTask );
      ( (Activity)this.adapter.context ).runOnUiThread( this.adapter.notifyTask );
      ( (Activity)this.adapter.context ).runOnUiThread( this.adapter.hideProgressTask );
    }
  }
}
