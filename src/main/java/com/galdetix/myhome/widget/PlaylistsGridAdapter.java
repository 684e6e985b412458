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
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.HashMap;

/**
 * Grid adapter over the room's playlists. Its sections for fast scrolling come from the library's
 * lookup map.
 */
public class PlaylistsGridAdapter extends BaseAdapter implements SectionIndexer
{
  final Context context;
  HashMap< String, Integer > sectionIndexMap;
  String[] sectionLabels;
  final ProgressBar progressBar;
  private final LayoutInflater inflater;
  AudioLibrary library;
  private final Room room;
  private final AudioLibrary.OnPlaylistsUpdateListener libraryListener = new PlaylistsGridAdapter$5( this );


  public PlaylistsGridAdapter( Context context, ProgressBar progressBar, Room room )
  {
    this.context = context;
    this.progressBar = progressBar;
    this.room = room;
    
    this.inflater = LayoutInflater.from( context );
    
    // Empty until the sections are built, so getSections never returns null.
    this.sectionLabels = new String[ 0 ];

    if ( this.room != null )
    {
      // A non-null room is expected: with none the library stays null and getCount and getItem
      // throw.
      this.library = room.getAudioLibrary();
      if ( this.library.isInitialized() )
      {
        ( (Activity)context ).runOnUiThread( showProgressTask );
        // Context must be an Activity. The listener's callback builds sections, refreshes and
        // hides progress.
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
    return ( this.library.isReady() ) ? 0 : this.library.getPlaylistCount();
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
    // A null name is shown as an empty string.
    if ( name == null )
    {
      name = "";
    }
    
    holder.nameText.setText( name );
    
    return convertView;
  }
  
  
  
  private final Runnable showProgressTask = new PlaylistsGridAdapter$1( this );
  
  final Runnable hideProgressTask = new PlaylistsGridAdapter$2( this );
  
  final Runnable notifyTask = new PlaylistsGridAdapter$3( this );



  final Runnable buildSectionsTask = new PlaylistsGridAdapter$4( this );
  
  /**
   * section must be a valid index into sectionLabels; with no map or an unknown label it returns
   * position 0.
   */
  public int getPositionForSection( int section )
  {
    if ( ( this.sectionIndexMap != null )
        && ( this.sectionIndexMap.containsKey( this.sectionLabels[ section ] ) ) )
    {
      return ( (Integer)this.sectionIndexMap.get( this.sectionLabels[ section ] ) ).intValue();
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
    int sectionIndex = 0;
    if ( this.sectionIndexMap != null )
    {
      for ( String label : this.sectionLabels )
      {
        Integer start = this.sectionIndexMap.get( label );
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
}
