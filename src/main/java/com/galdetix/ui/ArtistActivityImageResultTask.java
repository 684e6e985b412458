/*
 * Runs after a successful artist image load. If the activity is visible, it shows the loaded
 * bitmap; otherwise it puts the large empty tile in the artwork view instead.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.graphics.Bitmap;

import roboguice.util.Ln;

class ArtistActivityImageResultTask implements Runnable {

	final ArtistActivityImageListener listener;
	
	ArtistActivityImageResultTask(ArtistActivityImageListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			if (listener.activity._isVisible) {
				Bitmap alb = listener.activity.artist.getImage();
				if (alb != null) {
					// Draws an immutable copy with the same config, so the view holds a bitmap
					// separate from the artist's own.
					Bitmap albImage = alb.copy(alb.getConfig(), false);
					listener.activity.artworkView.setImageBitmap(albImage);
				}
			} else {
				listener.activity.artworkView.setImageResource(R.drawable.empty_artist_tile_at_large);
			}
		} catch (Exception e) {
			// Any exception, including one from an artwork view that was never bound, is logged
			// rather than thrown.
			Ln.e(e);
		}
	}	
}
