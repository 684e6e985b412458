/*
 * Receives image-load callbacks for the artist screen and posts each one to the UI thread with
 * runOnUiThread. A failure runs ArtistActivityImageSetTask; a success runs
 * ArtistActivityImageResultTask. The Result argument is not used.
 */
package com.galdetix.ui;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;

class ArtistActivityImageListener implements Result$OnImageUpdateListener {

	final RhapsodyArtistActivity activity;
	
	ArtistActivityImageListener(RhapsodyArtistActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onImageFailed(Result thumb) {
		this.activity.runOnUiThread(new ArtistActivityImageSetTask(this));
	}

	@Override
	public void onImageLoaded(Result thumb) {
		this.activity.runOnUiThread(new ArtistActivityImageResultTask(this));
	}

}
