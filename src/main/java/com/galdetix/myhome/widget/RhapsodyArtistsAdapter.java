/*
 * Supplies the inherited artist list from the room's Rhapsody library, and routes isLoading
 * through an overridable hook so subclasses can replace the loading state while the default still
 * returns super.isLoading().
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Room;

public class RhapsodyArtistsAdapter extends ArtistsAdapter {
	public RhapsodyArtistsAdapter(Context context, Room room) {
		super(context, room);
	}

	public RhapsodyArtistsAdapter(Context context, Room room, Genre genre) {
		super(context, room, genre);
	}
	
	@Override
	protected AudioLibrary loadAudioLibrary()
	{
		if (room != null) {
			// With a null room, library is not assigned and keeps whatever value it already had.
			library = room.getRhapsodyLibrary();
		}

		return library;
	}

	@Override
	public boolean isLoading() {
		return isLoadingItemsBase();
	}
	
	protected boolean isLoadingItemsBase() {
		return super.isLoading();
	}

}
