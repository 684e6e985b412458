/*
 * UI-thread task posted when the artist's name changes; it redraws the artist channel screen
 * through updateViews.
 */
package com.galdetix.ui;

class ArtistChannelActivityNameChangedTask implements Runnable {
	final ArtistChannelActivityUpdateListener listener;

	ArtistChannelActivityNameChangedTask(ArtistChannelActivityUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.updateViews();
	}

}
