/*
 * Represents one channel or station that plays in a fixed room. The room id is set at construction
 * and is the target of the play command, while the channel text and the display flag are set
 * later. Hiding the item releases its resources through the base class.
 */
package com.galdetix.director.broadcast;

import com.galdetix.director.Control4Director;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.DirectorResult;

/**
 * A TV channel or radio station of a room, as the Director lists it: its name, its channel on
 * the device that receives it, and its logo (broadcast/ID.jpg under the Director's media URL).
 */
public class DirectorBroadcast extends DirectorResult implements Broadcast {
	private final int roomId;
	private final boolean radio;
	private String channel;
	/**
	 * Tracks whether a screen shows the item; setting it to false also calls release().
	 */
	private boolean displayed;

	public DirectorBroadcast(Control4Director director, int roomId, boolean radio) {
		_director = director;
		this.roomId = roomId;
		this.radio = radio;
	}

	public boolean isRadio() {return radio;}

	public void setChannel(String channel) {this.channel = channel;}

	/** The name, which grids show as the item's title. */
	@Override
	public String getSubtitle() {return getName();}

	/** The channel, which grids show under the name. */
	@Override
	public String getSortKey() {return channel;}

	@Override
	public String getChannel() {return channel;}

	@Override
	public boolean isDisplayed() {return displayed;}

	@Override
	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
		// Only the change to false releases; setting it back to true reloads nothing here.
		if (!displayed) release();
	}

	@Override
	protected String getImageUrl() {
		String base = _director.getBaseUrl();
		// With no base URL there is no image; a base of X/ and an id of 7 give X/broadcast/7.jpg.
		return base != null ? base + "broadcast/" + getId() + ".jpg" : null;
	}

	/** The room plays it: PLAY_BROADCAST to the room with the broadcast's id. */
	@Override
	public void play() {
		SendToDeviceCommand command = CommandFactory.SendToDeviceProvider.get();
		// The room id goes in as the target device, not the id of a tuner.
		command.setDeviceId(roomId);
		command.setCommand("PLAY_BROADCAST");
		command.setParams(SendToDeviceCommand.deviceParam("BROADCAST_ID", "INT", getId()));
		_director.sendCommand(command);
	}
}
