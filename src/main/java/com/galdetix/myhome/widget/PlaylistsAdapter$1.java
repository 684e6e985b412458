package com.galdetix.myhome.widget;

import android.view.View;

import com.galdetix.director.audio.Playlist;

import roboguice.util.Ln;

/**
 * Shared play-button handler; finds the row's playlist through the Holder tag set in getView.
 */
class PlaylistsAdapter$1 implements View.OnClickListener
{
  final PlaylistsAdapter adapter;
  
  PlaylistsAdapter$1( PlaylistsAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  public void onClick( View view )
  {
    try
    {
      PlaylistsAdapter$Holder tee = (PlaylistsAdapter$Holder)view.getTag();
      Playlist playlist = (Playlist)this.adapter.getItem( tee.position );
      if ( this.adapter.listener != null )
      {
        this.adapter.listener.onPlaylistSelected( playlist );
      }
      else
      {
        // Without a listener the playlist plays directly; a null playlist throws and is only
        // logged.
        playlist.play( true );
      }
    }
    catch ( Exception e )
    {
      Ln.e( e );
    }
  }
}
