/*
 * Per-row view cache for ArtistsAdapter: the name and play views plus the row's current position.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class ArtistsAdapter$Holder
{
  TextView nameView;
  ImageView playButton;
  public int position;
  final ArtistsAdapter adapter;

  public ArtistsAdapter$Holder(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }
}
