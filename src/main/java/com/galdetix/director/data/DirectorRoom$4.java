package com.galdetix.director.data;

import java.util.Iterator;

import roboguice.util.Ln;

/**
 * Timeout for an audio info request.
 */
class DirectorRoom$4
implements Runnable
{
	final DirectorRoom room;
	
	DirectorRoom$4(DirectorRoom room)
	{
		super();
		this.room = room;
	}

	@Override
	public void run()
	{
		// if we haven't heard from the system assume that it isn't going to respond and reset the state
		synchronized(room.audioInfoPending)
		{
			// Acts only if the request is still pending, so a reply that arrives first turns this
			// into a no-op.
			if (room.audioInfoPending)
			{
				Ln.v("Timeout on getting audio info state");
				
				// clear out the busy flag
				room.audioInfoPending = false;
					
				// send out the changes
				if (room.updateListeners != null)
				{
					synchronized(room.updateListeners)
					{
						Ln.v("Notify listeners of change in busy state. Busy: " + room.isBusy());
								
						// An exception from one listener is logged and skips the listeners after
						// it.
						try 
						{
							Iterator iterator = room.updateListeners.iterator();					
							while(iterator.hasNext()) 
							{	
								Room.OnRoomUpdateListener listener = (Room.OnRoomUpdateListener) iterator.next();
								listener.onBusyChanged(room);
							}
						} 
						catch (Exception e) {Ln.e(e);}
					}
				}
			}
		}
	}
}
