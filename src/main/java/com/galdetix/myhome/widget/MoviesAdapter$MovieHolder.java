/*
 * Links a movie waiting for its image to the row that showed it.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.video.Movie;

class MoviesAdapter$MovieHolder
{
	public Movie movie;
	public MoviesAdapter$Holder viewHolder;
	public int id;
	public int position;
}
