/*
 * Contract for a video library holding five lists: actors, directors, movies, genres and ratings.
 * Each list has a needs check, a pending check, a refresh call, a load call taking a listener, a
 * way to add a listener, a getter, a count, and lookups by index and by name. Movies are the
 * exception for lookup: they are found by id. Each listener type is told through a single callback
 * that receives the library. The library also exposes a Cache.
 */
package com.galdetix.director.video;

import com.galdetix.director.data.Cache;
import com.galdetix.director.data.Results;

public interface VideoLibrary {
    /**
     * Loaded checks exist only for actors and ratings; the other lists have only needs and pending
     * checks.
     */
    public boolean isActorsLoaded();
    public boolean needsDirectors();
    public boolean needsActors();
    public boolean isActorsPending();
    public boolean isRatingsLoaded();
	public boolean needsMovies();
	public boolean isMoviesPending();
	public boolean isDirectorsPending();
	public boolean needsGenres();
	public boolean needsRatings();
	public boolean isRatingsPending();
	public boolean isGenresPending();
    public void refreshActors();
    public void refreshDirectors();
    public void refreshMovies();
    public void refreshMovieGenres();
    public void refreshMovieRatings();
    /**
     * Marks every list to be loaded again the next time it is shown.
     */
    public void rescan();
    public boolean loadActors(OnActorsUpdateListener onActorsUpdateListener);
    public boolean loadDirectors(OnDirectorsUpdateListener onDirectorsUpdateListener);
    public boolean loadMovies(OnMoviesUpdateListener onMoviesUpdateListener);
    public boolean loadMovieGenres(OnMovieGenresUpdateListener onMovieGenresUpdateListener);
    public boolean loadMovieRatings(OnMovieRatingsUpdateListener onMovieRatingsUpdateListener);
    public void addActorsListener(OnActorsUpdateListener onMovieActorsUpdateListener);
    public void addDirectorsListener(OnDirectorsUpdateListener onMovieDirectorsUpdateListener);
    public void addMovieGenresListener(OnMovieGenresUpdateListener onMovieGenresUpdateListener);
    public void addMovieRatingsListener(OnMovieRatingsUpdateListener onMovieRatingsUpdateListener);
    public void addMoviesListener(OnMoviesUpdateListener onMoviesUpdateListener);
    public Results<MovieActor> getActors();
    public Results<MovieDirector> getDirectors();
    public Results<MovieGenre> getMovieGenres();
    public Results<MovieRating> getMovieRatings();
    public Results<Movie> getMovies();
    public MovieActor getActorByName(String name);
    public MovieDirector getDirectorByName(String name);
    /**
     * Takes a movie id, although the parameter is named title.
     */
    public Movie getMovieById(String title);
    public MovieGenre getGenreByName(String name);
    public MovieRating getRatingByName(String name);
    public MovieActor getActorAt(int index);
    public MovieDirector getDirectorAt(int index);
    public Movie getMovieAt(int index);
    public MovieGenre getGenreAt(int index);
    public MovieRating getRatingAt(int index);
    public int getActorCount();
    public int getDirectorCount();
    public int getMovieCount();
    public int getGenreCount();
    public int getRatingCount();
    public Cache getCache();
    /**
     * Clearing exists only for actors, directors and movies; genres and ratings have no clear
     * call.
     */
    public void clearActors();
    public void clearDirectors();
    public void clearMovies();
    /*
     * Listener interfaces
     */
    public interface OnActorsUpdateListener {
        /**
         * Each callback receives the library itself, so a listener can read the updated list back
         * through the getters above.
         */
        public void onActorsUpdated(VideoLibrary library);
    }
    public interface OnDirectorsUpdateListener {
        public void onDirectorsUpdated(VideoLibrary library);
    }
    public interface OnMoviesUpdateListener {
        public void onMoviesUpdated(VideoLibrary library);
    }
    public interface OnMovieGenresUpdateListener {
        public void onMovieGenresUpdated(VideoLibrary library);
    }
    public interface OnMovieRatingsUpdateListener {
        public void onMovieRatingsUpdated(VideoLibrary library);
    }
}
