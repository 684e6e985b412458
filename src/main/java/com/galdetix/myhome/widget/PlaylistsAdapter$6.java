package com.galdetix.myhome.widget;

class PlaylistsAdapter$6 implements Runnable
{
  final PlaylistsAdapter adapter;
  
  PlaylistsAdapter$6( PlaylistsAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * UI-thread counterpart of the show task; hides the bar but keeps its space.
   */
  public void run()
  {
    this.adapter.hideProgress();
  }
}
