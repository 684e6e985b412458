package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Genre.OnGenreUpdateListener;

class ArtistsGridAdapter$6
  implements Genre.OnGenreUpdateListener
{
  final ArtistsGridAdapter adapter;

  ArtistsGridAdapter$6(ArtistsGridAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Uses the same order as the library listener, but leaves the progress bar as it is.
   */
  @Override
  public void onGenreUpdated(Genre genre)
  {
    ((Activity)this.adapter.context).runOnUiThread(this.adapter.updateSectionsTask);
    ((Activity)this.adapter.context).runOnUiThread(this.adapter.notifyTask);
  }
}
