/*
 * Contract for a named list of movies that loads on request and tells an
 * OnMoviesCollectionUpdateListener when a load finishes. Items can be read by index or by key, and
 * isStale and isRefreshing report the list's state.
 */
package com.galdetix.director.video;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;

public interface MoviesCollection extends Result {
	public final static String EMPTY_TEXT = "(Empty)";
    public interface OnMoviesCollectionUpdateListener {
        public void onMoviesCollectionUpdated(MoviesCollection mediaLibrary);
    }
	public boolean isStale();
	public boolean isRefreshing();
	public boolean loadMovies(OnMoviesCollectionUpdateListener onMoviesCollectionUpdateListener);
    public void addUpdateListener(OnMoviesCollectionUpdateListener onMoviesCollectionUpdateListener);
    public Results<Movie> getMovies();
    public int getMovieCount();
	public Object getItemAt(int index);
	public Object getItemByKey(String key);
}
