/*
 * Fetches a room's channel or station list. load refreshes the collection, marks it as polling,
 * and then sends a GetBroadcasts command that carries this collection as a parameter. The
 * command's radio flag comes from this collection.
 */
package com.galdetix.director.broadcast;

import com.galdetix.director.Control4Director;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetBroadcastsCommand;

/**
 * A room's TV channels or its radio stations, loaded from the Director: the collection polls
 * from load until the answer has been read.
 */
public class RoomBroadcastCollection extends DirectorBroadcastCollection {
	private final int roomId;
	private final boolean radio;

	public RoomBroadcastCollection(Control4Director director, int roomId, boolean radio) {
		_director = director;
		this.roomId = roomId;
		this.radio = radio;
	}

	public int getRoomId() {return roomId;}

	public boolean isRadio() {return radio;}

	public Control4Director getDirector() {return _director;}

	public void load() {
		refresh();
		// Polling is switched on before the command is sent, so it is already set when the answer
		// arrives.
		setPolling(true);
		GetBroadcastsCommand command = CommandFactory.GetBroadcastsProvider.get();
		command.setRoomId(roomId);
		command.setParameter(GetBroadcastsCommand.COLLECTION, this);
		_director.sendCommand(command);
	}
}
