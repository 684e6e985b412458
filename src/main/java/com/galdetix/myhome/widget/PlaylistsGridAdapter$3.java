package com.galdetix.myhome.widget;

class PlaylistsGridAdapter$3 implements Runnable
{
  final PlaylistsGridAdapter adapter;
  
  PlaylistsGridAdapter$3( PlaylistsGridAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * Exceptions from the refresh are dropped without logging.
   */
  public void run()
  {
    try
    {
      this.adapter.notifyDataSetChanged();
    }
    catch ( Exception e )
    {
    }
  }
}
