/*
 * UI-thread task posted when the artist's name changes; it redraws the artist screen through
 * updateViews.
 */
package com.galdetix.ui;

class ArtistActivityNameChangedTask implements Runnable {
	final ArtistActivityUpdateListener listener;

	ArtistActivityNameChangedTask(ArtistActivityUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.updateViews();
	}

}
