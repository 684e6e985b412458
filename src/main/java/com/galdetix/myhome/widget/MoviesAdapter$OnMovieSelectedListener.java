/*
 * Callbacks for a row's play click and for changes in the section labels.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.video.Movie;

public interface MoviesAdapter$OnMovieSelectedListener
{
	public void onMovieSelected(Movie movie);

	public void onSectionsChanged(String[] sections);
}
