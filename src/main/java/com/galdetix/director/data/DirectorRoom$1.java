package com.galdetix.director.data;

import com.galdetix.director.audio.Song;
import com.galdetix.director.audio.Song.OnSongUpdateListener;

import java.util.Iterator;

/**
 * Relays a song update to every room listener as a current-song change.
 */
class DirectorRoom$1 implements Song.OnSongUpdateListener
{
	final DirectorRoom room;
	
	DirectorRoom$1(DirectorRoom room)
	{
		super();
		this.room = room;
	}
	
	@Override
	public void onSongUpdated(Song song) 
	{	
		// send out the changes
		if (room.updateListeners != null)
		{
			// Listeners run while the set is locked, so code that also locks it waits until all
			// have been called.
			synchronized(room.updateListeners)
			{
				Iterator iterator = room.updateListeners.iterator();
				while(iterator.hasNext()) 
				{	
					Room.OnRoomUpdateListener listener = (Room.OnRoomUpdateListener) iterator.next();
					listener.onCurrentSongUpdated(room);
				}
			}
		}
	}
}
