/*
 * Artists list built on the current room's library. The navigator's current room supplies both the
 * adapter and the library. Tapping an artist opens that artist's albums, through the tab group
 * when the list is hosted in one and as a normal activity otherwise.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.widget.ArtistsAdapter;
import com.galdetix.myhome.widget.RhapsodyArtistsAdapter;

import roboguice.util.Ln;

public class RhapsodyArtistsListActivity extends ArtistsListActivity
{
	@Override
	protected ArtistsAdapter createAdapter() 
	{
		// Built from the navigator's current room and the genre field of the parent list activity.
		return new RhapsodyArtistsAdapter(this, _navigator.getCurrentRoom(),genre);
	}

	@Override
	protected AudioLibrary getAudioLibrary()
	{
		// Returns null when there is no current room or when the lookup throws.
		AudioLibrary library = null;

		try {
			Room room = _navigator.getCurrentRoom();
			if (room != null) library = room.getRhapsodyLibrary();
		} catch(Exception e) {
			Ln.e(e);
		}

		return library;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		try {
			Object find = adapter.getItem(pos);
			// The cast expects the adapter to hold Artist items; anything else throws and is
			// logged, and nothing opens.
			Artist artist = (Artist)find;

			Intent intent = null;
			// Opens the grid or list albums screen according to isGridMode. Both get ArtistId,
			// plus GenreId when a genre is set.
			if(isGridMode() == true)
				intent = new Intent(this, RhapsodyAlbumsGridActivity.class);
			else
				intent = new Intent(this, RhapsodyAlbumsActivity.class);

			if(intent != null) {
				intent.putExtra("ArtistId", artist.getId());
				if (genreId != null)
					intent.putExtra("GenreId", genreId);
			}

			// hosted in a tab group: let the group start the child activity
			if (tabGroup != null) {
				// The tab id joins "artist albums", the artist id and the genre id. Example:
				// artist 42 with genre 7 gives "artist albums427", and with no genre gives "artist
				// albums42".
				String activityId = new StringBuilder("artist albums").append(artist.getId()).append(genreId != null ? genreId : "").toString();
				tabGroup.startTab(intent, activityId);
			} else {
				startActivity(intent);
			}
		} catch(Exception e) {
			Ln.e(e);
		}
	}

	@Override
	protected boolean isGridMode()
	{
		// Always true, so onItemClick always opens RhapsodyAlbumsGridActivity.
		return true;
	}

}
