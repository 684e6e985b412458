/*
 * Describes a movie result whose full details are loaded on demand: needsDetails tells whether
 * loadDetails is due, isDetailsLoading reports a load in progress, and OnMovieUpdateListener is
 * told when the movie updates. It also exposes descriptive fields, playback through play, and
 * clearDetails.
 */
package com.galdetix.director.video;

import com.galdetix.director.data.Result;

import java.util.ArrayList;

public interface Movie extends Result {
	public interface OnMovieUpdateListener {
		public void onMovieUpdated(Movie movie);
	}
	public boolean needsDetails();
	public void clearDetails();
	public boolean loadDetails(OnMovieUpdateListener onMovieUpdateListener);
	public void addUpdateListener(OnMovieUpdateListener onMovieUpdateListener);
	public boolean play();
	public String getRating();
	public String getReleaseDate();
	public String getLength();
	public String getPlot();
	public String getStudio();
	public String getPosterUrl();
	public ArrayList<String> getGenres();
	public ArrayList<String> getActors();
	public String getMovieId();
	public boolean isDetailsLoading();
	public int getRuntime();
}
