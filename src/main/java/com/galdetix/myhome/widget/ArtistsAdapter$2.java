package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Genre.OnGenreUpdateListener;

class ArtistsAdapter$2
  implements Genre.OnGenreUpdateListener
{
  final ArtistsAdapter adapter;

  ArtistsAdapter$2(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }

  /**
   * Refresh is queued before the progress hide on the UI thread. The selection listener is called
   * directly on this callback's thread.
   */
  public void onGenreUpdated(Genre genre)
  {
    ((Activity)adapter.context).runOnUiThread(adapter.refreshRunnable);
    ((Activity)adapter.context).runOnUiThread(adapter.hideProgressRunnable);
    if (adapter.listener != null) {
      adapter.listener.onArtistsUpdated();
    }
  }
}
