package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnPlaylistsUpdateListener;

class PlaylistsAdapter$3 implements AudioLibrary.OnPlaylistsUpdateListener
{
  final PlaylistsAdapter adapter;
  
  PlaylistsAdapter$3( PlaylistsAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * Refresh and hide are posted to the UI thread, but the selection listener is called directly on
   * the calling thread.
   */
  public void onPlaylistsChanged( AudioLibrary library )
  {
    ( (Activity)this.adapter.getContext() ).runOnUiThread( this.adapter.refreshRunnable );
    ( (Activity)this.adapter.getContext() ).runOnUiThread( this.adapter.hideProgressRunnable );
    if ( this.adapter.listener != null )
    {
      this.adapter.listener.onPlaylistsUpdated();
    }
  }
}
