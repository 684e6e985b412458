package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnArtistsUpdateListener;

class ArtistsAdapter$3
  implements AudioLibrary.OnArtistsUpdateListener
{
  final ArtistsAdapter adapter;

  ArtistsAdapter$3(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }

  /**
   * Refresh is queued before the progress hide on the UI thread. The selection listener is called
   * directly on this callback's thread.
   */
  public void onArtistsChanged(AudioLibrary audioLibrary)
  {
    ((Activity)adapter.context).runOnUiThread(adapter.refreshRunnable);
    ((Activity)adapter.context).runOnUiThread(adapter.hideProgressRunnable);
    if (adapter.listener != null) {
      adapter.listener.onArtistsUpdated();
    }
  }
}
