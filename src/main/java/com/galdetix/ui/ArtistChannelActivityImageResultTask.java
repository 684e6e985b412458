/*
 * Runs after a successful image load on the channel screen. When the activity is visible it sets
 * the artist's bitmap directly on the view, without copying; when it is not, it shows the large
 * empty tile. getImage is read once to test and again to draw.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import roboguice.util.Ln;

class ArtistChannelActivityImageResultTask implements Runnable {

	final ArtistChannelActivityImageListener listener;
	
	ArtistChannelActivityImageResultTask(ArtistChannelActivityImageListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			if (listener.activity._isVisible) {
				if (listener.activity.artist.getImage() != null) {
					listener.activity.artworkView.setImageBitmap(listener.activity.artist.getImage());
				}
			} else {
				listener.activity.artworkView.setImageResource(R.drawable.empty_artist_tile_at_large);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}	
}
