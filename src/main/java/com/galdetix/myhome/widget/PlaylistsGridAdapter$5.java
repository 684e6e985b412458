package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnPlaylistsUpdateListener;

class PlaylistsGridAdapter$5 implements AudioLibrary.OnPlaylistsUpdateListener
{
  final PlaylistsGridAdapter adapter;
  
  PlaylistsGridAdapter$5( PlaylistsGridAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * Order matters: sections are rebuilt before the refresh, so redrawn cells and fast scrolling
   * see the new labels; then progress hides.
   */
  public void onPlaylistsChanged( AudioLibrary library )
  {
    ( (Activity)this.adapter.context ).runOnUiThread( this.adapter.buildSectionsTask );
    ( (Activity)this.adapter.context ).runOnUiThread( this.adapter.notifyTask );
    ( (Activity)this.adapter.context ).runOnUiThread( this.adapter.hideProgressTask );
  }
}
