package com.galdetix.myhome.widget;

import android.view.View;

class PlaylistsGridAdapter$2 implements Runnable
{
  final PlaylistsGridAdapter adapter;
  
  PlaylistsGridAdapter$2( PlaylistsGridAdapter adapter )
  {
    this.adapter = adapter;
  }
  
  /**
   * INVISIBLE rather than GONE, so the bar's space stays in the layout.
   */
  public void run()
  {
    if ( this.adapter.progressBar != null )
    {
      this.adapter.progressBar.setVisibility( View.INVISIBLE );
    }
  }
}
