/*
 * Mirrors an iPod's browsing list and now-playing track from its variables, and sends its menu and
 * transport actions as device commands. Results come a page at a time: requestResults sends a
 * GetiPodResults command carrying this device and marks a request pending, and addResults merges a
 * page and clears the flag. Every change reaches the registered listeners through tell, as
 * onLoadingChanged, onResultsUpdated or onTrackUpdated. A LIST variable sets the needsResults
 * flag, and refreshResults clears it when it starts the list over from its first page.
 */
package com.galdetix.director.device;

import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetIPodResultsCommand;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Variable;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * An iPod docked to the Director: its menus are browsed a page at a time (GetiPodResults), an item
 * is chosen with SELECT (INDEX) and BACK goes up a menu; the transport, shuffle, repeat and cover
 * art are device commands. Its variables report the list (LIST changes when another list shows;
 * LIST_TITLE, AT_ROOT, INDEXED, NUMBER_FIRST, LETTER_POSITION), the track (TRACK_NAME, ARTIST,
 * ALBUM, GENRE, TRACK_LENGTH, TRACK_NUMBER, TRACK_COUNT) and SHUFFLE, REPEAT (0 off, 1 songs or
 * one, 2 albums or all), COVER_ART, PLAY_STATE and ACTIVE.
 *
 * needsResults tells that the list changed and its results are still to be asked for.
 */
public class iPod extends DirectorDevice {

	/** Whether the iPod is used from the Watch or the Listen list. */
	public enum iPodState {
		watch, listen
	}

	public enum iPodRepeatState {
		repeatOff, repeatOne, repeatAll
	}

	public enum iPodShuffleState {
		shuffleOff, shuffleSongs, shuffleAlbums
	}

	public interface OniPodUpdatedListener {
		void onResultsUpdated(iPod ipod);

		void onTrackUpdated(iPod ipod);

		void onLoadingChanged(iPod ipod);
	}

	/**
	 * Guarded by its own lock; tell walks a copy, so listeners can add or remove themselves from a
	 * callback.
	 */
	private final ArrayList<OniPodUpdatedListener> listeners = new ArrayList<OniPodUpdatedListener>();
	/**
	 * Replaced and filled under the lock on this object; getResults hands out the current object
	 * without locking.
	 */
	private DirectorResults<Result> results = new DirectorResults<Result>();
	/**
	 * Starts true so the first list is asked for; volatile, so a write on one thread is seen by
	 * readers on another without a lock.
	 */
	private volatile boolean browsing = true;
	/**
	 * True from just before a results command is sent until its page is added or the send fails;
	 * isLoading reports the same flag.
	 */
	private volatile boolean requestPending;
	private iPodState state = iPodState.listen;
	private String listTitle;
	private boolean atRoot = true;
	private boolean indexed;
	private boolean numberFirst;
	private int letterPosition;
	private String trackName, artist, album, genre, trackLength;
	private int trackNumber, trackCount;
	private iPodShuffleState shuffleState = iPodShuffleState.shuffleOff;
	private iPodRepeatState repeatState = iPodRepeatState.repeatOff;
	private boolean coverArtEnabled;
	private boolean playing;
	private boolean active;

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.iPodDeviceType;
	}

	public void setState(iPodState state) {this.state = state;}
	public iPodState getState() {return state;}

	/** Back to the top menu. */
	public void reset() {
		sendCommand("RESET");
	}

	public void activate() {
		sendCommand("ACTIVATE");
	}

	public boolean isActive() {return active;}

	public void addListener(OniPodUpdatedListener listener) {
		synchronized (listeners) {
			// A listener is held once, however often it is added.
			if (!listeners.contains(listener)) listeners.add(listener);
		}
	}

	public void removeListener(OniPodUpdatedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private interface Notice {
		void tell(OniPodUpdatedListener listener);
	}

	private void tell(Notice notice) {
		ArrayList<OniPodUpdatedListener> copy;
		synchronized (listeners) {
			// Copied under the lock and called outside it, so a callback that registers or removes
			// listeners neither waits on the lock nor changes the list being walked.
			copy = new ArrayList<OniPodUpdatedListener>(listeners);
		}
		for (OniPodUpdatedListener listener : copy) {
			try {
				// An exception in one listener is logged and the rest are still told.
				notice.tell(listener);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	// browsing

	/** The current list's results as far as asked for; getTotal() is the list's length. */
	public DirectorResults<Result> getResults() {return results;}

	public boolean needsResults() {return browsing;}

	public boolean isRequestPending() {return requestPending;}

	public boolean isLoading() {return requestPending;}

	/** Asks for the current list from its start. */
	public void refreshResults() {
		synchronized (this) {
			// A new, empty results object, so pages of the previous list are never merged into the
			// new one.
			results = new DirectorResults<Result>();
		}
		// Clears the list-changed flag before asking, so needsResults stays false until the next
		// LIST update.
		browsing = false;
		requestResults(0, 20);
	}

	/**
	 * Asks for the results up to start + count; those before start that are not in yet come first,
	 * so the results stay in the list's order.
	 */
	public boolean requestResults(int start, int count) {
		int from;
		synchronized (this) {
			// Starts no later than what is already held, so gaps are filled: with 20 held, start
			// 40 and count 20 give from 20 and a range of 40 (results 20 to 59); with 20 held,
			// start 10 gives from 10 and a range of 20.
			from = Math.min(start, results.getCount());
		}
		GetIPodResultsCommand command = CommandFactory.GetIPodResultsProvider.get();
		command.setDeviceId(id);
		command.setRange(from, start + count - from);
		command.setParameter("ipod", this);
		// Pending is set, and listeners told, before sending, so it is already true if the answer
		// comes back at once.
		setRequestPending(true);
		boolean sent = (_director != null) && _director.sendCommand(command);
		// With no Director, or when sending fails, pending is cleared again and listeners get a
		// second onLoadingChanged.
		if (!sent) setRequestPending(false);
		return sent;
	}

	private void setRequestPending(boolean pending) {
		requestPending = pending;
		tell(new Notice() {
			@Override
			public void tell(OniPodUpdatedListener listener) {
				listener.onLoadingChanged(iPod.this);
			}
		});
	}

	/** A page of results is in: total is the list's length. */
	public void addResults(int total, ArrayList<DirectorResult> page) {
		synchronized (this) {
			results.setTotal(total);
			for (DirectorResult result : page) {
				// A result whose id is already held is skipped, so overlapping pages
				// (requestResults may ask again from an earlier start) add nothing twice.
				if (results.get(result.getId()) == null) results.addResult(result);
			}
			results.setTotal(total);
		}
		// Pending is cleared before onResultsUpdated, so a listener reading isLoading there
		// already finds false.
		setRequestPending(false);
		tell(new Notice() {
			@Override
			public void tell(OniPodUpdatedListener listener) {
				listener.onResultsUpdated(iPod.this);
			}
		});
	}

	public String getListTitle() {return listTitle;}

	public boolean isIndexed() {return indexed;}

	public boolean isNumberFirst() {return numberFirst;}

	public int getLetterPosition() {return letterPosition;}

	public boolean isAtRoot() {return atRoot;}

	public boolean canGoBack() {return !atRoot;}

	public void seekToLetter(String letter) {
		sendDeviceCommand("SEEK_LETTER", true, false, DirectorDigitalAudio.param("LETTER", "STRING", letter));
	}

	/** Opens the result's menu, or plays it. */
	public void select(Result result) {
		sendDeviceCommand("SELECT", true, false, DirectorDigitalAudio.param("INDEX", "INTEGER", result.getId()));
	}

	public void goBack() {
		sendCommand("BACK");
	}

	/** The room listens to the iPod. */
	public void listen() {
		sendCommand("LISTEN");
	}

	// the track

	public String getTitle() {return trackName;}
	public String getTrackName() {return trackName;}
	public String getArtist() {return artist;}
	public String getAlbum() {return album;}
	public String getGenre() {return genre;}
	public String getTrackLength() {return trackLength;}
	public int getTrackNumber() {return trackNumber;}
	public int getTrackCount() {return trackCount;}
	public int getSongCount() {return trackCount;}
	public int getCurrentIndex() {return trackNumber;}
	public boolean isPlaying() {return playing;}

	public boolean supportsCoverArt() {return true;}
	public boolean isCoverArtEnabled() {return coverArtEnabled;}

	public void toggleCoverArtSupport() {sendCommand("TOGGLE_COVER_ART");}

	public void toggleShuffle() {sendCommand("TOGGLE_SHUFFLE");}

	public void toggleRepeat() {sendCommand("TOGGLE_REPEAT");}

	public iPodShuffleState getShuffleState() {return shuffleState;}

	public iPodRepeatState getRepeatState() {return repeatState;}

	public void playPause() {sendCommand("PLAY_PAUSE");}

	/**
	 * Null and non-numbers give 0; null throws in trim and is caught.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void handleVariableUpdate(Variable var, boolean batchOperationInProgress) {
		// The base class handles every variable first, whatever its name; only the fields below
		// depend on the name.
		super.handleVariableUpdate(var, batchOperationInProgress);
		String name = var.getName();
		String value = var.getValue();
		boolean track = true;
		// String.valueOf turns a null name into "null", so the switch can't throw on it and it
		// falls to default.
		switch (String.valueOf(name)) {
			// A new list is showing: needsResults turns true, and listeners hear onResultsUpdated
			// rather than onTrackUpdated.
			case "LIST": browsing = true; track = false; break;
			case "LIST_TITLE": listTitle = value; break;
			case "AT_ROOT": atRoot = "1".equals(value); break;
			case "INDEXED": indexed = "1".equals(value); break;
			case "NUMBER_FIRST": numberFirst = "1".equals(value); break;
			// The letter position belongs to the list, so this case also notifies through
			// onResultsUpdated.
			case "LETTER_POSITION": letterPosition = toInt(value); track = false; break;
			case "TRACK_NAME": trackName = value; break;
			case "ARTIST": artist = value; break;
			case "ALBUM": album = value; break;
			case "GENRE": genre = value; break;
			case "TRACK_LENGTH": trackLength = value; break;
			case "TRACK_NUMBER": trackNumber = toInt(value); break;
			case "TRACK_COUNT": trackCount = toInt(value); break;
			// Values above 2 clamp to the last state, e.g. 5 gives shuffleAlbums; a missing or
			// non-numeric value gives 0, shuffleOff. REPEAT below works the same way.
			case "SHUFFLE": shuffleState = iPodShuffleState.values()[Math.min(2, toInt(value))]; break;
			case "REPEAT": repeatState = iPodRepeatState.values()[Math.min(2, toInt(value))]; break;
			case "COVER_ART": coverArtEnabled = "1".equals(value); break;
			// Playing only for "play" in any case; every other state counts as not playing.
			case "PLAY_STATE": playing = "play".equalsIgnoreCase(value); break;
			case "ACTIVE": active = "1".equals(value); break;
			// Unknown names return here, before any listener is told.
			default: return;
		}
		if (track) {
			tell(new Notice() {
				@Override
				public void tell(OniPodUpdatedListener listener) {
					listener.onTrackUpdated(iPod.this);
				}
			});
		} else {
			tell(new Notice() {
				@Override
				public void tell(OniPodUpdatedListener listener) {
					listener.onResultsUpdated(iPod.this);
				}
			});
		}
	}
}
