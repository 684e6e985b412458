/*
 * Ties a movie waiting for its cover image to the cell and position that should show it.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.video.Movie;

class MoviesGridAdapter$MovieHolder {

	public int id;
    public Movie movie;
    public int position;
    public MoviesGridAdapter$Holder viewHolder;
}
