package com.galdetix.myhome.widget;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;

import java.util.HashMap;

class PlaylistsGridAdapter$4 implements Runnable
{
  final PlaylistsGridAdapter adapter;
  
  PlaylistsGridAdapter$4( PlaylistsGridAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * Rebuilds section labels and their start positions from the lookup map. With no results or no
   * map the old sections stay.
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
        // New arrays replace the old ones instead of being edited in place.
        this.adapter.sectionLabels = new String[ count ];
        
        this.adapter.sectionIndexMap = new HashMap< String, Integer >();
        for ( int j = 0; j < count; j++ )
        {
          LookupAlpha alpha = lookupMap.getAlpha( j );
          // A null entry leaves its label slot null and adds no map entry.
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
