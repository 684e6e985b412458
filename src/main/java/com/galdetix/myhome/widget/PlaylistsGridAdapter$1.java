package com.galdetix.myhome.widget;

import android.view.View;

class PlaylistsGridAdapter$1 implements Runnable
{
  final PlaylistsGridAdapter adapter;
  
  PlaylistsGridAdapter$1( PlaylistsGridAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * A null progress bar is allowed; the task then does nothing.
   */
  public void run()
  {
    if ( this.adapter.progressBar != null )
    {
      this.adapter.progressBar.setVisibility( View.VISIBLE );
    }
  }
}
