package com.galdetix.ui;

import com.galdetix.myhome.R;
import roboguice.util.Ln;

/**
 * UI-thread step of PosterResetRunnable: it sets the default cover art only when the activity is
 * hidden and its poster view exists, and logs any exception.
 */
class PosterClearRunnable implements Runnable {

	final PosterResetRunnable owner;

	PosterClearRunnable(PosterResetRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (!owner.activity._isVisible && owner.activity.posterView != null) {
				owner.activity.posterView.setImageResource(R.drawable.movie_cover_art_default);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
}
