package com.galdetix.myhome.widget;

class PlaylistsAdapter$4 implements Runnable
{
  final PlaylistsAdapter adapter;
  
  PlaylistsAdapter$4( PlaylistsAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * Redraws the rows, then calls loadPlaylists again, which may show progress.
   */
  public void run()
  {
    this.adapter.notifyDataSetChanged();
    this.adapter.loadPlaylists();
  }
}
