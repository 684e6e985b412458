/*
 * UI-thread task posted after a general artist change; it redraws the artist channel screen
 * through updateViews.
 */
package com.galdetix.ui;

class ArtistChannelActivityChangedTask implements Runnable {
	final ArtistChannelActivityUpdateListener listener;

	ArtistChannelActivityChangedTask(ArtistChannelActivityUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.updateViews();
	}

}
