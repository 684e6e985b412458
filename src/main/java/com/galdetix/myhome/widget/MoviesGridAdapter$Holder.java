/*
 * Caches one grid cell's text and image views plus its id and current position, stored as that
 * cell's tag.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

class MoviesGridAdapter$Holder {

	    public int id;
	    public int position;
	    TextView nameView;
	    TextView ratingView;
	    ImageView coverArtView;
}
