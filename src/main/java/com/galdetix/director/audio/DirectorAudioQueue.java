/*
 * Keeps a local copy of one room's play queue on the Director's digital audio and sends that
 * room's queue commands. refresh marks the info load and sends a GetQueueInfo command that carries
 * this queue. Ending that load with setInfoLoading(false) asks, in one GetTracks command, for
 * every song that still has no name, and listeners hear only once that command ends or cannot be
 * sent. Room events set shuffle, repeat, state and the current index directly. The song index is
 * read and swapped under this object's lock, each listener list has its own lock, and the flags
 * are volatile.
 */
package com.galdetix.director.audio;

import com.galdetix.director.Director;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetQueueInfoCommand;
import com.galdetix.director.command.GetTracksCommand;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.HashIndex;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.DirectorDigitalAudio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import roboguice.util.Ln;

/**
 * A room's queue on the Director's digital audio: its songs, the current one, shuffle, repeat and
 * the transport state. GetQueueInfo fills it (songs and current index); the room's events tell
 * when it changed, what plays and how.
 *
 * getPosition is the current index. setShuffle, setRepeat, playItem, clearQueue,
 * registerIndexListener and unregisterIndexListener take the room's id as their second (or only)
 * number; saveAsPlaylist(name, shuffled) saves the queue as a playlist of that name, in the
 * shuffled order when asked.
 */
public class DirectorAudioQueue implements AudioQueue {

	private final Director director;
	private final DirectorRoom room;
	/**
	 * Reachable by id and by position; the reference is swapped whole by setSongs and clear, so
	 * every read or write goes through synchronized(this).
	 */
	private HashIndex<String, Song> songs = new HashIndex<String, Song>();
	/**
	 * -1 until an index arrives, and again after clear.
	 */
	private volatile int currentIndex = -1;
	private volatile boolean shuffle;
	private volatile boolean repeat;
	/**
	 * Starts unknown, which isStopped counts as stopped.
	 */
	private volatile QueueState state = QueueState.unknownState;
	/**
	 * True from refresh until setInfoLoading(false); while it is set, refresh sends nothing and
	 * returns true.
	 */
	private volatile boolean infoLoading;
	private volatile boolean infoPending;
	/**
	 * True while a GetTracks request is out; it holds back a second request, and its change to
	 * false fires notifyQueueChanged.
	 */
	private volatile boolean tracksLoading;
	private volatile boolean tracksPending;
	/**
	 * Set when an info load finishes and cleared only by clear.
	 */
	private volatile boolean loaded;
	private final ArrayList<OnAudioQueueUpdateListener> listeners = new ArrayList<OnAudioQueueUpdateListener>();
	/**
	 * Groups are keyed by the id given to registerIndexListener, but every group is told of every
	 * change, whatever its id.
	 */
	private final HashMap<Integer, ArrayList<OnAudioQueueUpdateListener>> indexListeners = new HashMap<Integer, ArrayList<OnAudioQueueUpdateListener>>();

	public DirectorAudioQueue(Director director, DirectorRoom room) {
		this.director = director;
		this.room = room;
	}

	/**
	 * Plays the songs in the project's current room now (true), or adds them to its queue (false).
	 */
	public static boolean addToCurrentRoom(Director director, List<Song> songs, boolean playNow) {
		// Any exception, such as a current room whose audio queue is not a DirectorAudioQueue, is
		// logged and turned into false.
		try {
			Room current = (director != null) ? director.getProject().getCurrentRoom() : null;
			// instanceof also rejects null, so a missing director or current room gives false.
			if (!(current instanceof DirectorRoom)) return false;
			DirectorAudioQueue queue = (DirectorAudioQueue) current.getAudioQueue();
			return (queue != null) && queue.addSongs(songs, playNow);
		} catch (Exception e) {
			Ln.e(e);
			return false;
		}
	}

	/** Sends the songs to the room's queue: played now (true) or added at its end (false). */
	public boolean addSongs(List<Song> list, boolean playNow) {
		DirectorDigitalAudio audio = room.getDigitalAudio();
		// Nothing is sent when the room has no digital audio device or the list is null or empty;
		// null songs in the list are skipped.
		if ((audio == null) || (list == null) || list.isEmpty()) return false;
		StringBuilder media = new StringBuilder("<MEDIA>");
		for (Song song : list) {
			if (song == null) continue;
			// Songs that are not DirectorSong go with source 1; a DirectorSong with id 42 and
			// source 3 becomes <SONG ID="42" SOURCE="3"/>.
			int source = (song instanceof DirectorSong) ? ((DirectorSong) song).getSource() : 1;
			media.append("<SONG ID=\"").append(song.getId()).append("\" SOURCE=\"").append(source).append("\"/>");
		}
		media.append("</MEDIA>");
		room.prepareQueue();
		boolean sent = audio.sendDeviceCommand("ADD_SONG_LIST", true, false, DirectorDigitalAudio.param("MEDIA", "STRING", media.toString())
				+ DirectorDigitalAudio.param("ROOM_ID", "INTEGER", String.valueOf(room.getId()))
				+ DirectorDigitalAudio.param("PLAY_NOW", "STRING", "1")
				+ DirectorDigitalAudio.param("PLAY_NEXT", "STRING", playNow ? "1" : "0"));
		// The device is marked as playing only when the send succeeded and playNow was asked.
		if (sent && playNow) audio.setPlaying(true);
		return sent;
	}

	/**
	 * Puts this queue's room id ahead of every command's own parameters; false when the room has
	 * no digital audio device or the send fails.
	 */
	private boolean sendToRoom(String command, String params) {
		DirectorDigitalAudio audio = room.getDigitalAudio();
		return (audio != null) && audio.sendDeviceCommand(command, true, false,
				DirectorDigitalAudio.param("ROOM_ID", "INTEGER", String.valueOf(room.getId())) + params);
	}

	/** Asks the Director for the queue: its songs and the current index. */
	public boolean refresh() {
		if (infoLoading) return true;
		GetQueueInfoCommand command = CommandFactory.GetQueueInfoProvider.get();
		command.setRoomId(room.getId());
		// The command carries this queue and the room's library, so the answer has somewhere to
		// go.
		command.setParameter("queue", this);
		command.setParameter("audio-library", room.getAudioLibrary());
		// The flag is set before the send so a second refresh cannot slip in. A failed send runs
		// the same finish as an answer: loaded turns true and listeners hear, with whatever songs
		// are already held.
		setInfoLoading(true);
		setInfoPending(true);
		boolean sent = director.sendCommand(command);
		if (!sent) setInfoLoading(false);
		return sent;
	}

	public boolean isLoaded() {return loaded;}

	public boolean isInfoLoading() {return infoLoading;}

	// what the parsers set

	public void setSongs(HashIndex<String, Song> songs) {
		synchronized (this) {
			// A null list becomes an empty index, so readers never meet null.
			this.songs = (songs != null) ? songs : new HashIndex<String, Song>();
		}
	}

	public void setCurrentSongIndex(int index) {
		// Unlike setCurrentIndex, this tells no listener; the finish in setInfoLoading does that.
		currentIndex = index;
	}

	public void setInfoPending(boolean pending) {infoPending = pending;}

	/** The queue's answer is in: songs still without a name are asked for, then listeners hear. */
	public void setInfoLoading(boolean loading) {
		infoLoading = loading;
		// Only the change to false does work; setting true just marks the request.
		if (loading) return;
		loaded = true;
		// Ids are gathered under the lock and the command is sent outside it.
		Vector<String> unnamed = new Vector<String>();
		synchronized (this) {
			for (Song song : songs.getList()) {
				// A null name marks a song still to be detailed: three songs, one of them unnamed,
				// give a GetTracks for that one id.
				if (song.getName() == null) unnamed.add(song.getId());
			}
		}
		// With a GetTracks already out, no second one goes; listeners hear now and again when that
		// request ends.
		if (!unnamed.isEmpty() && !tracksLoading) {
			GetTracksCommand command = CommandFactory.GetTracksProvider.get();
			command.setRoomId(room.getId());
			command.setTrackIds(unnamed);
			command.setParameter("queue", this);
			command.setParameter("audio-library", room.getAudioLibrary());
			setTracksLoading(true);
			setTracksPending(true);
			if (director.sendCommand(command)) return;
			setTracksLoading(false);
		}
		notifyQueueChanged();
	}

	public void setTracksPending(boolean pending) {tracksPending = pending;}

	public void setTracksLoading(boolean loading) {
		boolean wasLoading = tracksLoading;
		tracksLoading = loading;
		// Only the change from true to false notifies; repeating false or setting true says
		// nothing.
		if (wasLoading && !loading) notifyQueueChanged();
	}

	/** The queue's song of that id, or null. */
	public Song getSong(String id) {
		synchronized (this) {
			return songs.get(id);
		}
	}

	/** A song whose details came with a tracks answer joins the queue's songs. */
	public void addSong(Song song) {
		synchronized (this) {
			songs.put(song.getId(), song);
		}
	}

	// what the room's events set

	public void setShuffleState(boolean shuffle) {this.shuffle = shuffle;}

	public void setRepeatState(boolean repeat) {this.repeat = repeat;}

	public void setState(QueueState state) {this.state = state;}

	/** The queue plays another of its songs. */
	public void setCurrentIndex(int index) {
		// Only index listeners hear of a new current song; queue listeners do not.
		currentIndex = index;
		notifyIndexListeners();
	}

	/**
	 * Listeners are copied under the lock and called outside it, so a listener may add or remove
	 * listeners during its call; one that throws is logged and the rest are still called.
	 */
	public void notifyQueueChanged() {
		ArrayList<OnAudioQueueUpdateListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<OnAudioQueueUpdateListener>(listeners);
		}
		for (OnAudioQueueUpdateListener listener : copy) {
			try {
				listener.onQueueChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
		// Index listeners hear every queue change as well.
		notifyIndexListeners();
	}

	private void notifyIndexListeners() {
		ArrayList<OnAudioQueueUpdateListener> copy = new ArrayList<OnAudioQueueUpdateListener>();
		synchronized (indexListeners) {
			// Groups are flattened, so a listener registered under two ids is called twice.
			for (ArrayList<OnAudioQueueUpdateListener> list : indexListeners.values()) copy.addAll(list);
		}
		for (OnAudioQueueUpdateListener listener : copy) {
			try {
				listener.onQueueChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	// AudioQueue

	@Override
	public String getCurrentAlbum() {
		Song song = getCurrentSong();
		// Null when there is no song at the current index.
		return (song != null) ? song.getAlbumName() : null;
	}

	@Override
	public String getCurrentArtist() {
		Song song = getCurrentSong();
		return (song != null) ? song.getArtistName() : null;
	}

	@Override
	public Song getCurrentSong() {return getSongAt(currentIndex);}

	/** The current song's id, which the libraries know it by. */
	@Override
	public String getCurrentSongId() {
		Song song = getCurrentSong();
		return (song != null) ? song.getId() : null;
	}

	@Override
	public int getCurrentIndex() {return currentIndex;}

	@Override
	public long getPosition() {return currentIndex;}

	/**
	 * The room's name stands as the queue's source.
	 */
	@Override
	public String getSource() {return room.getName();}

	/** The current song's location. */
	@Override
	public String getUrl() {
		Song song = getCurrentSong();
		// Null unless the current song is a DirectorSong.
		return (song instanceof DirectorSong) ? ((DirectorSong) song).getLocation() : null;
	}

	@Override
	public int getSize() {return getSongCount();}

	@Override
	public int getSongCount() {
		// Counted under the lock because the songs may be swapped at any time.
		synchronized (this) {
			return songs.size();
		}
	}

	@Override
	public int getPlayCount() {return getSongCount();}

	@Override
	public boolean isPlaying() {return state == QueueState.playState;}

	@Override
	public boolean isPaused() {return state == QueueState.pausedState;}

	/**
	 * A queue that has had no state event yet reads as stopped.
	 */
	@Override
	public boolean isStopped() {return (state == QueueState.stoppedState) || (state == QueueState.unknownState);}

	/** Forgets the songs; the Director's queue stays as it is. */
	@Override
	public void clear() {
		synchronized (this) {
			songs = new HashIndex<String, Song>();
		}
		// loaded is reset too, so isLoaded stays false until the next info load finishes.
		currentIndex = -1;
		loaded = false;
	}

	@Override
	public void addQueueListener(OnAudioQueueUpdateListener listener) {
		// Null is ignored and duplicates are kept out, so each listener hears a change once.
		if (listener == null) return;
		synchronized (listeners) {
			if (!listeners.contains(listener)) listeners.add(listener);
		}
	}

	@Override
	public void removeQueueListener(OnAudioQueueUpdateListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** The queue, or the names of its songs, are on their way. */
	@Override
	public boolean isLoading() {return infoLoading || tracksLoading;}

	/** Shuffle is on. */
	@Override
	public boolean isShuffling() {return shuffle;}

	/** Repeat is on. */
	@Override
	public boolean isRepeating() {return repeat;}

	@Override
	public Song getSongAt(int index) {
		synchronized (this) {
			return songs.getAt(index);
		}
	}

	@Override
	public Vector<Integer> getQueueIndexes() {
		Vector<Integer> indexes = new Vector<Integer>();
		// The count is read again on every pass, so a swap of songs during the loop changes where
		// it stops.
		for (int i = 0; i < getSongCount(); i++) indexes.add(i);
		return indexes;
	}

	/** Saves the queue as a playlist of that name, its songs in the shuffled order when asked. */
	@Override
	public boolean saveAsPlaylist(String name, boolean shuffled) {
		// A null or blank name sends nothing; " Party " is saved as "Party".
		if ((name == null) || (name.trim().length() == 0)) return false;
		boolean sent = sendToRoom("SAVE_QUEUE", DirectorDigitalAudio.param("NAME", "STRING", name.trim())
				+ DirectorDigitalAudio.param("SHUFFLED", "STRING", shuffled ? "1" : "0"));
		// The playlists are asked for again, after the save: the new one shows at once.
		DirectorAudioLibrary library = (DirectorAudioLibrary) room.getAudioLibrary();
		if (sent && (library != null)) library.requestPlaylists();
		return sent;
	}

	@Override
	public boolean insertTrack(String album, int track, int durationMSec) {
		// The album is found by name in the room's library and asked to enqueue that track number;
		// false with no library or no album of that name.
		DirectorAudioLibrary library = (DirectorAudioLibrary) room.getAudioLibrary();
		Album found = (library != null) ? library.findAlbum(album) : null;
		return (found != null) && found.enqueueTrack(track, false);
	}

	@Override
	public boolean setShuffle(boolean enable, int roomId) {
		// The local shuffle flag does not change here; it follows the room's event through
		// setShuffleState.
		return sendToRoom("SET_SHUFFLE", DirectorDigitalAudio.param("ENABLE", "STRING", enable ? "1" : "0"));
	}

	@Override
	public boolean setRepeat(boolean enable, int roomId) {
		return sendToRoom("SET_REPEAT", DirectorDigitalAudio.param("ENABLE", "STRING", enable ? "1" : "0"));
	}

	/** Clears the room's queue. */
	@Override
	public boolean clearQueue(int roomId) {
		// Only the device is told; the local songs and index stay as they are.
		return sendToRoom("CLEAR_QUEUE", "");
	}

	/** Plays the song at index. */
	@Override
	public boolean playItem(int index, int roomId) {
		// Checked against the local copy: with 5 songs held, index 5 is refused and 4 is sent.
		if ((index < 0) || (index >= getSongCount())) return false;
		return sendToRoom("PLAY_QUEUE_ITEM", DirectorDigitalAudio.param("INDEX", "INTEGER", String.valueOf(index)));
	}

	/** Listens for the song that plays, under the room's id. */
	@Override
	public boolean registerIndexListener(int roomId, OnAudioQueueUpdateListener listener) {
		// A null listener is refused with false.
		if (listener == null) return false;
		synchronized (indexListeners) {
			ArrayList<OnAudioQueueUpdateListener> list = indexListeners.get(roomId);
			// The group for an id is made the first time a listener registers under it.
			if (list == null) indexListeners.put(roomId, list = new ArrayList<OnAudioQueueUpdateListener>());
			if (!list.contains(listener)) list.add(listener);
		}
		return true;
	}

	@Override
	public boolean unregisterIndexListener(int roomId, OnAudioQueueUpdateListener listener) {
		synchronized (indexListeners) {
			ArrayList<OnAudioQueueUpdateListener> list = indexListeners.get(roomId);
			// False when there is no group under that id or the listener is not in it; an emptied
			// group stays in the map.
			return (list != null) && list.remove(listener);
		}
	}

	@Override
	public QueueState getState() {return state;}
}
