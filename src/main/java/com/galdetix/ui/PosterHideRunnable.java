package com.galdetix.ui;

import com.galdetix.myhome.R;
import roboguice.util.Ln;

/**
 * UI-thread step of MoviePlaybackRunnable: it replaces the poster with the default cover art when
 * the activity is no longer visible and logs any exception.
 */
class PosterHideRunnable implements Runnable {

	final MoviePlaybackRunnable owner;

	PosterHideRunnable(MoviePlaybackRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (!owner.activity._isVisible) {
				owner.activity.posterView.setImageResource(R.drawable.movie_cover_art_default);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
}
