/*
 * Artist tracks screen specialized for the sampler. It overrides the progress check, the adapter,
 * the title and the apply-to-all action, and inherits everything else from
 * RhapsodyTracksForArtistActivity.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import com.galdetix.director.audio.Song;
import com.galdetix.myhome.widget.RhapsodyMusicArtistSamplerAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicSongsAdapter;

import roboguice.util.Ln;

/**
 * Track list for an artist sampler. Progress follows isSamplerLoading, and "select all" selects a
 * single track.
 */
public class RhapsodyArtistSamplerActivity extends RhapsodyTracksForArtistActivity{

	@Override
    protected boolean isProgressVisible()
	{
		// Stays false when the artist is null or when isSamplerLoading throws.
		boolean showProgress = false;
		try {
			if (artist == null)
				return false;
			else
				showProgress = artist.isSamplerLoading();
		} catch(Exception e) {
            Ln.e(e);
		}
		return showProgress;
	}

	@Override
	protected RhapsodyMusicSongsAdapter createAdapter()
	{
		// Passes this activity, the navigator, this activity again and the artist to the sampler
		// adapter.
		return new RhapsodyMusicArtistSamplerAdapter(this, _navigator, this, artist);
	}

	@Override
    protected String getArtistName()
    {
		String title = "";

        try {	
        	
        	// Example: with the artist_sampler string S and an artist named X, the title is "S -
        	// X"; a null artist gives "S - ". If anything throws, the parent's name is used
        	// instead.
        	title = new StringBuilder(getString(R.string.artist_sampler))
        	.append(" - ")
        	.append(artist != null ? artist.getName() : "")
        	.toString();
        	
        } catch(Exception e) {
            Ln.e(e);
            title = super.getArtistName();
        }
        return title;
	}

	@Override
	protected void applyToAllTracks(boolean areAllRequired)
	{
		try {
			// Walks positions from getCount down to 1, passing areAllRequired to the item at
			// position 1 and false to every other item. Example: a count of 3 visits 3, 2 and 1,
			// so only position 1 receives the flag. Position 0 is never visited, null items are
			// skipped, and an exception stops the loop and is logged.
			int size = this.adapter.getCount();
			int index = size;

			while (index > 0) {
				Song track = this.adapter.getItem(index);
				if (track != null) {
					if (index == 1) {
						track.enqueue(areAllRequired);
					} else {
						track.enqueue(false);
					}
				}
				index--;
			}
		} catch(Exception e) {
            Ln.e(e);
		}
	}

}
