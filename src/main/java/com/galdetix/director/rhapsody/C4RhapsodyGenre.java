/*
 * Holds one genre reached through _director: the genre's library artists plus ten lists fetched on
 * demand, namely sub-genres, top and key artists, top, key and new albums, top and sampler tracks,
 * playlists and channels. Every list follows one cycle: loadX marks it loading, queues the
 * caller's listener and sends a command carrying this genre; addX appends items that have a
 * non-empty id; setXLoading(false) calls each queued listener once and then drops them. A pending
 * load blocks a second send, and a 25-second timer clears that flag if nothing ends the load. Each
 * list has its own stale flag, lock, listener list and timer, and clearX empties a list and marks
 * it stale.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.DirectorGenre;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreChannelsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreKeyAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreKeyArtistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreNewAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenrePlaylistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreSamplerTracksCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreTopAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreTopArtistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenreTopTracksCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodySubGenresCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

public class C4RhapsodyGenre extends DirectorGenre {
	/**
	 * For each list, the Timer is made when a load starts and is cancelled and nulled by
	 * setXLoading(false). The TimerTask is that load's 25-second timeout. The listener list holds
	 * callers waiting for the load to end.
	 */
	protected Timer subGenresTimer;
	protected TimerTask subGenresTask;
	protected ArrayList<Genre.OnGenreSubGenresUpdateListener> subGenresListeners;
	protected Timer topAlbumsTimer;
	protected TimerTask topAlbumsTask;
	protected ArrayList<Genre.OnGenreTopAlbumsUpdateListener> topAlbumsListeners;
	protected Timer topArtistsTimer;
	protected TimerTask topArtistsTask;
	protected ArrayList<Genre.OnGenreTopArtistsUpdateListener> topArtistsListeners;
	protected Timer topTracksTimer;
	protected TimerTask topTracksTask;
	protected ArrayList<Genre.OnGenreTopTracksUpdateListener> topTracksListeners;
	protected Timer samplerTracksTimer;
	protected TimerTask samplerTracksTask;
	protected ArrayList<Genre.OnGenreSamplerTracksUpdateListener> samplerTracksListeners;
	protected Timer keyArtistsTimer;
	protected TimerTask keyArtistsTask;
	protected ArrayList<Genre.OnGenreKeyArtistsUpdateListener> keyArtistsListeners;
	protected Timer keyAlbumsTimer;
	protected TimerTask keyAlbumsTask;
	protected ArrayList<Genre.OnGenreKeyAlbumsUpdateListener> keyAlbumsListeners;
	protected Timer newAlbumsTimer;
	protected TimerTask newAlbumsTask;
	protected ArrayList<Genre.OnGenreNewAlbumsUpdateListener> newAlbumsListeners;
	protected Timer playlistsTimer;
	protected TimerTask playlistsTask;
	protected ArrayList<Genre.OnGenrePlaylistsUpdateListener> playlistsListeners;
	protected Timer channelsTimer;
	protected TimerTask channelsTask;
	protected ArrayList<Genre.OnGenreChannelsUpdateListener> channelsListeners;
	/**
	 * Results lists stay null until the first usable item arrives (for sub-genres, until a load is
	 * sent) and go back to null in clearX, so the getters may return null.
	 */
	private DirectorResults<Album> keyAlbumResults;
	private DirectorResults<Album> newAlbumResults;
	private DirectorResults<Playlist> playlistResults;
	private DirectorResults<Channel> channelResults;
	private DirectorResults<Genre> subGenreResults;
	private DirectorResults<Album> topAlbumResults;
	private DirectorResults<Artist> topArtistResults;
	private DirectorResults<Song> topTracksResults;
	private DirectorResults<Song> samplerTracksResults;
	private DirectorResults<Artist> keyArtistResults;
	/**
	 * Sub-genre staleness only; the genre's artist staleness lives in the superclass and is set
	 * through setGenreStale.
	 */
	private boolean stale = true;
	/** The genre's artists of the library are being asked for. */
	private volatile boolean loading;

	/** The genre's artists are in (false): its update listeners hear of it. */
	public void setLoadingGenre(boolean loading) {
		this.loading = loading;
		// Only a false call notifies, so each end of a load reaches notifyChanged, including the
		// demo path and the failure paths of loadGenre; a true call tells nobody.
		if (!loading) notifyChanged();
	}

	/** Marks the genre's artists current (false), or to be asked for again. */
	public void setGenreStale(boolean stale) {
		// super.setStale skips this class's setStale, which writes the separate sub-genre flag
		// instead.
		super.setStale(stale);
	}

	/**
	 * Field initialisers run before this body, so the sub-genre flag and every list's stale flag
	 * are already true as well.
	 */
	public C4RhapsodyGenre() {
		// The genre's artists of the library are still to be asked for.
		setGenreStale(true);
	}

	/** The genre's artists of the library are still to come: not asked for yet, or on their way. */
	@Override
	public boolean needsArtists() {
		// Calls super.isStale() because the isStale() override here reports sub-genre staleness,
		// not artist staleness.
		return loading || super.isStale();
	}

	/** The genre's artists of the library are on their way. */
	@Override
	public boolean isLoading() {
		return loading;
	}

	/**
	 * Each loading flag is written by its setXLoading method and by its timeout task, which runs
	 * on that list's Timer thread.
	 */
	boolean subGenresLoading = false;
	/**
	 * Each lock guards adding to, sorting or clearing one results list; listener lists are guarded
	 * by locking the list object itself.
	 */
	private final Object subGenresLock = new Object();
	/**
	 * Every cached flag means its list is stale (isXStale, setXStale): it starts true and is set
	 * back to true by its clear method.
	 */
	private boolean topAlbumsCached = true;
	boolean topAlbumsLoading = false;
	private final Object topAlbumsLock = new Object();
	private boolean topArtistsCached = true;
	boolean topArtistsLoading = false;
	private final Object topArtistsLock = new Object();
	private boolean topTracksCached = true;
	boolean topTracksLoading = false;
	private final Object topTracksLock = new Object();
	private boolean samplerTracksCached = true;
	boolean samplerTracksLoading = false;
	private final Object samplerTracksLock = new Object();
	private boolean keyArtistsCached = true;
	boolean keyArtistsLoading = false;
	private final Object keyArtistsLock = new Object();
	private boolean keyAlbumsCached = true;
	boolean keyAlbumsLoading = false;
	private final Object keyAlbumsLock = new Object();
	private boolean newAlbumsCached = true;
	boolean newAlbumsLoading = false;
	private final Object newAlbumsLock = new Object();
	private boolean playlistsCached = true;
	boolean playlistsLoading = false;
	private final Object playlistsLock = new Object();
	private boolean channelsCached = true;
	boolean channelsLoading = false;
	private final Object channelsLock = new Object();

	@Override
	public boolean loadGenre(OnGenreUpdateListener listener) {
		// Returns true when the request was sent or a load is already pending (the listener is
		// then not registered), and in demo mode when the genre has artists. Returns false with no
		// director, a missing or unavailable rhapsody, a rejected send or any exception.
		boolean success = true;
		try {
			if (this._director == null) {
				success = false;
			} else if (this.loading) {
			} else if (this._director.isDemoMode()) {
				// The demo path never marks the genre as loading. The stale and loading flags are
				// cleared even when the genre has no artists.
				success = getArtistCount() > 0;
				setGenreStale(false);
				setLoadingGenre(false);
				if (listener != null) {
					listener.onGenreUpdated(this);
				}
			} else {
				// A null or unavailable rhapsody fails before the loading flag is touched, so
				// nothing is notified.
				Control4Rhapsody rhapsody = this._director.getRhapsody();
				if (rhapsody == null || rhapsody.isUnavailable()) {
					success = false;
				} else {
					// Set before sending, so a second loadGenre during the request takes the
					// already-loading branch and sends nothing.
					setLoadingGenre(true);
					RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
					command.setSoapRequest(true);
					// The request body names this genre's id and asks for the first page only:
					// Start 0, Count PAGE_SIZE.
					command.setCommandId(14);
					command.setRequest(
							"<C4SoapRequest><Function>GetArtistsForGenreInLibrary</Function><Data><GenreId>" + this
									.getId() + "</GenreId><Start>0</Start><Count>" + DirectorRhapsodyAudioLibrary.PAGE_SIZE
									+ "</Count><InterestFlags>2</InterestFlags></Data></C4SoapRequest>");
					command.setParameter("genre", this);
					command.setParameter("results in library", Boolean.valueOf(true));
					command.setParameter("stations in library", Boolean.valueOf(false));
					command.setParameter("all rhapsody artists", Boolean.valueOf(false));
					// getAudioLibrary returns null instead of throwing when its lookup fails, so
					// this parameter may be null.
					command.setParameter("audio-library", getAudioLibrary());
					// A null listener is neither passed with the command nor added to the genre
					// listeners.
					if (listener != null) {
						command.setParameter("listener", listener);
						addGenreListener(listener);
					}
					success = rhapsody.sendCommand(command);
					// A rejected send ends the load at once, and setLoadingGenre(false) then fires
					// notifyChanged.
					if (!success) {
						setLoadingGenre(false);
					}
				}
			}
		} catch (Exception e) {
			// An exception from building or sending the command ends the load the same way and
			// returns false.
			Ln.e(e);
			setLoadingGenre(false);
			success = false;
		}
		return success;
	}

	@Override
	protected Object getAudioLibrary() {
		Object library = null;
		// A null director, a null rhapsody or a throwing getLibrary all land in the catch below,
		// so callers get null rather than an exception.
		try {
			AudioLibrary audioLibrary = this._director.getRhapsody().getLibrary();
			library = audioLibrary;
		} catch (Exception e) {
			Ln.e(e);
		}
		return library;
	}

	@Override
	public void reset() {
		// Only the superclass state is reset; the ten lists, their flags, listeners and timers are
		// left as they are.
		super.reset();
	}

	@Override
	public void updateFrom(DirectorResult result) {
		// The superclass copy runs first, even for a null result.
		super.updateFrom(result);
		if (result != null) {
			try {
				if ((result instanceof C4RhapsodyGenre)) {
					C4RhapsodyGenre genre = (C4RhapsodyGenre) result;
					// Only a non-empty sub-genre list is taken over; a count of 0 leaves this
					// genre's own list in place.
					if ((genre.subGenreResults != null) && (genre.subGenreResults
																.getCount() > 0)) {
						// The reference is shared, not copied, so later adds through either genre
						// change the same list.
						this.subGenreResults = genre.subGenreResults;
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	public void addGenre(C4RhapsodyGenre genre) {
		// Null genres, and genres whose id is null or empty, are dropped silently. Only the add
		// itself holds subGenresLock; the lazy creation does not.
		if (genre != null) {
			try {
				String id = genre.getId();
				if ((id != null) && (id.length() != 0)) {
					if (this.subGenreResults == null) {
						createSubGenreResults();
					}
					synchronized (this.subGenresLock) {
						this.subGenreResults.addResult(genre);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	private void createSubGenreResults() {
		// Sorting and lookup are off while items arrive; the sort call comes later, in
		// setSubGenresLoading(false).
		this.subGenreResults = new DirectorResults<>();
		this.subGenreResults.setSortEnabled(false);
		this.subGenreResults.setLookupEnabled(false);
	}

	@Override
	public boolean supportsSubGenres() {
		return true;
	}

	@Override
	public boolean isStale() {
		// True while the sub-genre flag is set or no sub-genre list exists, for example right
		// after clearSubGenres. Because this overrides, every isStale() call on this object gets
		// this answer, needsSubGenres included.
		return (this.stale) || (this.subGenreResults == null);
	}

	public void setStale(boolean stale) {
		// Writes only the sub-genre flag; artist staleness goes through setGenreStale.
		this.stale = stale;
	}

	@Override
	public boolean isSubGenresLoading() {
		return this.subGenresLoading;
	}

	public void setSubGenresLoading(boolean loading) {
		// On a false call the gathered sub-genres are sorted under subGenresLock before any
		// listener runs, so listeners see the sorted list. With no list, the sort is skipped.
		if ((!loading) && (this.subGenreResults != null)) {
			synchronized (this.subGenresLock) {
				this.subGenreResults.sortResults(true);
			}
		}
		this.subGenresLoading = loading;
		// The previous timeout is cancelled on every call, so at most one is pending for this
		// list, and a repeated true call restarts the 25 seconds.
		if (this.subGenresTask != null) {
			this.subGenresTask.cancel();
		}
		if (this.subGenresLoading) {
			// One Timer per list, reused across repeated starts and dropped only when a load ends.
			if (this.subGenresTimer == null) {
				this.subGenresTimer = new Timer();
			}
			this.subGenresTask = new TimerTask() {
				@Override
				public void run() {
					// The timeout only clears the flag. Queued listeners are not called and the
					// Timer is not cancelled, so they wait for the next
					// setSubGenresLoading(false).
					C4RhapsodyGenre.this.subGenresLoading = false;
				}
			};
			// 25000 ms: a load started at t = 0 that is never ended reads as not loading from t =
			// 25 s, so loadSubGenres may send again.
			this.subGenresTimer.schedule(this.subGenresTask, 25000L);
		} else {
			if (this.subGenresListeners != null) {
				// Listeners run in the order they were added, on the thread making this call,
				// while the list is locked. Clearing afterwards means each one hears of one load
				// end only.
				synchronized (this.subGenresListeners) {
					Iterator iterator = this.subGenresListeners.iterator();
					OnGenreSubGenresUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreSubGenresUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenreSubGenresUpdated(this);
						}
					}
					this.subGenresListeners.clear();
				}
			}
			if (this.subGenresTimer != null) {
				// A cancelled Timer cannot schedule again, so it is nulled and the next start
				// creates a fresh one.
				this.subGenresTimer.cancel();
				this.subGenresTimer = null;
			}
		}
	}

	@Override
	public boolean loadSubGenres(OnGenreSubGenresUpdateListener listener) {
		// Returns true when sent or already pending (the new listener is then not queued). Returns
		// false with no rhapsody, in demo mode, on a rejected send or on an exception. A null
		// _director throws on the first line and lands in the catch.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.subGenresLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				// The flag comes before the listener and the send: the flag blocks a second send,
				// and the listener is already queued when the failure path below ends the load.
				setSubGenresLoading(true);
				addSubGenresListener(listener);
				GetRhapsodySubGenresCommand command = RhapsodyCommandFactory.GetRhapsodySubGenresProvider.get();
				command.setGenreId(getId());
				// The "results in library" flag is false here, unlike the library request in
				// loadGenre, and this genre travels under the key "genre".
				command.setParameter("results in library", Boolean.valueOf(false));
				command.setParameter("genre", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					// A rejected send ends the load at once, which calls back the listener queued
					// just above.
					setSubGenresLoading(false);
				} else {
					// Only an accepted send replaces the old list with an empty one; after a
					// failure the previous sub-genres stay readable.
					createSubGenreResults();
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			// Also the path for a null _director; it calls back and drops every listener already
			// queued.
			setSubGenresLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addSubGenresListener(OnGenreSubGenresUpdateListener listener) {
		// Null listeners are ignored. The list is made on first use, and the same listener added
		// twice is called twice at the next load end.
		if (listener != null) {
			if (this.subGenresListeners == null) {
				this.subGenresListeners = new ArrayList<>();
			}
			synchronized (this.subGenresListeners) {
				this.subGenresListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Genre> getSubGenres() {
		// Returns the live list, not a copy; it is null before any sub-genre arrives or a load is
		// sent, and after clearSubGenres.
		return this.subGenreResults;
	}

	@Override
	public boolean supportsTopArtists() {
		return true;
	}

	@Override
	public boolean isTopArtistsStale() {
		// Only the flag is read; unlike isStale and isChannelsStale, a null list on its own does
		// not make this true.
		return this.topArtistsCached;
	}

	public void setTopArtistsStale(boolean cached) {
		this.topArtistsCached = cached;
	}

	@Override
	public boolean isTopArtistsLoading() {
		return this.topArtistsLoading;
	}

	public void setTopArtistsLoading(boolean loading) {
		// Same cycle as setSubGenresLoading without the sort. A true call restarts a 25-second
		// timeout on this list's Timer; a false call calls and drops the queued listeners and
		// stops the Timer.
		this.topArtistsLoading = loading;
		if (this.topArtistsTask != null) {
			this.topArtistsTask.cancel();
		}
		if (this.topArtistsLoading) {
			if (this.topArtistsTimer == null) {
				this.topArtistsTimer = new Timer();
			}
			this.topArtistsTask = new TimerTask() {
				@Override
				public void run() {
					// Fires 25 s after the latest true call and clears the flag only, without
					// notifying.
					C4RhapsodyGenre.this.topArtistsLoading = false;
				}
			};
			this.topArtistsTimer.schedule(this.topArtistsTask, 25000L);
		} else {
			if (this.topArtistsListeners != null) {
				// Listeners hear on the calling thread, in the order they were added, with the
				// list locked.
				synchronized (this.topArtistsListeners) {
					Iterator iterator = this.topArtistsListeners.iterator();
					OnGenreTopArtistsUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreTopArtistsUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenreTopArtistsUpdated(this);
						}
					}
					this.topArtistsListeners.clear();
				}
			}
			if (this.topArtistsTimer != null) {
				this.topArtistsTimer.cancel();
				this.topArtistsTimer = null;
			}
		}
	}

	@Override
	public boolean loadTopArtists(OnGenreTopArtistsUpdateListener listener) {
		// Same checks and results as loadSubGenres, but the current top artists are not replaced
		// before sending; clearTopArtists is what empties them.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.topArtistsLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setTopArtistsLoading(true);
				addTopArtistsListener(listener);
				GetRhapsodyGenreTopArtistsCommand command = RhapsodyCommandFactory.GetRhapsodyGenreTopArtistsProvider
																	.get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Each list passes this genre under its own key, here "genre-for-top-artists".
				command.setParameter("genre-for-top-artists", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setTopArtistsLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setTopArtistsLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addTopArtistsListener(OnGenreTopArtistsUpdateListener listener) {
		if (listener != null) {
			if (this.topArtistsListeners == null) {
				this.topArtistsListeners = new ArrayList<>();
			}
			synchronized (this.topArtistsListeners) {
				this.topArtistsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Artist> getTopArtists() {
		// Null until the first addTopArtist with a usable id, and again after clearTopArtists.
		return this.topArtistResults;
	}

	public void addTopArtist(C4RhapsodyArtist artist) {
		if (artist != null) {
			try {
				String id = artist.getId();
				// Only artists with a non-null, non-empty id are kept. The list is created lazily
				// outside the lock, and the add holds topArtistsLock.
				if ((id != null) && (id.length() != 0)) {
					if (this.topArtistResults == null) {
						this.topArtistResults = new DirectorResults<>();
						this.topArtistResults.setSortEnabled(false);
						this.topArtistResults.setLookupEnabled(false);
					}
					synchronized (this.topArtistsLock) {
						this.topArtistResults.addResult(artist);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean supportsTopAlbums() {
		return true;
	}

	@Override
	public boolean isTopAlbumsStale() {
		// Loading and ending a load leave this flag alone; only setTopAlbumsStale and
		// clearTopAlbums change it.
		return this.topAlbumsCached;
	}

	public void setTopAlbumsStale(boolean cached) {
		this.topAlbumsCached = cached;
	}

	@Override
	public boolean isTopAlbumsLoading() {
		return this.topAlbumsLoading;
	}

	public void setTopAlbumsLoading(boolean loading) {
		// Cancels the pending timeout first, whatever the new value. Two quick true calls
		// therefore leave a single timeout, 25 s after the second call.
		this.topAlbumsLoading = loading;
		if (this.topAlbumsTask != null) {
			this.topAlbumsTask.cancel();
		}
		if (this.topAlbumsLoading) {
			if (this.topAlbumsTimer == null) {
				this.topAlbumsTimer = new Timer();
			}
			this.topAlbumsTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread; queued listeners keep waiting for a later
					// setTopAlbumsLoading(false).
					C4RhapsodyGenre.this.topAlbumsLoading = false;
				}
			};
			this.topAlbumsTimer.schedule(this.topAlbumsTask, 25000L);
		} else {
			if (this.topAlbumsListeners != null) {
				synchronized (this.topAlbumsListeners) {
					Iterator iterator = this.topAlbumsListeners.iterator();
					OnGenreTopAlbumsUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreTopAlbumsUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenreTopAlbumsUpdated(this);
						}
					}
					this.topAlbumsListeners.clear();
				}
			}
			if (this.topAlbumsTimer != null) {
				// Cancelled and nulled so the next load starts with a new Timer.
				this.topAlbumsTimer.cancel();
				this.topAlbumsTimer = null;
			}
		}
	}

	@Override
	public boolean loadTopAlbums(OnGenreTopAlbumsUpdateListener listener) {
		// Returns true without queuing the listener when a load is already pending;
		// queueTopAlbumsListener is the way to add one to a pending load.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.topAlbumsLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setTopAlbumsLoading(true);
				addTopAlbumsListener(listener);
				GetRhapsodyGenreTopAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyGenreTopAlbumsProvider
																	.get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Top albums use the key "genre-for-top-albums".
				command.setParameter("genre-for-top-albums", this);
				success = rhapsody.sendCommand(command);
				// A rejected send ends the load and calls back the listener just queued.
				if (!success) {
					setTopAlbumsLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setTopAlbumsLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addTopAlbumsListener(OnGenreTopAlbumsUpdateListener listener) {
		if (listener != null) {
			if (this.topAlbumsListeners == null) {
				this.topAlbumsListeners = new ArrayList<>();
			}
			synchronized (this.topAlbumsListeners) {
				this.topAlbumsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Album> getTopAlbums() {
		// May be null; items arrive through addTopAlbum.
		return this.topAlbumResults;
	}

	public void addTopAlbum(C4RhapsodyAlbum album) {
		if (album != null) {
			try {
				String id = album.getId();
				// Albums with a null or empty id are skipped; exceptions inside are logged, not
				// thrown.
				if ((id != null) && (id.length() != 0)) {
					if (this.topAlbumResults == null) {
						this.topAlbumResults = new DirectorResults<>();
						this.topAlbumResults.setSortEnabled(false);
						this.topAlbumResults.setLookupEnabled(false);
					}
					synchronized (this.topAlbumsLock) {
						this.topAlbumResults.addResult(album);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean supportsTopTracks() {
		return true;
	}

	@Override
	public boolean isTopTracksStale() {
		return this.topTracksCached;
	}

	public void setTopTracksStale(boolean cached) {
		this.topTracksCached = cached;
	}

	@Override
	public boolean isTopTracksLoading() {
		return this.topTracksLoading;
	}

	public void setTopTracksLoading(boolean loading) {
		// Same timeout-and-notify cycle as the other setXLoading methods, here for top tracks.
		this.topTracksLoading = loading;
		if (this.topTracksTask != null) {
			this.topTracksTask.cancel();
		}
		if (this.topTracksLoading) {
			if (this.topTracksTimer == null) {
				this.topTracksTimer = new Timer();
			}
			this.topTracksTask = new TimerTask() {
				@Override
				public void run() {
					C4RhapsodyGenre.this.topTracksLoading = false;
				}
			};
			// 25000 ms after this call the flag drops on its own, without notifying anyone.
			this.topTracksTimer.schedule(this.topTracksTask, 25000L);
		} else {
			if (this.topTracksListeners != null) {
				synchronized (this.topTracksListeners) {
					Iterator iterator = this.topTracksListeners.iterator();
					OnGenreTopTracksUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreTopTracksUpdateListener) iterator.next();
						if (listener != null) {
							// Called with topTracksListeners locked, so a slow listener holds up
							// the rest and any addTopTracksListener on other threads.
							listener.onGenreTopTracksUpdated(this);
						}
					}
					this.topTracksListeners.clear();
				}
			}
			if (this.topTracksTimer != null) {
				this.topTracksTimer.cancel();
				this.topTracksTimer = null;
			}
		}
	}

	@Override
	public boolean loadTopTracks(OnGenreTopTracksUpdateListener listener) {
		// Same flow as loadTopAlbums: the flag is set before the listener is queued and before the
		// send.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.topTracksLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setTopTracksLoading(true);
				addTopTracksListener(listener);
				GetRhapsodyGenreTopTracksCommand command = RhapsodyCommandFactory.GetRhapsodyGenreTopTracksProvider
																	.get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Top tracks use the key "genre-for-top-tracks".
				command.setParameter("genre-for-top-tracks", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setTopTracksLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			// Any exception ends the load, which also calls every queued listener.
			setTopTracksLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addTopTracksListener(OnGenreTopTracksUpdateListener listener) {
		if (listener != null) {
			if (this.topTracksListeners == null) {
				this.topTracksListeners = new ArrayList<>();
			}
			synchronized (this.topTracksListeners) {
				this.topTracksListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Song> getTopTracks() {
		// Null until addTopTrack stores a song, and again after clearTopTracks.
		return this.topTracksResults;
	}

	public void addTopTrack(C4RhapsodySong song) {
		if (song != null) {
			try {
				String id = song.getId();
				// Songs with a null or empty id are skipped; the list is made lazily with sorting
				// and lookup off.
				if ((id != null) && (id.length() != 0)) {
					if (this.topTracksResults == null) {
						this.topTracksResults = new DirectorResults<>();
						this.topTracksResults.setSortEnabled(false);
						this.topTracksResults.setLookupEnabled(false);
					}
					synchronized (this.topTracksLock) {
						this.topTracksResults.addResult(song);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean supportsSamplerTracks() {
		return true;
	}

	@Override
	public boolean isSamplerTracksStale() {
		// True from the start and true again after clearSamplerTracks; the loading cycle does not
		// change it.
		return this.samplerTracksCached;
	}

	public void setSamplerTracksStale(boolean cached) {
		this.samplerTracksCached = cached;
	}

	@Override
	public boolean isSamplerTracksLoading() {
		return this.samplerTracksLoading;
	}

	public void setSamplerTracksLoading(boolean loading) {
		// Same cycle for sampler tracks: true schedules the 25-second timeout, false notifies and
		// drops the listeners.
		this.samplerTracksLoading = loading;
		if (this.samplerTracksTask != null) {
			this.samplerTracksTask.cancel();
		}
		if (this.samplerTracksLoading) {
			if (this.samplerTracksTimer == null) {
				this.samplerTracksTimer = new Timer();
			}
			this.samplerTracksTask = new TimerTask() {
				@Override
				public void run() {
					// Clears the flag only; the Timer and the listeners stay until the next false
					// call.
					C4RhapsodyGenre.this.samplerTracksLoading = false;
				}
			};
			this.samplerTracksTimer.schedule(this.samplerTracksTask, 25000L);
		} else {
			if (this.samplerTracksListeners != null) {
				synchronized (this.samplerTracksListeners) {
					// Each queued listener is called once, and then the list is emptied.
					Iterator iterator = this.samplerTracksListeners.iterator();
					OnGenreSamplerTracksUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreSamplerTracksUpdateListener) iterator
																			   .next();
						if (listener != null) {
							listener.onGenreSamplerTracksUpdated(this);
						}
					}
					this.samplerTracksListeners.clear();
				}
			}
			if (this.samplerTracksTimer != null) {
				this.samplerTracksTimer.cancel();
				this.samplerTracksTimer = null;
			}
		}
	}

	@Override
	public boolean loadSamplerTracks(OnGenreSamplerTracksUpdateListener listener) {
		// True when sent or when a load is already pending, false otherwise; a pending load does
		// not take this listener.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.samplerTracksLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setSamplerTracksLoading(true);
				addSamplerTracksListener(listener);
				GetRhapsodyGenreSamplerTracksCommand command = RhapsodyCommandFactory.GetRhapsodyGenreSamplerTracksProvider
																	.get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Sampler tracks use the key "genre-for-sampler-tracks".
				command.setParameter("genre-for-sampler-tracks", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setSamplerTracksLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setSamplerTracksLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addSamplerTracksListener(OnGenreSamplerTracksUpdateListener listener) {
		if (listener != null) {
			if (this.samplerTracksListeners == null) {
				this.samplerTracksListeners = new ArrayList<>();
			}
			synchronized (this.samplerTracksListeners) {
				this.samplerTracksListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Song> getSamplerTracks() {
		// Returns the live list or null.
		return this.samplerTracksResults;
	}

	public void addSamplerTrack(C4RhapsodySong song) {
		if (song != null) {
			try {
				String id = song.getId();
				// Ids must be non-null and non-empty; the add holds samplerTracksLock.
				if ((id != null) && (id.length() != 0)) {
					if (this.samplerTracksResults == null) {
						this.samplerTracksResults = new DirectorResults<>();
						this.samplerTracksResults.setSortEnabled(false);
						this.samplerTracksResults.setLookupEnabled(false);
					}
					synchronized (this.samplerTracksLock) {
						this.samplerTracksResults.addResult(song);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean supportsKeyAlbums() {
		return true;
	}

	@Override
	public boolean isKeyAlbumsStale() {
		return this.keyAlbumsCached;
	}

	public void setKeyAlbumsStale(boolean cached) {
		this.keyAlbumsCached = cached;
	}

	@Override
	public boolean isKeyAlbumsLoading() {
		return this.keyAlbumsLoading;
	}

	public void setKeyAlbumsLoading(boolean loading) {
		// Same cycle for key albums. A false call with no load pending still notifies any queued
		// listeners and stops the Timer if there is one.
		this.keyAlbumsLoading = loading;
		if (this.keyAlbumsTask != null) {
			this.keyAlbumsTask.cancel();
		}
		if (this.keyAlbumsLoading) {
			if (this.keyAlbumsTimer == null) {
				this.keyAlbumsTimer = new Timer();
			}
			this.keyAlbumsTask = new TimerTask() {
				@Override
				public void run() {
					// Clears only the flag, 25 s after the latest true call.
					C4RhapsodyGenre.this.keyAlbumsLoading = false;
				}
			};
			this.keyAlbumsTimer.schedule(this.keyAlbumsTask, 25000L);
		} else {
			if (this.keyAlbumsListeners != null) {
				// Listeners are called and then removed under the list's own lock.
				synchronized (this.keyAlbumsListeners) {
					Iterator iterator = this.keyAlbumsListeners.iterator();
					OnGenreKeyAlbumsUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreKeyAlbumsUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenreKeyAlbumsUpdated(this);
						}
					}
					this.keyAlbumsListeners.clear();
				}
			}
			if (this.keyAlbumsTimer != null) {
				this.keyAlbumsTimer.cancel();
				this.keyAlbumsTimer = null;
			}
		}
	}

	@Override
	public boolean loadKeyAlbums(OnGenreKeyAlbumsUpdateListener listener) {
		// Same flow as the other loads: an already pending load returns true without queuing, and
		// demo mode returns false.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.keyAlbumsLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setKeyAlbumsLoading(true);
				addKeyAlbumsListener(listener);
				GetRhapsodyGenreKeyAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyGenreKeyAlbumsProvider
																   .get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Key albums use the key "genre-for-key-albums".
				command.setParameter("genre-for-key-albums", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setKeyAlbumsLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setKeyAlbumsLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addKeyAlbumsListener(OnGenreKeyAlbumsUpdateListener listener) {
		if (listener != null) {
			if (this.keyAlbumsListeners == null) {
				this.keyAlbumsListeners = new ArrayList<>();
			}
			synchronized (this.keyAlbumsListeners) {
				this.keyAlbumsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Album> getKeyAlbums() {
		// Null until addKeyAlbum stores an album, and again after clearKeyAlbums.
		return this.keyAlbumResults;
	}

	public void addKeyAlbum(C4RhapsodyAlbum album) {
		if (album != null) {
			try {
				String id = album.getId();
				// Albums without a usable id are ignored; the list is created lazily, unsorted and
				// without lookup.
				if ((id != null) && (id.length() != 0)) {
					if (this.keyAlbumResults == null) {
						this.keyAlbumResults = new DirectorResults<>();
						this.keyAlbumResults.setSortEnabled(false);
						this.keyAlbumResults.setLookupEnabled(false);
					}
					synchronized (this.keyAlbumsLock) {
						this.keyAlbumResults.addResult(album);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean supportsKeyArtists() {
		return true;
	}

	@Override
	public boolean isKeyArtistsStale() {
		return this.keyArtistsCached;
	}

	public void setKeyArtistsStale(boolean cached) {
		this.keyArtistsCached = cached;
	}

	@Override
	public boolean isKeyArtistsLoading() {
		return this.keyArtistsLoading;
	}

	public void setKeyArtistsLoading(boolean loading) {
		// Same cycle for key artists.
		this.keyArtistsLoading = loading;
		if (this.keyArtistsTask != null) {
			this.keyArtistsTask.cancel();
		}
		if (this.keyArtistsLoading) {
			if (this.keyArtistsTimer == null) {
				this.keyArtistsTimer = new Timer();
			}
			this.keyArtistsTask = new TimerTask() {
				@Override
				public void run() {
					// Timeout after 25 s: the flag turns false and the listeners stay queued.
					C4RhapsodyGenre.this.keyArtistsLoading = false;
				}
			};
			this.keyArtistsTimer.schedule(this.keyArtistsTask, 25000L);
		} else {
			if (this.keyArtistsListeners != null) {
				synchronized (this.keyArtistsListeners) {
					Iterator iterator = this.keyArtistsListeners.iterator();
					OnGenreKeyArtistsUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreKeyArtistsUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenreKeyArtistsUpdated(this);
						}
					}
					// Emptied after the calls, so a listener added later only hears of a later
					// load end.
					this.keyArtistsListeners.clear();
				}
			}
			if (this.keyArtistsTimer != null) {
				this.keyArtistsTimer.cancel();
				this.keyArtistsTimer = null;
			}
		}
	}

	@Override
	public boolean loadKeyArtists(OnGenreKeyArtistsUpdateListener listener) {
		// As loadKeyAlbums; the current key artists are not reset before sending.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.keyArtistsLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setKeyArtistsLoading(true);
				addKeyArtistsListener(listener);
				GetRhapsodyGenreKeyArtistsCommand command = RhapsodyCommandFactory.GetRhapsodyGenreKeyArtistsProvider
																	.get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Key artists use the key "genre-for-key-artists".
				command.setParameter("genre-for-key-artists", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setKeyArtistsLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setKeyArtistsLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addKeyArtistsListener(OnGenreKeyArtistsUpdateListener listener) {
		if (listener != null) {
			if (this.keyArtistsListeners == null) {
				this.keyArtistsListeners = new ArrayList<>();
			}
			synchronized (this.keyArtistsListeners) {
				this.keyArtistsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Artist> getKeyArtists() {
		// Returns the live list or null.
		return this.keyArtistResults;
	}

	public void addKeyArtist(C4RhapsodyArtist artist) {
		if (artist != null) {
			try {
				String id = artist.getId();
				// Artists without a usable id are ignored; the add holds keyArtistsLock.
				if ((id != null) && (id.length() != 0)) {
					if (this.keyArtistResults == null) {
						this.keyArtistResults = new DirectorResults<>();
						this.keyArtistResults.setSortEnabled(false);
						this.keyArtistResults.setLookupEnabled(false);
					}
					synchronized (this.keyArtistsLock) {
						this.keyArtistResults.addResult(artist);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean supportsNewAlbums() {
		return true;
	}

	@Override
	public boolean isNewAlbumsStale() {
		return this.newAlbumsCached;
	}

	public void setNewAlbumsStale(boolean cached) {
		this.newAlbumsCached = cached;
	}

	@Override
	public boolean isNewAlbumsLoading() {
		return this.newAlbumsLoading;
	}

	public void setNewAlbumsLoading(boolean loading) {
		// Same cycle for new albums.
		this.newAlbumsLoading = loading;
		if (this.newAlbumsTask != null) {
			this.newAlbumsTask.cancel();
		}
		if (this.newAlbumsLoading) {
			if (this.newAlbumsTimer == null) {
				this.newAlbumsTimer = new Timer();
			}
			this.newAlbumsTask = new TimerTask() {
				@Override
				public void run() {
					C4RhapsodyGenre.this.newAlbumsLoading = false;
				}
			};
			// A load that is never ended reads as not loading 25 s after this call.
			this.newAlbumsTimer.schedule(this.newAlbumsTask, 25000L);
		} else {
			if (this.newAlbumsListeners != null) {
				synchronized (this.newAlbumsListeners) {
					Iterator iterator = this.newAlbumsListeners.iterator();
					OnGenreNewAlbumsUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreNewAlbumsUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenreNewAlbumsUpdated(this);
						}
					}
					this.newAlbumsListeners.clear();
				}
			}
			// Dropped so the next load starts with a fresh Timer.
			if (this.newAlbumsTimer != null) {
				this.newAlbumsTimer.cancel();
				this.newAlbumsTimer = null;
			}
		}
	}

	@Override
	public boolean loadNewAlbums(OnGenreNewAlbumsUpdateListener listener) {
		// Same checks and results as the other loads; the new albums list is not replaced before
		// sending.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.newAlbumsLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setNewAlbumsLoading(true);
				addNewAlbumsListener(listener);
				GetRhapsodyGenreNewAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyGenreNewAlbumsProvider
																   .get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// New albums use the key "genre-for-new-albums".
				command.setParameter("genre-for-new-albums", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setNewAlbumsLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setNewAlbumsLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addNewAlbumsListener(OnGenreNewAlbumsUpdateListener listener) {
		if (listener != null) {
			if (this.newAlbumsListeners == null) {
				this.newAlbumsListeners = new ArrayList<>();
			}
			synchronized (this.newAlbumsListeners) {
				this.newAlbumsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Album> getNewAlbums() {
		// Null until addNewAlbum stores an album, and again after clearNewAlbums.
		return this.newAlbumResults;
	}

	public void addNewAlbum(C4RhapsodyAlbum album) {
		if (album != null) {
			try {
				String id = album.getId();
				// Albums without a usable id are dropped; the add holds newAlbumsLock.
				if ((id != null) && (id.length() != 0)) {
					if (this.newAlbumResults == null) {
						this.newAlbumResults = new DirectorResults<>();
						this.newAlbumResults.setSortEnabled(false);
						this.newAlbumResults.setLookupEnabled(false);
					}
					synchronized (this.newAlbumsLock) {
						this.newAlbumResults.addResult(album);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean supportsPlaylists() {
		return true;
	}

	@Override
	public boolean isPlaylistsStale() {
		return this.playlistsCached;
	}

	public void setPlaylistsStale(boolean cached) {
		this.playlistsCached = cached;
	}

	@Override
	public boolean isPlaylistsLoading() {
		return this.playlistsLoading;
	}

	public void setPlaylistsLoading(boolean loading) {
		// Same cycle for playlists.
		this.playlistsLoading = loading;
		if (this.playlistsTask != null) {
			this.playlistsTask.cancel();
		}
		if (this.playlistsLoading) {
			if (this.playlistsTimer == null) {
				this.playlistsTimer = new Timer();
			}
			this.playlistsTask = new TimerTask() {
				@Override
				public void run() {
					C4RhapsodyGenre.this.playlistsLoading = false;
				}
			};
			this.playlistsTimer.schedule(this.playlistsTask, 25000L);
		} else {
			if (this.playlistsListeners != null) {
				// Listeners are called in order of adding, then all removed.
				synchronized (this.playlistsListeners) {
					Iterator iterator = this.playlistsListeners.iterator();
					OnGenrePlaylistsUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenrePlaylistsUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenrePlaylistsUpdated(this);
						}
					}
					this.playlistsListeners.clear();
				}
			}
			if (this.playlistsTimer != null) {
				this.playlistsTimer.cancel();
				this.playlistsTimer = null;
			}
		}
	}

	@Override
	public boolean loadPlaylists(OnGenrePlaylistsUpdateListener listener) {
		// Same flow: true when sent or already pending, false with no rhapsody, in demo mode, on a
		// rejected send or on an exception.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.playlistsLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setPlaylistsLoading(true);
				addPlaylistsListener(listener);
				GetRhapsodyGenrePlaylistsCommand command = RhapsodyCommandFactory.GetRhapsodyGenrePlaylistsProvider
																   .get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Playlists use the key "genre-for-playlists".
				command.setParameter("genre-for-playlists", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setPlaylistsLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setPlaylistsLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addPlaylistsListener(OnGenrePlaylistsUpdateListener listener) {
		if (listener != null) {
			if (this.playlistsListeners == null) {
				this.playlistsListeners = new ArrayList<>();
			}
			synchronized (this.playlistsListeners) {
				this.playlistsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Playlist> getPlaylists() {
		// Returns the live list or null.
		return this.playlistResults;
	}

	public void addPlaylist(C4RhapsodyPlaylist playlist) {
		if (playlist != null) {
			try {
				String id = playlist.getId();
				if ((id != null) && (id.length() != 0)) {
					// Unlike the album, artist and track adds, the lazy creation happens inside
					// playlistsLock, so two first adds on different threads make only one list.
					synchronized (this.playlistsLock) {
						if (this.playlistResults == null) {
							this.playlistResults = new DirectorResults<>();
							this.playlistResults.setSortEnabled(false);
							this.playlistResults.setLookupEnabled(false);
						}
						this.playlistResults.addResult(playlist);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public void clearSubGenres() {
		// Each sub-genre is reset before the list is emptied and dropped, all under subGenresLock,
		// and the sub-genre flag is set stale. With no list nothing happens, and isStale() is true
		// anyway because the list is null.
		try {
			if (this.subGenreResults != null) {
				synchronized (this.subGenresLock) {
					for (int i = 0; i < this.subGenreResults.getCount(); i++) {
						Result result = this.subGenreResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.subGenreResults.clear();
					this.subGenreResults = null;
					setStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			// If a reset or clear throws, the list is still dropped and marked stale, here without
			// the lock.
			this.subGenreResults = null;
			setStale(true);
		}
	}

	@Override
	public void clearTopArtists() {
		// Same steps as clearSubGenres for top artists: each artist is reset, the list emptied and
		// nulled, and the flag set stale; a null list is left alone.
		try {
			if (this.topArtistResults != null) {
				synchronized (this.topArtistsLock) {
					for (int i = 0; i < this.topArtistResults.getCount(); i++) {
						Result result = this.topArtistResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.topArtistResults.clear();
					this.topArtistResults = null;
					setTopArtistsStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.topArtistResults = null;
			setTopArtistsStale(true);
		}
	}

	@Override
	public void clearTopAlbums() {
		// Same steps for top albums; on an exception the list is still dropped and marked stale.
		try {
			if (this.topAlbumResults != null) {
				synchronized (this.topAlbumsLock) {
					for (int i = 0; i < this.topAlbumResults.getCount(); i++) {
						Result result = this.topAlbumResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.topAlbumResults.clear();
					this.topAlbumResults = null;
					setTopAlbumsStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.topAlbumResults = null;
			setTopAlbumsStale(true);
		}
	}

	@Override
	public void clearTopTracks() {
		// Same steps for top tracks, under topTracksLock.
		try {
			if (this.topTracksResults != null) {
				synchronized (this.topTracksLock) {
					for (int i = 0; i < this.topTracksResults.getCount(); i++) {
						Result result = this.topTracksResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.topTracksResults.clear();
					this.topTracksResults = null;
					setTopTracksStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.topTracksResults = null;
			setTopTracksStale(true);
		}
	}

	@Override
	public void clearSamplerTracks() {
		// Same steps for sampler tracks, under samplerTracksLock.
		try {
			if (this.samplerTracksResults != null) {
				synchronized (this.samplerTracksLock) {
					for (int i = 0; i < this.samplerTracksResults.getCount(); i++) {
						Result result = this.samplerTracksResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.samplerTracksResults.clear();
					this.samplerTracksResults = null;
					setSamplerTracksStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.samplerTracksResults = null;
			setSamplerTracksStale(true);
		}
	}

	@Override
	public void clearKeyAlbums() {
		// Same steps for key albums, under keyAlbumsLock.
		try {
			if (this.keyAlbumResults != null) {
				synchronized (this.keyAlbumsLock) {
					for (int i = 0; i < this.keyAlbumResults.getCount(); i++) {
						Result result = this.keyAlbumResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.keyAlbumResults.clear();
					this.keyAlbumResults = null;
					setKeyAlbumsStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.keyAlbumResults = null;
			setKeyAlbumsStale(true);
		}
	}

	@Override
	public void clearKeyArtists() {
		// Same steps for key artists, under keyArtistsLock.
		try {
			if (this.keyArtistResults != null) {
				synchronized (this.keyArtistsLock) {
					for (int i = 0; i < this.keyArtistResults.getCount(); i++) {
						Result result = this.keyArtistResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.keyArtistResults.clear();
					this.keyArtistResults = null;
					setKeyArtistsStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.keyArtistResults = null;
			setKeyArtistsStale(true);
		}
	}

	@Override
	public void clearNewAlbums() {
		// Same steps for new albums, under newAlbumsLock.
		try {
			if (this.newAlbumResults != null) {
				synchronized (this.newAlbumsLock) {
					for (int i = 0; i < this.newAlbumResults.getCount(); i++) {
						Result result = this.newAlbumResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.newAlbumResults.clear();
					this.newAlbumResults = null;
					setNewAlbumsStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.newAlbumResults = null;
			setNewAlbumsStale(true);
		}
	}

	@Override
	public void clearPlaylists() {
		// Same steps for playlists, under playlistsLock, the lock that addPlaylist also creates
		// the list under.
		try {
			if (this.playlistResults != null) {
				synchronized (this.playlistsLock) {
					for (int i = 0; i < this.playlistResults.getCount(); i++) {
						Result result = this.playlistResults.getAt(i);
						if (result != null) {
							result.reset();
						}
					}
					this.playlistResults.clear();
					this.playlistResults = null;
					setPlaylistsStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			this.playlistResults = null;
			setPlaylistsStale(true);
		}
	}

	@Override
	public boolean supportsChannels() {
		return true;
	}

	@Override
	public boolean isChannelsStale() {
		// Stale when the flag is set or no channel list exists, so both a cleared list and a
		// never-filled one count.
		return (this.channelsCached) || (this.channelResults == null);
	}

	public void setChannelsStale(boolean cached) {
		this.channelsCached = cached;
	}

	@Override
	public boolean isChannelsLoading() {
		return this.channelsLoading;
	}

	public void setChannelsLoading(boolean loading) {
		// Same cycle for channels.
		this.channelsLoading = loading;
		if (this.channelsTask != null) {
			this.channelsTask.cancel();
		}
		if (this.channelsLoading) {
			if (this.channelsTimer == null) {
				this.channelsTimer = new Timer();
			}
			this.channelsTask = new TimerTask() {
				@Override
				public void run() {
					// Clears only the flag, 25 s after the latest true call.
					C4RhapsodyGenre.this.channelsLoading = false;
				}
			};
			this.channelsTimer.schedule(this.channelsTask, 25000L);
		} else {
			if (this.channelsListeners != null) {
				synchronized (this.channelsListeners) {
					Iterator iterator = this.channelsListeners.iterator();
					OnGenreChannelsUpdateListener listener;
					while (iterator.hasNext()) {
						listener = (OnGenreChannelsUpdateListener) iterator.next();
						if (listener != null) {
							listener.onGenreChannelsUpdated(this);
						}
					}
					// Emptied after the calls, so each listener hears of one load end.
					this.channelsListeners.clear();
				}
			}
			if (this.channelsTimer != null) {
				this.channelsTimer.cancel();
				this.channelsTimer = null;
			}
		}
	}

	@Override
	public boolean loadChannels(OnGenreChannelsUpdateListener listener) {
		// Same checks and results as the other loads.
		boolean success = true;
		try {
			Control4Rhapsody rhapsody = this._director.getRhapsody();
			if (rhapsody == null) {
				success = false;
			} else if (this.channelsLoading) {
			} else if (this._director.isDemoMode()) {
				success = false;
			} else {
				setChannelsLoading(true);
				addChannelsListener(listener);
				GetRhapsodyGenreChannelsCommand command = RhapsodyCommandFactory.GetRhapsodyGenreChannelsProvider
																   .get();
				command.setGenreId(getId());
				command.setParameter("results in library", Boolean.valueOf(false));
				// Channels use the key "genre-for-channels".
				command.setParameter("genre-for-channels", this);
				success = rhapsody.sendCommand(command);
				if (!success) {
					setChannelsLoading(false);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			setChannelsLoading(false);
			success = false;
		}
		return success;
	}

	@Override
	public void addChannelsListener(OnGenreChannelsUpdateListener listener) {
		if (listener != null) {
			if (this.channelsListeners == null) {
				this.channelsListeners = new ArrayList<>();
			}
			synchronized (this.channelsListeners) {
				this.channelsListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Channel> getChannels() {
		// Returns the live list or null.
		return this.channelResults;
	}

	public void addChannel(C4RhapsodyChannel channel) {
		if (channel != null) {
			try {
				String id = channel.getId();
				if ((id != null) && (id.length() != 0)) {
					// Creation and add both happen under channelsLock, as in addPlaylist.
					synchronized (this.channelsLock) {
						if (this.channelResults == null) {
							this.channelResults = new DirectorResults<>();
							this.channelResults.setSortEnabled(false);
							this.channelResults.setLookupEnabled(false);
						}
						this.channelResults.addResult(channel);
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public void clearChannels() {
		// Unlike the other clear methods, the channels are not reset one by one; the list is
		// emptied, dropped and flagged stale under channelsLock.
		try {
			if (this.channelResults != null) {
				synchronized (this.channelsLock) {
					this.channelResults.clear();
					this.channelResults = null;
					setChannelsStale(true);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
			// On an exception the list is still dropped and marked stale, without the lock.
			this.channelResults = null;
			setChannelsStale(true);
		}
	}

	/*
	 * The Genre interface over each list: needsX is true while the list is still to be asked for,
	 * isLoadingX and isXRefreshing while it is on its way; requestX asks for it (when it is
	 * needed) and the listener hears when it is in; queueXListener only waits for a load already
	 * on its way.
	 */

	@Override public boolean needsSubGenres() {return isStale();}
	/**
	 * Both report the same loading flag, which the 25-second timeout can clear before any reply
	 * arrives; the same holds for each list below.
	 */
	@Override public boolean isLoadingSubGenres() {return isSubGenresLoading();}
	@Override public boolean isSubGenresRefreshing() {return isSubGenresLoading();}
	/**
	 * Sends whenever no load is pending; the stale state is not consulted.
	 */
	@Override public boolean requestSubGenres(OnGenreSubGenresUpdateListener listener) {return loadSubGenres(listener);}
	/**
	 * Adds the listener whatever the loading state; with nothing pending, it waits for the next
	 * setSubGenresLoading(false).
	 */
	@Override public void queueSubGenresListener(OnGenreSubGenresUpdateListener listener) {addSubGenresListener(listener);}
	/**
	 * Discards the result and queues no listener.
	 */
	@Override public void loadSubGenres() {loadSubGenres(null);}

	/**
	 * Reads only the flag, so needsTopArtists can be false while getTopArtists is null.
	 */
	@Override public boolean needsTopArtists() {return isTopArtistsStale();}
	@Override public boolean isLoadingTopArtists() {return isTopArtistsLoading();}
	@Override public boolean isTopArtistsRefreshing() {return isTopArtistsLoading();}
	@Override public boolean requestTopArtists(OnGenreTopArtistsUpdateListener listener) {return loadTopArtists(listener);}
	@Override public void queueTopArtistsListener(OnGenreTopArtistsUpdateListener listener) {addTopArtistsListener(listener);}
	@Override public void loadTopArtists() {loadTopArtists(null);}

	@Override public boolean needsTopAlbums() {return isTopAlbumsStale();}
	@Override public boolean isLoadingTopAlbums() {return isTopAlbumsLoading();}
	@Override public boolean isTopAlbumsRefreshing() {return isTopAlbumsLoading();}
	@Override public boolean requestTopAlbums(OnGenreTopAlbumsUpdateListener listener) {return loadTopAlbums(listener);}
	@Override public void queueTopAlbumsListener(OnGenreTopAlbumsUpdateListener listener) {addTopAlbumsListener(listener);}
	@Override public void loadTopAlbums() {loadTopAlbums(null);}

	@Override public boolean needsTopTracks() {return isTopTracksStale();}
	@Override public boolean isLoadingTopTracks() {return isTopTracksLoading();}
	@Override public boolean isTopTracksRefreshing() {return isTopTracksLoading();}
	@Override public boolean requestTopTracks(OnGenreTopTracksUpdateListener listener) {return loadTopTracks(listener);}
	@Override public void queueTopTracksListener(OnGenreTopTracksUpdateListener listener) {addTopTracksListener(listener);}
	@Override public void loadTopTracks() {loadTopTracks(null);}

	@Override public boolean needsSamplerTracks() {return isSamplerTracksStale();}
	@Override public boolean isLoadingSamplerTracks() {return isSamplerTracksLoading();}
	@Override public boolean isSamplerTracksRefreshing() {return isSamplerTracksLoading();}
	@Override public boolean requestSamplerTracks(OnGenreSamplerTracksUpdateListener listener) {return loadSamplerTracks(listener);}
	@Override public void queueSamplerTracksListener(OnGenreSamplerTracksUpdateListener listener) {addSamplerTracksListener(listener);}
	@Override public void loadSamplerTracks() {loadSamplerTracks(null);}

	@Override public boolean needsKeyAlbums() {return isKeyAlbumsStale();}
	@Override public boolean isLoadingKeyAlbums() {return isKeyAlbumsLoading();}
	@Override public boolean isKeyAlbumsRefreshing() {return isKeyAlbumsLoading();}
	@Override public boolean requestKeyAlbums(OnGenreKeyAlbumsUpdateListener listener) {return loadKeyAlbums(listener);}
	@Override public void queueKeyAlbumsListener(OnGenreKeyAlbumsUpdateListener listener) {addKeyAlbumsListener(listener);}
	@Override public void loadKeyAlbums() {loadKeyAlbums(null);}

	@Override public boolean needsKeyArtists() {return isKeyArtistsStale();}
	@Override public boolean isLoadingKeyArtists() {return isKeyArtistsLoading();}
	@Override public boolean isKeyArtistsRefreshing() {return isKeyArtistsLoading();}
	@Override public boolean requestKeyArtists(OnGenreKeyArtistsUpdateListener listener) {return loadKeyArtists(listener);}
	@Override public void queueKeyArtistsListener(OnGenreKeyArtistsUpdateListener listener) {addKeyArtistsListener(listener);}
	@Override public void loadKeyArtists() {loadKeyArtists(null);}

	@Override public boolean needsNewAlbums() {return isNewAlbumsStale();}
	@Override public boolean isLoadingNewAlbums() {return isNewAlbumsLoading();}
	@Override public boolean isNewAlbumsRefreshing() {return isNewAlbumsLoading();}
	@Override public boolean requestNewAlbums(OnGenreNewAlbumsUpdateListener listener) {return loadNewAlbums(listener);}
	@Override public void queueNewAlbumsListener(OnGenreNewAlbumsUpdateListener listener) {addNewAlbumsListener(listener);}
	@Override public void loadNewAlbums() {loadNewAlbums(null);}

	@Override public boolean needsPlaylists() {return isPlaylistsStale();}
	@Override public boolean isLoadingPlaylists() {return isPlaylistsLoading();}
	@Override public boolean isPlaylistsRefreshing() {return isPlaylistsLoading();}
	@Override public boolean requestPlaylists(OnGenrePlaylistsUpdateListener listener) {return loadPlaylists(listener);}
	@Override public void queuePlaylistsListener(OnGenrePlaylistsUpdateListener listener) {addPlaylistsListener(listener);}
	@Override public void loadPlaylists() {loadPlaylists(null);}

	/**
	 * Also true for a null channel list, through isChannelsStale.
	 */
	@Override public boolean needsChannels() {return isChannelsStale();}
	@Override public boolean isLoadingChannels() {return isChannelsLoading();}
	@Override public boolean isChannelsRefreshing() {return isChannelsLoading();}
	@Override public boolean requestChannels(OnGenreChannelsUpdateListener listener) {return loadChannels(listener);}
	@Override public void queueChannelsListener(OnGenreChannelsUpdateListener listener) {addChannelsListener(listener);}
	/**
	 * Sends with no listener; listeners queued by earlier calls still hear when this load ends.
	 */
	@Override public void loadChannels() {loadChannels(null);}
}
