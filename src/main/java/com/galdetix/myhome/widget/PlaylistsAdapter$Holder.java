/*
 * Row holder for PlaylistsAdapter: getView caches a row's widgets here and the click listeners
 * read its position.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class PlaylistsAdapter$Holder
{
  public int position;
  ImageView addButton;
  TextView nameText;
  ImageView playButton;
  final PlaylistsAdapter owner;
  
  public PlaylistsAdapter$Holder( PlaylistsAdapter aThis )
  {
    this.owner = aThis;
  }
}
