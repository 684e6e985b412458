/*
 * UI-thread half of the channel screen's delayed flush. When the activity is not visible and its
 * artwork view exists, it swaps the shown bitmap for the large empty artist tile. Any exception is
 * logged.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import roboguice.util.Ln;

class ArtistChannelActivityFlushUiTask implements Runnable {

	final ArtistChannelActivityFlushTask flushTask;

	ArtistChannelActivityFlushUiTask(ArtistChannelActivityFlushTask flushTask) {
		this.flushTask = flushTask;
	}
	
	
	@Override
	public void run() {
		try {
			if (this.flushTask.activity._isVisible == false && this.flushTask.activity.artworkView != null) {
				this.flushTask.activity.artworkView.setImageResource(R.drawable.empty_artist_tile_at_large);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
}
