/*
 * Callbacks that ArtistsAdapter makes on play clicks, on finished artist loads and on rebuilt
 * section titles.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.audio.Artist;

public abstract interface ArtistsAdapter$OnArtistSelectedListener
{
  public abstract void onArtistSelected(Artist artist);

  public abstract void onArtistsUpdated();

  public abstract void onSectionsChanged(String[] sections);
}
