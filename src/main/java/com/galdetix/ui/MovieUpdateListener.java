package com.galdetix.ui;

import com.galdetix.director.video.Movie;

/**
 * Forwards each movie update to the UI thread as a ViewRefreshRunnable, which redraws the
 * MovieActivity reached through the owning runnable.
 */
class MovieUpdateListener implements Movie.OnMovieUpdateListener {

	final MovieRefreshRunnable owner;

	MovieUpdateListener(MovieRefreshRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onMovieUpdated(Movie movie) {
		owner.activity.runOnUiThread(new ViewRefreshRunnable(this));
	}
}
