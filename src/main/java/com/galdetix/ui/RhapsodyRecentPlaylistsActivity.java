/*
 * Featured playlists screen reused for recent playlists. Only the adapter differs, built from the
 * current room and the director's playlist central.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.RhapsodyRecentPlaylistsAdapter;

public class RhapsodyRecentPlaylistsActivity extends RhapsodyFeaturedPlaylistsActivity
{	
	@Override
	protected PlaylistsAdapter createAdapter()
	{
		return new RhapsodyRecentPlaylistsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector().getRhapsody().getPlaylistCentral());
	}

}
