/*
 * UI-thread half of the delayed flush for the artist screen. If the activity is no longer visible
 * and its artwork view exists, it replaces the shown bitmap with the large empty artist tile and
 * logs a verbose note.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import roboguice.util.Ln;

class ArtistActivityFlushUiTask implements Runnable {

	final ArtistActivityFlushTask flushTask;

	ArtistActivityFlushUiTask(ArtistActivityFlushTask flushTask) {
		this.flushTask = flushTask;
	}
	
	
	@Override
	public void run() {
		try {
			if (this.flushTask.activity._isVisible == false && this.flushTask.activity.artworkView != null) {
				this.flushTask.activity.artworkView.setImageResource(R.drawable.empty_artist_tile_at_large);
				Ln.v("** Flushing Artist Artwork from Runnable.");
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
}
