/*
 * Represents the digital audio as one shared device serving every room. The media library is
 * created lazily on first use and starts a rescan. A per-room queue is also created on first
 * request and kept in a map by room id, so the same queue object is returned later. Volume and
 * mute are read from the project's current room, and activity is found by scanning rooms for one
 * whose current device is this one. Methods that touch the library or the queues are synchronized
 * on this device.
 */
package com.galdetix.director.device;

import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorAudioQueue;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.Room;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The Director's digital audio: the media library it plays from and one queue for each room that
 * listens to it. Songs, shuffle, repeat and the queue's items are sent to it as device commands
 * naming the room (ROOM_ID).
 */
public class DirectorDigitalAudio extends DirectorDevice implements DigitalAudio {

	/**
	 * Supplies a new library object; it is used only once, in getAudioLibrary.
	 */
	@Inject
	private Provider<DirectorAudioLibrary> libraryProvider;

	private DirectorAudioLibrary library;
	/**
	 * Insertion order is kept, so getAudioQueueAt(0) is the queue of the first room ever asked
	 * for.
	 */
	private final LinkedHashMap<Integer, DirectorAudioQueue> queues = new LinkedHashMap<Integer, DirectorAudioQueue>();
	/**
	 * volatile, since setPlaying may be called from a different thread than isPlaying.
	 */
	private volatile boolean playing;

	/** A device command param: &lt;param&gt;&lt;name/&gt;&lt;value type=""&gt;&lt;static/&gt;&lt;/value&gt;&lt;/param&gt;, the value escaped. */
	public static String param(String name, String type, String value) {
		// & is escaped first, so the &lt; and &gt; added next are not escaped twice: "R&B <live>"
		// becomes "R&amp;B &lt;live&gt;". A null value becomes the text "null".
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<param><name>" + name + "</name><value type=\"" + type + "\"><static>" + text + "</static></value></param>";
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.digitalAudioDeviceType;
	}

	/** The library, asked for at its first use. */
	public synchronized DirectorAudioLibrary getAudioLibrary() {
		// A newly created library gets one rescan; later calls return the same object.
		if (library == null) {
			library = libraryProvider.get();
			library.rescan();
		}
		return library;
	}

	/** The queue of the room of that id. */
	@Override
	public synchronized AudioQueue getAudioQueue(int roomId) {
		DirectorAudioQueue queue = queues.get(roomId);
		if (queue == null) {
			Room room = (_director != null) ? _director.getProject().getRoomById(roomId) : null;
			// No queue is created, and nothing is cached, when there is no Director or the room is
			// not a DirectorRoom, so a later call tries again.
			if (!(room instanceof DirectorRoom)) return null;
			queue = new DirectorAudioQueue(_director, (DirectorRoom) room);
			queues.put(roomId, queue);
		}
		return queue;
	}

	/** The queue at that place among those of the rooms that used this device. */
	@Override
	public synchronized AudioQueue getAudioQueueAt(int index) {
		// Indexes a copy of the values in insertion order; an out-of-range index gives null
		// instead of throwing.
		ArrayList<DirectorAudioQueue> list = new ArrayList<DirectorAudioQueue>(queues.values());
		return ((index >= 0) && (index < list.size())) ? list.get(index) : null;
	}

	/** Plays the queue's song at that index (channel) in the room of that id. */
	@Override
	public boolean playQueueItem(int channel, int roomId) {
		AudioQueue queue = getAudioQueue(roomId);
		// Fails, returning false, when the room has no queue.
		return (queue != null) && queue.playItem(channel, roomId);
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	/** Some room listens to this device now. */
	public boolean isActive() {
		if (_director == null) return false;
		for (int i = 0; i < _director.getProject().getRoomCount(); i++) {
			// Any room whose current device is this one makes it active; with no rooms, the result
			// is false.
			if (_director.getProject().getRoom(i).getCurrentDeviceId() == id) return true;
		}
		return false;
	}

	/** Muted in the current room. */
	@Override
	public boolean isMuted() {
		// Volume and mute belong to the project's current room, not to this device; without a
		// Director or a current room, the answers are false and 0.
		Room room = (_director != null) ? _director.getProject().getCurrentRoom() : null;
		return (room != null) && room.isMuted();
	}

	/** The current room's volume. */
	@Override
	public int getVolume() {
		Room room = (_director != null) ? _director.getProject().getCurrentRoom() : null;
		return (room != null) ? room.getVolume() : 0;
	}

	/** The library has not been asked for yet. */
	public boolean needsRefresh() {
		// Also true once a loaded library turned out empty and is not loading, so an empty scan
		// gets asked for again.
		return (library == null) || (!library.isLoading() && (library.getAlbumCount() == 0));
	}

	@Override
	public void refresh() {
		getAudioLibrary().rescan();
	}
}
