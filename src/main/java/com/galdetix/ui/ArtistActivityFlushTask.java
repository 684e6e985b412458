/*
 * Background runnable that sleeps four seconds and then posts ArtistActivityFlushUiTask to the
 * artist activity's UI thread. An interrupted sleep is logged and the post still happens.
 */
package com.galdetix.ui;

import roboguice.util.Ln;

class ArtistActivityFlushTask implements Runnable {

	final RhapsodyArtistActivity activity;
	
	ArtistActivityFlushTask(RhapsodyArtistActivity activity) {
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
			this.activity.runOnUiThread(new ArtistActivityFlushUiTask(this));
		} catch (Exception e) {
			Ln.e(e);
		}
	}		
}
