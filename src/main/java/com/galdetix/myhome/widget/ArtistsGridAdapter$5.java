package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnArtistsUpdateListener;

class ArtistsGridAdapter$5
  implements AudioLibrary.OnArtistsUpdateListener
{
  final ArtistsGridAdapter adapter;

  ArtistsGridAdapter$5(ArtistsGridAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Sections are rebuilt before the data change is announced, so the index matches the new
   * artists. The progress bar is hidden last.
   */
  @Override
  public void onArtistsChanged(AudioLibrary library)
  {
    ((Activity)this.adapter.context).runOnUiThread(this.adapter.updateSectionsTask);
    ((Activity)this.adapter.context).runOnUiThread(this.adapter.notifyTask);
    ((Activity)this.adapter.context).runOnUiThread(this.adapter.hideProgressTask);
  }
}
