/*
 * Keeps cached lists of top, recent, featured and dynamic playlists and of playlist genres, which
 * are fetched from the music service through the injected director. Each of the five kinds runs
 * the same cycle. A request call sets the kind's loading flag, queues the caller's listener and
 * sends a command. Add calls then build the kind's result list one item at a time, and a later
 * set-loading-false call hands that list to every queued listener and empties the queue. Refresh
 * calls release and drop a cached list and re-enable requests for it, and requestPlaylistNames
 * sends a one-shot command with no loading state.
 */
package com.galdetix.director.rhapsody;

import android.app.Application;

import com.galdetix.director.Control4Director;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.command.GetRhapsodyDynamicPlaylistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyFeaturedPlaylistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenresCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyPlaylistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyRecentPlaylistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTopPlaylistsCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

/**
 * All five kinds share one shape: an enabled flag, a loading flag, a lazily made listener list, a
 * timer with its task, a result list and a lock object. Each kind's members work only on that
 * kind's fields.
 */
public class C4RhapsodyPlaylistCentral implements RhapsodyPlaylistCentral {

	/**
	 * requestPlaylistNames passes a listener of this type as a command parameter. Nothing in this
	 * class calls it.
	 */
	public interface OnRhapsodyPlaylistNamesListener {
		void onPlaylistNamesLoaded(Results<Playlist> playlists);
	}

	@Inject protected Application _context;
	@Inject protected Control4Director _director;
	/**
	 * The listener lists stay null until the first non-null listener of their kind is queued. Each
	 * list is also used as its own monitor when it is changed or drained.
	 */
	protected ArrayList<RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener> topPlaylistsListeners;
	protected ArrayList<RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener> recentPlaylistsListeners;
	protected ArrayList<RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener> dynamicPlaylistsListeners;
	protected ArrayList<RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener> featuredPlaylistsListeners;
	protected ArrayList<RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener> genresListeners;
	/**
	 * A timer is created on the first set-loading-true call for its kind. It is cancelled and set
	 * back to null on set-loading-false, so each loading period gets its own timer thread.
	 */
	protected Timer topTimer;
	protected TimerTask topTimerTask;
	protected Timer recentTimer;
	protected TimerTask recentTimerTask;
	protected Timer dynamicTimer;
	protected TimerTask dynamicTimerTask;
	protected Timer featuredTimer;
	protected TimerTask featuredTimerTask;
	protected Timer genresTimer;
	protected TimerTask genresTimerTask;
	/**
	 * Each result list stays null until the first item with a non-empty id is added, and refresh
	 * sets it back to null. The has and get methods expose that null state directly.
	 */
	protected DirectorResults<Playlist> topResults;
	protected DirectorResults<Playlist> recentResults;
	protected DirectorResults<Playlist> dynamicResults;
	protected DirectorResults<Playlist> featuredResults;
	protected DirectorResults<Genre> genreResults;
	/**
	 * These flags start true and are changed only through their setters. Request calls send a
	 * command only while the matching flag is true, and refresh calls set it back to true.
	 */
	protected volatile boolean topPlaylistsEnabled = true;
	protected volatile boolean recentPlaylistsEnabled = true;
	protected volatile boolean dynamicPlaylistsEnabled = true;
	protected volatile boolean featuredPlaylistsEnabled = true;
	protected volatile boolean genresEnabled = true;
	/**
	 * These flags are volatile because the timer tasks write them from the Timer's own thread,
	 * while request calls read them on the caller's thread.
	 */
	protected volatile boolean topPlaylistsLoading = false;
	protected volatile boolean recentPlaylistsLoading = false;
	protected volatile boolean dynamicPlaylistsLoading = false;
	protected volatile boolean featuredPlaylistsLoading = false;
	protected volatile boolean genresLoading = false;
	/**
	 * Each lock guards its kind's result list during add and refresh. genresLock also guards the
	 * sort in setGenresLoading.
	 */
	private final Object topLock = new Object();
	private final Object recentLock = new Object();
	private final Object dynamicLock = new Object();
	private final Object featuredLock = new Object();
	private final Object genresLock = new Object();

	/**
	 * Returns null when no director was injected. Every caller treats a null here as a failed
	 * request.
	 */
	private Control4Rhapsody getRhapsody() {
		return _director != null ? _director.getRhapsody() : null;
	}

	@Override
	public boolean needsTopPlaylists() {
		return topPlaylistsEnabled;
	}

	@Override
	public boolean hasTopPlaylists() {
		// Becomes true after the first top playlist with a non-empty id is added, and stays true
		// until refreshTopPlaylists drops the list.
		return topResults != null;
	}

	public void setTopPlaylistsEnabled(boolean enabled) {
		topPlaylistsEnabled = enabled;
	}

	@Override
	public boolean isTopPlaylistsLoading() {
		return topPlaylistsLoading;
	}

	/**
	 * Passing true starts or restarts a 25-second watchdog. Passing false ends the load: queued
	 * listeners are notified and the timer thread is stopped.
	 */
	public void setTopPlaylistsLoading(boolean isLoading) {
		topPlaylistsLoading = isLoading;
		// The previous task is cancelled so that it cannot clear the flag of a newer load. For
		// example, if a load starts at 0 s, ends, and another starts at 20 s, the old task would
		// otherwise fire at 25 s, only 5 s into the second load.
		if(topTimerTask != null)
			topTimerTask.cancel();

		if(topPlaylistsLoading) {
			if(topTimer == null)
				topTimer = new Timer();
			// clears the loading flag if no response arrives in time
			topTimerTask = new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer thread and clears only the flag. Queued listeners
					// stay in the list until the next call with false.
					topPlaylistsLoading = false;
				}
			};
			// 25000 ms is 25 s; after that the flag drops and the next request call can send the
			// request again.
			topTimer.schedule(topTimerTask, 25000);
		}
		else {
			if(topPlaylistsListeners != null)
				synchronized(topPlaylistsListeners) {
					// The list is copied, cleared and then walked. A callback that queues a
					// listener runs on this same thread and re-enters the monitor, so its listener
					// goes into the emptied list and waits for the next completed load instead of
					// being called again in this loop.
					ArrayList<RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener> current = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener>(topPlaylistsListeners);
					topPlaylistsListeners.clear();
					for(RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener listener : current) {
						if(listener != null)
							listener.onTopPlaylistsLoaded(this);
					}
				}
			// A cancelled Timer can no longer schedule tasks, so the field is set to null. The
			// next call with true then builds a new Timer instead of reusing the dead one.
			if(topTimer != null) {
				topTimer.cancel();
				topTimer = null;
			}
		}
	}

	@Override
	public boolean requestTopPlaylists(RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener listener) {
		// result starts true, so the call also reports true when a load is already running or top
		// playlists are disabled. In both of those cases no command is sent and this listener is
		// not queued.
		boolean result = true;
		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if(rhapsody == null)
				result = false;
			else if(!topPlaylistsLoading) {
				if(!_director.isConnected())
					result = false;
				else if(topPlaylistsEnabled) {
					// The flag is set before the listener is queued and the command is sent. A
					// second caller arriving during the send therefore sees a load in progress and
					// does not send a duplicate command.
					setTopPlaylistsLoading(true);
					queueTopPlaylistsListener(listener);
					GetRhapsodyTopPlaylistsCommand cmd = RhapsodyCommandFactory.GetRhapsodyTopPlaylistsProvider.get();
					cmd.setParameter("results in library", false);

					// When the send fails, the call with false at once notifies the listener just
					// queued. It sees whatever topResults holds, which may be null.
					result = rhapsody.sendCommand(cmd);
					if(!result)
						setTopPlaylistsLoading(false);
				}
			}
		}
		catch(Exception ex) {
			// Any exception also ends the load through the false path, so queued listeners are
			// still called and the timer thread stops.
			Ln.e(ex);
			setTopPlaylistsLoading(false);
			result = false;
		}
		return result;
	}

	@Override
	public void queueTopPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener listener) {
		// Null listeners are ignored. Duplicates are kept, and each entry is called once when the
		// load ends.
		if(listener != null) {
			if(topPlaylistsListeners == null)
				topPlaylistsListeners = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener>();
			synchronized(topPlaylistsListeners) {
				topPlaylistsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Playlist> getTopPlaylists() {
		return topResults;
	}

	/**
	 * Items that are null or have a null or empty id are skipped. The first valid item creates the
	 * list with sorting and lookup turned off, so items keep the order in which they arrive.
	 * Exceptions are logged and the item is dropped.
	 */
	public void addTopPlaylist(C4RhapsodyPlaylist playlist) {
		if(playlist != null) {
			try {
				String id = playlist.getId();
				if(id != null && id.length() != 0) {
					if(topResults == null) {
						topResults = new DirectorResults<Playlist>();
						topResults.setSortEnabled(false);
						topResults.setLookupEnabled(false);
						// The list's query is set to the localized label from the string
						// resources.
						topResults.setQuery(_context.getString(R.string.top_playlists));
					}
					synchronized(topLock) {
						topResults.addResult(playlist);
					}
				}
			}
			catch(Exception ex) {
				Ln.e(ex);
			}
		}
	}

	@Override
	public boolean needsRecentPlaylists() {
		return recentPlaylistsEnabled;
	}

	public void setRecentPlaylistsEnabled(boolean enabled) {
		recentPlaylistsEnabled = enabled;
	}

	@Override
	public boolean isRecentPlaylistsLoading() {
		return recentPlaylistsLoading;
	}

	/**
	 * Same cycle as setTopPlaylistsLoading, using the recent fields.
	 */
	public void setRecentPlaylistsLoading(boolean isLoading) {
		recentPlaylistsLoading = isLoading;
		if(recentTimerTask != null)
			recentTimerTask.cancel();

		if(recentPlaylistsLoading) {
			if(recentTimer == null)
				recentTimer = new Timer();
			recentTimerTask = new TimerTask() {
				@Override
				public void run() {
					recentPlaylistsLoading = false;
				}
			};
			recentTimer.schedule(recentTimerTask, 25000);
		}
		else {
			if(recentPlaylistsListeners != null)
				synchronized(recentPlaylistsListeners) {
					ArrayList<RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener> current = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener>(recentPlaylistsListeners);
					recentPlaylistsListeners.clear();
					for(RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener listener : current) {
						if(listener != null)
							listener.onRecentPlaylistsLoaded(this);
					}
				}
			if(recentTimer != null) {
				recentTimer.cancel();
				recentTimer = null;
			}
		}
	}

	/**
	 * Same rules as requestTopPlaylists, applied to recent playlists.
	 */
	@Override
	public boolean requestRecentPlaylists(RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener listener) {
		boolean result = true;
		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if(rhapsody == null)
				result = false;
			else if(!recentPlaylistsLoading) {
				if(!_director.isConnected())
					result = false;
				else if(recentPlaylistsEnabled) {
					setRecentPlaylistsLoading(true);
					queueRecentPlaylistsListener(listener);
					GetRhapsodyRecentPlaylistsCommand cmd = RhapsodyCommandFactory.GetRhapsodyRecentPlaylistsProvider.get();
					cmd.setParameter("results in library", false);

					result = rhapsody.sendCommand(cmd);
					if(!result)
						setRecentPlaylistsLoading(false);
				}
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			setRecentPlaylistsLoading(false);
			result = false;
		}
		return result;
	}

	@Override
	public void queueRecentPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener listener) {
		if(listener != null) {
			if(recentPlaylistsListeners == null)
				recentPlaylistsListeners = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener>();
			synchronized(recentPlaylistsListeners) {
				recentPlaylistsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Playlist> getRecentPlaylists() {
		return recentResults;
	}

	/**
	 * Same rules as addTopPlaylist, using recentResults and recentLock.
	 */
	public void addRecentPlaylist(C4RhapsodyPlaylist playlist) {
		if(playlist != null) {
			try {
				String id = playlist.getId();
				if(id != null && id.length() != 0) {
					if(recentResults == null) {
						recentResults = new DirectorResults<Playlist>();
						recentResults.setSortEnabled(false);
						recentResults.setLookupEnabled(false);
						recentResults.setQuery(_context.getString(R.string.recent_playlists));
					}
					synchronized(recentLock) {
						recentResults.addResult(playlist);
					}
				}
			}
			catch(Exception ex) {
				Ln.e(ex);
			}
		}
	}

	@Override
	public boolean needsFeaturedPlaylists() {
		return featuredPlaylistsEnabled;
	}

	public void setFeaturedPlaylistsEnabled(boolean enabled) {
		featuredPlaylistsEnabled = enabled;
	}

	@Override
	public boolean isFeaturedPlaylistsLoading() {
		return featuredPlaylistsLoading;
	}

	/**
	 * Same cycle as setTopPlaylistsLoading, using the featured fields.
	 */
	public void setFeaturedPlaylistsLoading(boolean isLoading) {
		featuredPlaylistsLoading = isLoading;
		if(featuredTimerTask != null)
			featuredTimerTask.cancel();

		if(featuredPlaylistsLoading) {
			if(featuredTimer == null)
				featuredTimer = new Timer();
			featuredTimerTask = new TimerTask() {
				@Override
				public void run() {
					featuredPlaylistsLoading = false;
				}
			};
			featuredTimer.schedule(featuredTimerTask, 25000);
		}
		else {
			if(featuredPlaylistsListeners != null)
				synchronized(featuredPlaylistsListeners) {
					ArrayList<RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener> current = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener>(featuredPlaylistsListeners);
					featuredPlaylistsListeners.clear();
					for(RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener : current) {
						if(listener != null)
							listener.onFeaturedPlaylistsLoaded(this);
					}
				}
			if(featuredTimer != null) {
				featuredTimer.cancel();
				featuredTimer = null;
			}
		}
	}

	/**
	 * Same rules as requestTopPlaylists, applied to featured playlists.
	 */
	@Override
	public boolean requestFeaturedPlaylists(RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener) {
		boolean result = true;
		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if(rhapsody == null)
				result = false;
			else if(!featuredPlaylistsLoading) {
				if(!_director.isConnected())
					result = false;
				else if(featuredPlaylistsEnabled) {
					setFeaturedPlaylistsLoading(true);
					queueFeaturedPlaylistsListener(listener);
					GetRhapsodyFeaturedPlaylistsCommand cmd = RhapsodyCommandFactory.GetRhapsodyFeaturedPlaylistsProvider.get();
					cmd.setParameter("results in library", false);

					result = rhapsody.sendCommand(cmd);
					if(!result)
						setFeaturedPlaylistsLoading(false);
				}
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			setFeaturedPlaylistsLoading(false);
			result = false;
		}
		return result;
	}

	@Override
	public void queueFeaturedPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener) {
		if(listener != null) {
			if(featuredPlaylistsListeners == null)
				featuredPlaylistsListeners = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener>();
			synchronized(featuredPlaylistsListeners) {
				featuredPlaylistsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Playlist> getFeaturedPlaylists() {
		return featuredResults;
	}

	/**
	 * Same rules as addTopPlaylist, except that the null check and the creation of the list also
	 * run under featuredLock. A concurrent refresh therefore sees either no list or the list with
	 * the new item added.
	 */
	public void addFeaturedPlaylist(C4RhapsodyPlaylist playlist) {
		if(playlist != null) {
			try {
				String id = playlist.getId();
				if(id != null && id.length() != 0) {
					synchronized(featuredLock) {
						if(featuredResults == null) {
							featuredResults = new DirectorResults<Playlist>();
							featuredResults.setSortEnabled(false);
							featuredResults.setLookupEnabled(false);
							featuredResults.setQuery(_context.getString(R.string.featured_playlists));
						}
						featuredResults.addResult(playlist);
					}
				}
			}
			catch(Exception ex) {
				Ln.e(ex);
			}
		}
	}

	@Override
	public boolean needsPlaylistGenres() {
		return genresEnabled;
	}

	public void setGenresEnabled(boolean enabled) {
		genresEnabled = enabled;
	}

	@Override
	public boolean isPlaylistGenresLoading() {
		return genresLoading;
	}

	/**
	 * Same cycle as setTopPlaylistsLoading, with one extra step at the start: when a load ends and
	 * a genre list exists, the list is sorted first. Listeners notified below therefore receive it
	 * already sorted.
	 */
	public void setGenresLoading(boolean isLoading) {
		if(!isLoading && genreResults != null) {
			synchronized(genresLock) {
				// Sorting happens under genresLock, the same lock addGenre and
				// refreshPlaylistGenres use, so items cannot be added or released during the sort.
				genreResults.sortResults(true);
			}
		}
		genresLoading = isLoading;
		if(genresTimerTask != null)
			genresTimerTask.cancel();

		if(genresLoading) {
			if(genresTimer == null)
				genresTimer = new Timer();
			genresTimerTask = new TimerTask() {
				@Override
				public void run() {
					genresLoading = false;
				}
			};
			genresTimer.schedule(genresTimerTask, 25000);
		}
		else {
			if(genresListeners != null)
				synchronized(genresListeners) {
					ArrayList<RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener> current = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener>(genresListeners);
					genresListeners.clear();
					for(RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener listener : current) {
						if(listener != null)
							listener.onPlaylistGenresLoaded(this);
					}
				}
			if(genresTimer != null) {
				genresTimer.cancel();
				genresTimer = null;
			}
		}
	}

	/**
	 * Same rules as requestTopPlaylists, applied to genres.
	 */
	@Override
	public boolean requestPlaylistGenres(RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener listener) {
		boolean result = true;
		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if(rhapsody == null)
				result = false;
			else if(!genresLoading) {
				if(!_director.isConnected())
					result = false;
				else if(genresEnabled) {
					setGenresLoading(true);
					queuePlaylistGenresListener(listener);
					GetRhapsodyGenresCommand cmd = RhapsodyCommandFactory.GetRhapsodyGenresProvider.get();
					cmd.setParameter("results in library", false);
					// Genres are the only command here that carries this extra flag in addition to
					// the library flag.
					cmd.setParameter("is-for-playlist-central", true);
					result = rhapsody.sendCommand(cmd);
					if(!result)
						setGenresLoading(false);
				}
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			setGenresLoading(false);
			result = false;
		}
		return result;
	}

	@Override
	public void queuePlaylistGenresListener(RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener listener) {
		if(listener != null) {
			if(genresListeners == null)
				genresListeners = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener>();
			synchronized(genresListeners) {
				genresListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Genre> getPlaylistGenres() {
		return genreResults;
	}

	/**
	 * Same rules as addFeaturedPlaylist, applied to genres. Items are stored unsorted here and
	 * sorted only when setGenresLoading(false) runs.
	 */
	public void addGenre(C4RhapsodyGenre genre) {
		if(genre != null) {
			try {
				String id = genre.getId();
				if(id != null && id.length() != 0) {
					synchronized(genresLock) {
						if(genreResults == null) {
							genreResults = new DirectorResults<Genre>();
							genreResults.setSortEnabled(false);
							genreResults.setLookupEnabled(false);
							genreResults.setQuery(_context.getString(R.string.genres));
						}
						genreResults.addResult(genre);
					}
				}
			}
			catch(Exception ex) {
				Ln.e(ex);
			}
		}
	}

	@Override
	public boolean needsDynamicPlaylists() {
		return dynamicPlaylistsEnabled;
	}

	public void setDynamicPlaylistsEnabled(boolean enabled) {
		dynamicPlaylistsEnabled = enabled;
	}

	@Override
	public boolean isDynamicPlaylistsLoading() {
		return dynamicPlaylistsLoading;
	}

	/**
	 * Same cycle as setTopPlaylistsLoading, using the dynamic fields.
	 */
	public void setDynamicPlaylistsLoading(boolean isLoading) {
		dynamicPlaylistsLoading = isLoading;
		if(dynamicTimerTask != null)
			dynamicTimerTask.cancel();

		if(dynamicPlaylistsLoading) {
			if(dynamicTimer == null)
				dynamicTimer = new Timer();
			dynamicTimerTask = new TimerTask() {
				@Override
				public void run() {
					dynamicPlaylistsLoading = false;
				}
			};
			dynamicTimer.schedule(dynamicTimerTask, 25000);
		}
		else {
			if(dynamicPlaylistsListeners != null)
				synchronized(dynamicPlaylistsListeners) {
					ArrayList<RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener> current = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener>(dynamicPlaylistsListeners);
					dynamicPlaylistsListeners.clear();
					for(RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener : current) {
						if(listener != null)
							listener.onDynamicPlaylistsLoaded(this);
					}
				}
			if(dynamicTimer != null) {
				dynamicTimer.cancel();
				dynamicTimer = null;
			}
		}
	}

	/**
	 * Same rules as requestTopPlaylists, applied to dynamic playlists.
	 */
	@Override
	public boolean requestDynamicPlaylists(RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener) {
		boolean result = true;
		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if(rhapsody == null)
				result = false;
			else if(!dynamicPlaylistsLoading) {
				if(!_director.isConnected())
					result = false;
				else if(dynamicPlaylistsEnabled) {
					setDynamicPlaylistsLoading(true);
					queueDynamicPlaylistsListener(listener);
					GetRhapsodyDynamicPlaylistsCommand cmd = RhapsodyCommandFactory.GetRhapsodyDynamicPlaylistsProvider.get();
					cmd.setParameter("results in library", false);

					result = rhapsody.sendCommand(cmd);
					if(!result)
						setDynamicPlaylistsLoading(false);
				}
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			setDynamicPlaylistsLoading(false);
			result = false;
		}
		return result;
	}

	@Override
	public void queueDynamicPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener) {
		if(listener != null) {
			if(dynamicPlaylistsListeners == null)
				dynamicPlaylistsListeners = new ArrayList<RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener>();
			synchronized(dynamicPlaylistsListeners) {
				dynamicPlaylistsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Playlist> getDynamicPlaylists() {
		return dynamicResults;
	}

	/**
	 * Same rules as addFeaturedPlaylist, using dynamicResults and dynamicLock.
	 */
	public void addDynamicPlaylist(C4RhapsodyPlaylist playlist) {
		if(playlist != null) {
			try {
				String id = playlist.getId();
				if(id != null && id.length() != 0) {
					synchronized(dynamicLock) {
						if(dynamicResults == null) {
							dynamicResults = new DirectorResults<Playlist>();
							dynamicResults.setSortEnabled(false);
							dynamicResults.setLookupEnabled(false);
							dynamicResults.setQuery(_context.getString(R.string.dynamic_playlists));
						}
						dynamicResults.addResult(playlist);
					}
				}
			}
			catch(Exception ex) {
				Ln.e(ex);
			}
		}
	}

	/**
	 * Unlike the five request calls, this one has no loading flag, timer, enabled check or
	 * listener queue, so every call that reaches the send sends a command. result starts false, so
	 * it returns true only when sendCommand reports success.
	 */
	public boolean requestPlaylistNames(Results<Playlist> results, OnRhapsodyPlaylistNamesListener listener) {
		boolean result = false;
		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if(rhapsody == null)
				result = false;
			else if(!_director.isConnected())
				result = false;
			else {
				GetRhapsodyPlaylistsCommand cmd = RhapsodyCommandFactory.GetRhapsodyPlaylistsProvider.get();
				// The same results object is handed to the command twice, once through
				// setPlaylists and once as a named parameter. The listener travels only as a
				// command parameter.
				cmd.setPlaylists(results);
				cmd.setParameter("results in library", false);
				cmd.setParameter("playlists", results);
				cmd.setParameter("listener", listener);
				result = rhapsody.sendCommand(cmd);
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			result = false;
		}
		return result;
	}

	/**
	 * Each refresh is independent and runs in this fixed order. A failure in one is caught inside
	 * that method, so the later ones still run. Loading flags, timers and queued listeners are
	 * left as they are.
	 */
	@Override
	public void refreshAll() {
		refreshTopPlaylists();
		refreshRecentPlaylists();
		refreshFeaturedPlaylists();
		refreshDynamicPlaylists();
		refreshPlaylistGenres();
	}

	/**
	 * Releases every cached entry, empties and drops the list, then re-enables requests. The
	 * loading flag is not touched, so adds from a load still in flight will start a new list.
	 */
	@Override
	public void refreshTopPlaylists() {
		try {
			synchronized(topLock) {
				if(topResults != null) {
					// Walks by entry count (getCount); the null check skips any empty slot.
					int count = topResults.getCount();
					for(int index = 0; index < count; ++index) {
						Result result = topResults.getAt(index);
						if(result != null)
							result.release();
					}
					topResults.clear();
					topResults = null;
				}
				setTopPlaylistsEnabled(true);
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			// Even when release or clear throws, the list is still dropped and requests
			// re-enabled. hasTopPlaylists then reports false and the next request is allowed.
			topResults = null;
			setTopPlaylistsEnabled(true);
		}
	}

	/**
	 * Same steps as refreshTopPlaylists, applied to recentResults under recentLock.
	 */
	@Override
	public void refreshRecentPlaylists() {
		try {
			synchronized(recentLock) {
				if(recentResults != null) {
					int count = recentResults.getCount();
					for(int index = 0; index < count; ++index) {
						Result result = recentResults.getAt(index);
						if(result != null)
							result.release();
					}
					recentResults.clear();
					recentResults = null;
				}
				setRecentPlaylistsEnabled(true);
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			recentResults = null;
			setRecentPlaylistsEnabled(true);
		}
	}

	/**
	 * Same steps as refreshTopPlaylists, applied to featuredResults under featuredLock.
	 */
	@Override
	public void refreshFeaturedPlaylists() {
		try {
			synchronized(featuredLock) {
				if(featuredResults != null) {
					int count = featuredResults.getCount();
					for(int index = 0; index < count; ++index) {
						Result result = featuredResults.getAt(index);
						if(result != null)
							result.release();
					}
					featuredResults.clear();
					featuredResults = null;
				}
				setFeaturedPlaylistsEnabled(true);
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			featuredResults = null;
			setFeaturedPlaylistsEnabled(true);
		}
	}

	/**
	 * Same steps as refreshTopPlaylists, applied to dynamicResults under dynamicLock.
	 */
	@Override
	public void refreshDynamicPlaylists() {
		try {
			synchronized(dynamicLock) {
				if(dynamicResults != null) {
					int count = dynamicResults.getCount();
					for(int index = 0; index < count; ++index) {
						Result result = dynamicResults.getAt(index);
						if(result != null)
							result.release();
					}
					dynamicResults.clear();
					dynamicResults = null;
				}
				setDynamicPlaylistsEnabled(true);
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			dynamicResults = null;
			setDynamicPlaylistsEnabled(true);
		}
	}

	/**
	 * Same steps as refreshTopPlaylists, applied to genreResults under genresLock.
	 */
	@Override
	public void refreshPlaylistGenres() {
		try {
			synchronized(genresLock) {
				if(genreResults != null) {
					int count = genreResults.getCount();
					for(int index = 0; index < count; ++index) {
						Result result = genreResults.getAt(index);
						if(result != null)
							result.release();
					}
					genreResults.clear();
					genreResults = null;
				}
				setGenresEnabled(true);
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
			genreResults = null;
			setGenresEnabled(true);
		}
	}
}
