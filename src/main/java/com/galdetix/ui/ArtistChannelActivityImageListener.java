/*
 * Receives image-load callbacks for the channel screen and posts each one to the UI thread with
 * runOnUiThread. A failure runs ArtistChannelActivityImageSetTask; a success runs
 * ArtistChannelActivityImageResultTask. The Result argument is not used.
 */
package com.galdetix.ui;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;

class ArtistChannelActivityImageListener implements Result$OnImageUpdateListener {

	final RhapsodyArtistChannelActivity activity;
	
	ArtistChannelActivityImageListener(RhapsodyArtistChannelActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onImageFailed(Result thumb) {
		this.activity.runOnUiThread(new ArtistChannelActivityImageSetTask(this));
	}

	@Override
	public void onImageLoaded(Result thumb) {
		this.activity.runOnUiThread(new ArtistChannelActivityImageResultTask(this));
	}

}
