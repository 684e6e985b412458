/*
 * Runs after a failed image load on the channel screen. It shows the artist's current bitmap
 * directly, with no copy, if one exists; otherwise the view is left as it is.
 */
package com.galdetix.ui;

class ArtistChannelActivityImageSetTask implements Runnable {

	final ArtistChannelActivityImageListener listener;
	
	ArtistChannelActivityImageSetTask(ArtistChannelActivityImageListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener.activity.artist.getImage() != null) {
			listener.activity.artworkView.setImageBitmap(listener.activity.artist.getImage());
		}
	}

}
