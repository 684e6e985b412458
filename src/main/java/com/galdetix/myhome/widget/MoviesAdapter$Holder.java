/*
 * Per-row view references kept as the row view's tag; id is fixed at inflation while position
 * changes on every bind.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

class MoviesAdapter$Holder
{
	ImageView playButton;
    TextView  nameView;
    TextView  artistView;
    ImageView coverArt;
    public int id;
    public int position;
}
