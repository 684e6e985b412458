package com.galdetix.ui;

import roboguice.util.Ln;

/**
 * Waits four seconds, then posts PosterClearRunnable to the activity's UI thread; an interrupted
 * wait is logged and the post still happens.
 */
class PosterResetRunnable implements Runnable {

	final MovieActivity activity;

	PosterResetRunnable(MovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			Ln.e(e);
		}
		try {
			activity.runOnUiThread(new PosterClearRunnable(this));
		} catch (Exception e) {
			Ln.e(e);
		}
	}
}
