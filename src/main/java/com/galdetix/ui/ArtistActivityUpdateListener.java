/*
 * Artist update listener that RhapsodyArtistActivity attaches in loadArtist. Both callbacks ignore
 * their arguments and post a UI-thread task that ends in updateViews, so a rename and a general
 * change refresh the screen the same way.
 */
package com.galdetix.ui;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Artist.OnArtistUpdateListener;

class ArtistActivityUpdateListener implements OnArtistUpdateListener {

	final RhapsodyArtistActivity activity;

	ArtistActivityUpdateListener(RhapsodyArtistActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onArtistNameChanged(Artist artist, String newName) {
		activity.runOnUiThread(new ArtistActivityNameChangedTask(this));
	}



	@Override
	public void onArtistChanged(Artist changed) {
		activity.runOnUiThread(new ArtistActivityChangedTask(this));
	}




}
