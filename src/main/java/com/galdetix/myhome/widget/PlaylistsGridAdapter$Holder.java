/*
 * Caches the name TextView of a recycled grid cell for PlaylistsGridAdapter.
 */
package com.galdetix.myhome.widget;

import android.widget.TextView;

class PlaylistsGridAdapter$Holder
{
  TextView nameText;
}
