/*
 * UI-thread task posted after a general artist change; it redraws the whole artist screen through
 * updateViews.
 */
package com.galdetix.ui;

class ArtistActivityChangedTask implements Runnable {
	final ArtistActivityUpdateListener listener;

	ArtistActivityChangedTask(ArtistActivityUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.updateViews();
	}

}
