/*
 * Handed to the director by MovieActivity.onNavigateAway: it waits half a second, drops the
 * movie's details unless the movie is selectable, then posts PosterHideRunnable to the UI thread.
 */
package com.galdetix.ui;

import roboguice.util.Ln;

class MoviePlaybackRunnable implements Runnable {

	final MovieActivity activity;

	MoviePlaybackRunnable(MovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Ln.e(e);
		}
		if (activity.movie != null) {
			if (!activity.movie.isSelectable()) {
				activity.movie.clearDetails();
			}
		}
		activity.runOnUiThread(new PosterHideRunnable(this));
	}
}
