package com.galdetix.director.audio;

import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;

/**
 * Represents an audio or video output associated with a {@link Device}.
 * <p>
 * Whole-house audio is composed of one or more zones. Zone information is
 * retrieved from the <code>ZoneManager</code>. 
 * 
 * 
 * @see com.galdetix.director.audio.ZoneManager
 * @see com.galdetix.director.audio.Zone.ZoneType
 * @see com.galdetix.director.audio.Channel
 */
public interface Zone {
	/**
	 * Separates zones that output audio from those that output video.
	 */
	public enum ZoneType {
		audioZone,
		videoZone
	};
	String getDescription();
	Device getDevice();
	String getIcon();
	int getId();
	/**
	 * getMinVolume and getMaxVolume give the zone's volume bounds.
	 */
	int getMaxVolume();
	int getMinVolume();
	String getName();
	AudioQueue getQueue();
	Room findRoom(int roomId);
	/**
	 * Valid indexes run from 0 to getRoomCount() - 1.
	 */
	Room getRoomAt(int index);
	Room getRoomById(int roomId);
	int getRoomCount();
	Zone.ZoneType getZoneType();
	String getUrl();
	boolean isMuted();
	boolean isVisible();
	/** The rooms of the project that are not in the zone, which can join it. */
	int getAvailableRoomCount();
	Room getAvailableRoomAt(int index);
	String getSubtitle();
}
