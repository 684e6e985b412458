/*
 * Genre list adapter whose loadLibrary takes the room's Rhapsody library and leaves library
 * unchanged when room is null.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.Room;

public class RhapsodyGenresAdapter extends GenresAdapter
{
	public RhapsodyGenresAdapter(Context context, Room room)
	{
		super(context, room);
	}
	
	@Override
	protected AudioLibrary loadLibrary()
	{
		if (room != null)
			library = room.getRhapsodyLibrary();
		
		return library;
	}	
}
