/*
 * Receives poster image-load callbacks for a MovieActivity and, on success, schedules a redraw on
 * its UI thread through ImageViewRefreshRunnable; failures are ignored.
 */
package com.galdetix.ui;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;

class ImageUpdateListener implements Result$OnImageUpdateListener {

	final MovieActivity activity;

	ImageUpdateListener(MovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Result result) {
		activity.runOnUiThread(new ImageViewRefreshRunnable(this));
	}

	@Override
	public void onImageFailed(Result result) {

	}

}
