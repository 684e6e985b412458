/*
 * Holds a grid cell's name view so recycled cells skip lookup.
 */
package com.galdetix.myhome.widget;

import android.widget.TextView;

class ArtistsGridAdapter$Holder
{
  TextView nameView;
}
