package com.galdetix.ui;

/**
 * Started from MovieActivity.onCreate for a movie needing details: it starts a details load, or
 * joins one already running, with a listener that redraws the screen.
 */
class MovieRefreshRunnable implements Runnable {

	final MovieActivity activity;

	MovieRefreshRunnable(MovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MovieUpdateListener movieUpdateListener = new MovieUpdateListener(this);
		if (!activity.movie.isDetailsLoading()) {
			activity.movie.loadDetails(movieUpdateListener);
		} else {
			activity.movie.addUpdateListener(movieUpdateListener);
		}
	}
}
