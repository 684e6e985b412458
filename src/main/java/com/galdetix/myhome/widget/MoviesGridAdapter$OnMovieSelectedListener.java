/*
 * Receives taps on movies in the grid and each newly built list of section titles.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.video.Movie;

public interface MoviesGridAdapter$OnMovieSelectedListener {

        public void onMovieSelected(Movie movie);
        public void onSectionsChanged(String[] sections);
}
