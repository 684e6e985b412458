/*
 * Background runnable for the channel screen. It sleeps four seconds and then posts
 * ArtistChannelActivityFlushUiTask to the activity's UI thread. An interrupted sleep is logged and
 * the post still goes ahead.
 */
package com.galdetix.ui;

import roboguice.util.Ln;

class ArtistChannelActivityFlushTask implements Runnable {

	final RhapsodyArtistChannelActivity activity;
	
	ArtistChannelActivityFlushTask(RhapsodyArtistChannelActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void run() {

		try {
			// Blocks the calling thread, so this must run off the UI thread.
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			Ln.e(e);
		}

		try {
			this.activity.runOnUiThread(new ArtistChannelActivityFlushUiTask(this));
		} catch (Exception e) {
			Ln.e(e);
		}
	}		
}
