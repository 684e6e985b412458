/*
 * Models an audio zone as an ordered list of rooms from the project, with no duplicates. The first
 * room speaks for the zone: it supplies the zone's device and queue, while the other rooms only
 * count toward the subtitle and the mute state. Available rooms are worked out again from the
 * project on every call, so counts and indexed lookups always match the current membership.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;

import java.util.ArrayList;

/**
 * A zone of the whole-house audio, as the zones answer gives it: its id, name and rooms, which
 * listen together. The project's other rooms are the ones available to join it.
 */
public class DirectorZone implements Zone {

	private final Project project;
	private final int id;
	private final String name;
	/**
	 * Order matters here: the room at index 0 is the one whose device and queue the zone reports.
	 */
	private final ArrayList<Room> rooms = new ArrayList<Room>();

	public DirectorZone(Project project, int id, String name) {
		this.project = project;
		this.id = id;
		this.name = name;
	}

	public void addRoom(Room room) {
		// Null and rooms already present are ignored, so adding the same room twice leaves one
		// entry; contains relies on Room's equals.
		if ((room != null) && !rooms.contains(room)) rooms.add(room);
	}

	/**
	 * Builds a new list on each call, in project order. getAvailableRoomAt(i) only matches
	 * getAvailableRoomCount() if membership and the project do not change between the two calls.
	 */
	private ArrayList<Room> availableRooms() {
		ArrayList<Room> list = new ArrayList<Room>();
		for (int i = 0; i < project.getRoomCount(); i++) {
			Room room = project.getRoom(i);
			if (!rooms.contains(room)) list.add(room);
		}
		return list;
	}

	/** The rooms of the project not in the zone. */
	public int getAvailableRoomCount() {return availableRooms().size();}

	public Room getAvailableRoomAt(int index) {
		ArrayList<Room> list = availableRooms();
		// An index out of range gives null instead of throwing.
		return ((index >= 0) && (index < list.size())) ? list.get(index) : null;
	}

	/** The zone's rooms by name, when it has more than one. */
	public String getSubtitle() {
		// With no rooms or one room the result is null, so a single-room zone shows no subtitle;
		// rooms A, B and C give "A, B, C".
		if (rooms.size() < 2) return null;
		StringBuilder text = new StringBuilder();
		for (Room room : rooms) {
			if (text.length() > 0) text.append(", ");
			text.append(room.getName());
		}
		return text.toString();
	}

	@Override
	public String getDescription() {return getSubtitle();}

	/** What the zone's first room listens to. */
	@Override
	public Device getDevice() {
		// An empty zone has no device; otherwise the first room's current device id is looked up
		// in the project.
		return rooms.isEmpty() ? null : project.getDeviceById(rooms.get(0).getCurrentDeviceId());
	}

	@Override
	public String getIcon() {return null;}

	@Override
	public int getId() {return id;}

	@Override
	public int getMaxVolume() {return 100;}

	@Override
	public int getMinVolume() {return 0;}

	@Override
	public String getName() {return name;}

	@Override
	public AudioQueue getQueue() {return rooms.isEmpty() ? null : rooms.get(0).getAudioQueue();}

	@Override
	public Room findRoom(int roomId) {return getRoomById(roomId);}

	@Override
	public Room getRoomAt(int index) {
		return ((index >= 0) && (index < rooms.size())) ? rooms.get(index) : null;
	}

	@Override
	public Room getRoomById(int roomId) {
		for (Room room : rooms) {
			if (room.getId() == roomId) return room;
		}
		return null;
	}

	@Override
	public int getRoomCount() {return rooms.size();}

	@Override
	public ZoneType getZoneType() {return ZoneType.audioZone;}

	@Override
	public String getUrl() {return null;}

	/** Every room of the zone is muted. */
	@Override
	public boolean isMuted() {
		// An empty zone counts as not muted, and a single unmuted room is enough to return false.
		if (rooms.isEmpty()) return false;
		for (Room room : rooms) {
			if (!room.isMuted()) return false;
		}
		return true;
	}

	@Override
	public boolean isVisible() {return true;}
}
