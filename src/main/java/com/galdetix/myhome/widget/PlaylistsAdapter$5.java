package com.galdetix.myhome.widget;

class PlaylistsAdapter$5 implements Runnable
{
  final PlaylistsAdapter adapter;
  
  PlaylistsAdapter$5( PlaylistsAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * Posted through runOnUiThread, because view visibility is changed on the UI thread.
   */
  public void run()
  {
    this.adapter.showProgress();
  }
}
