/*
 * UI-thread task that redraws the MovieActivity whose poster image just loaded.
 */
package com.galdetix.ui;

class ImageViewRefreshRunnable implements Runnable {

	final ImageUpdateListener owner;

	ImageViewRefreshRunnable(ImageUpdateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.refreshViews();
	}
}
