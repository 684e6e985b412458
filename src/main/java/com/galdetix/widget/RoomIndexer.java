/*
 * Maps list positions to rooms for a sectioned list. Sections are rooms in the order they were
 * added, each with a title and the position of its first item. addRoom and mapPositionToRoom fill
 * it during a load, and clear empties it before the next load.
 */
package com.galdetix.widget;

import android.util.Log;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import com.galdetix.director.data.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomIndexer implements SectionIndexer
{
	private static final String LOG_TAG = "RoomIndexer";
	private final List<Room> rooms = new ArrayList<Room>();
	private final HashMap<Integer, String> roomTitles = new HashMap<Integer, String>();
	private final SparseIntArray positionByRoomId = new SparseIntArray();
	/**
	 * Maps a list position to the id of its room, which getSectionForPosition then turns into a
	 * section index.
	 */
	private final SparseIntArray sectionByPosition = new SparseIntArray();

	public void addRoom(Room room, int index, String title)
	{
		rooms.add(room);
		roomTitles.put(room.getId(), title);
		positionByRoomId.put(room.getId(), index);
		Log.d(LOG_TAG, "Adding Room, " + room.getLabel() + ":" + room.getId() + " at " + index);
	}

	public void mapPositionToRoom(int roomId, int position)
	{
		sectionByPosition.put(position, roomId);
		Log.d(LOG_TAG, "Setting position for room , " + roomId + " at " + position);
	}

	public String getRoomTitle(int roomId)
	{
		return roomTitles.get(roomId);
	}

	public void clear()
	{
		rooms.clear();
		roomTitles.clear();
		positionByRoomId.clear();
		sectionByPosition.clear();
	}

	// implementation of SectionIndexer
	@Override
	public Object[] getSections()
	{
		return rooms.toArray();
	}

	@Override
	public int getPositionForSection(int section)
	{
		if (section >= rooms.size())
		{
			// A section past the last room has no position, which callers read as no following
			// section.
			return -1;
		}
		else
		{
			Room room = rooms.get(section);
			return positionByRoomId.get(room.getId());
		}
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// An unmapped position reads as room id 0, and an id with no room falls back to section 0;
		// with room 7 at section 0 and room 9 at section 1, position 4 mapped to 9 returns 1.
		int roomId = sectionByPosition.get(position);
		for (int section = 0, n = rooms.size(); section < n; ++section)
			if (rooms.get(section).getId() == roomId)
				return section;
		return 0;
	}

}
