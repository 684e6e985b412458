/*
 * Runs after a failed image load. It still shows whatever bitmap the artist currently holds, as an
 * immutable copy, and leaves the view untouched when there is none.
 */
package com.galdetix.ui;

import android.graphics.Bitmap;

class ArtistActivityImageSetTask implements Runnable {

	final ArtistActivityImageListener listener;
	
	ArtistActivityImageSetTask(ArtistActivityImageListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Bitmap alb = listener.activity.artist.getImage();
		if (alb != null) {
			Bitmap albImage = alb.copy(alb.getConfig(), false);
			listener.activity.artworkView.setImageBitmap(albImage);
		}
	}

}
