package com.galdetix.director.data;

import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.AudioQueue.OnAudioQueueUpdateListener;

/**
 * Forwards a queue change to the room once.
 */
class DirectorRoom$3 implements AudioQueue.OnAudioQueueUpdateListener
{
	final DirectorRoom room;
	
	DirectorRoom$3(DirectorRoom room)
	{
		super();
		this.room = room;
	}
	
	@Override
	public void onQueueChanged(AudioQueue queue) 
	{
		// forward all audio updates to the controller
		room.notifyRoomChanged();
		// Unregisters after the first change, so each registration yields one notification.
		queue.removeQueueListener(this);
	}
}
