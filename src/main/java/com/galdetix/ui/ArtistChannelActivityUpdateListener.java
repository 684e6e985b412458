/*
 * Artist update listener attached by RhapsodyArtistChannelActivity.loadArtist. Both callbacks
 * ignore their arguments and post a UI-thread task that calls updateViews, so a rename and a
 * general change refresh the channel screen alike.
 */
package com.galdetix.ui;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Artist.OnArtistUpdateListener;

class ArtistChannelActivityUpdateListener implements OnArtistUpdateListener {

	final RhapsodyArtistChannelActivity activity;

	ArtistChannelActivityUpdateListener(RhapsodyArtistChannelActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onArtistNameChanged(Artist artist, String newName) {
		activity.runOnUiThread(new ArtistChannelActivityNameChangedTask(this));
	}



	@Override
	public void onArtistChanged(Artist changed) {
		activity.runOnUiThread(new ArtistChannelActivityChangedTask(this));
	}




}
