/*
 * Playlists list variant that reads from the room's getRhapsodyLibrary(), builds its adapter from
 * the current room, and reports true for usesGenreFilter().
 */
package com.galdetix.ui;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.RhapsodyPlaylistsAdapter;

public class RhapsodyPlaylistsListActivity extends PlaylistsListActivity 
{
	@Override
	protected AudioLibrary getLibrary()
	{
		return _navigator.getCurrentRoom().getRhapsodyLibrary();
	}
	
	@Override
	protected PlaylistsAdapter createAdapter()
	{
		return new RhapsodyPlaylistsAdapter(this, _navigator.getCurrentRoom());
	}
	
	@Override
	protected boolean usesGenreFilter()
	{
		return true;
	}	
	
}
