/*
 * Keeps five lists of the service's library items (albums, artists, genres, playlists, channels),
 * each indexed by a kind number that also picks its function name, parser type, listeners and
 * flags. Adding a listener to a stale kind sends a request through the injected service. The
 * parsers then add items and report the end of loading through loaded, which marks the kind fresh
 * and tells that kind's listeners. invalidate, which markDirty, refresh and refreshAll call,
 * empties every list and marks it stale; it asks again at once for kinds with listeners, and for
 * kinds already in flight once their answer ends. Items the service shows anywhere are also
 * remembered by id, and the find methods prefer them to the library's own.
 */
package com.galdetix.director.audio;

import com.galdetix.director.Director;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.C4RhapsodyAlbum;
import com.galdetix.director.rhapsody.C4RhapsodyArtist;
import com.galdetix.director.rhapsody.C4RhapsodyChannel;
import com.galdetix.director.rhapsody.C4RhapsodyGenre;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylist;
import com.galdetix.director.rhapsody.Control4Rhapsody;
import com.galdetix.director.rhapsody.command.RhapsodyCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * The user's library on the streaming-music service ("my library"): its albums, artists, genres,
 * playlists and channels, each asked for from the service through the Director (GetAlbumsInLibrary,
 * GetArtistsInLibrary, GetGenresInLibrary, GetMemberPlaylists, GetStationsInLibrary) when a
 * listener is added and the list is stale. The answers' parsers fill the lists and clear the flags;
 * adding or removing an item marks the library stale, so the next listener asks again. Songs are
 * kept as in the Director's library.
 *
 * As in DirectorAudioLibrary, isAlbumsLoading, isArtistsLoading, isGenresLoading and
 * isPlaylistsLoading read each kind's loading flag (isAlbumsLoading also while albums are stale).
 */
public class DirectorRhapsodyAudioLibrary extends DirectorAudioLibrary {

	/** How many items one request asks for. */
	public static final int PAGE_SIZE = 200;

	/**
	 * Kind numbers. Each one indexes FUNCTIONS, TYPES, ALL_KEYS, lists, loading, stale, again and
	 * listeners, so a new kind needs an entry in all of them and the loop bound of 5 raised.
	 */
	private static final int ALBUMS = 0, ARTISTS = 1, GENRES = 2, PLAYLISTS = 3, CHANNELS = 4;
	private static final String[] FUNCTIONS = {"GetAlbumsInLibrary", "GetArtistsInLibrary", "GetGenresInLibrary",
			"GetMemberPlaylists", "GetStationsInLibrary"};
	/** The parser types of the answers (RhapsodyParserFactory). */
	private static final int[] TYPES = {5, 6, 7, 4, 17};
	/**
	 * An extra flag parameter set on the request for that kind; genres and playlists get none.
	 */
	private static final String[] ALL_KEYS = {"all rhapsody albums", "all rhapsody artists", null, null, "all rhapsody channels"};

	/**
	 * Lookup is on so that get(id) finds an item. The add methods use this to drop duplicates, and
	 * getAlbum(String) and the find methods use it to look items up by id.
	 */
	@SuppressWarnings("unchecked")
	private final DirectorResults<? extends Result>[] lists = new DirectorResults[] {sectioned(), sectioned(), sectioned(),
			sectioned(), sectioned()};
	private final boolean[] loading = new boolean[5];
	/**
	 * Every kind starts stale, so the first listener of each kind causes a request.
	 */
	private final boolean[] stale = {true, true, true, true, true};
	/** Invalidated while on its way: the answer is from before the change, so the kind is asked for again. */
	private final boolean[] again = new boolean[5];
	/**
	 * One listener list per kind, each locked on itself rather than on the library, so notifying
	 * never holds the library's lock.
	 */
	private final ArrayList<ArrayList<Object>> listeners = new ArrayList<ArrayList<Object>>();

	@Inject
	private Provider<Control4Rhapsody> rhapsody;

	@Inject
	public DirectorRhapsodyAudioLibrary(Director director, Provider<DirectorArtist> artistProvider, Provider<DirectorGenre> genreProvider) {
		super(director, artistProvider, genreProvider);
		// The five lists must exist before listen, unlisten or loaded index them.
		for (int i = 0; i < 5; i++) listeners.add(new ArrayList<Object>());
	}

	private static <T extends Result> DirectorResults<T> sectioned() {
		DirectorResults<T> results = new DirectorResults<T>();
		results.setLookupEnabled(true);
		return results;
	}

	@SuppressWarnings("unchecked")
	private <T extends Result> DirectorResults<T> list(int kind) {
		return (DirectorResults<T>) lists[kind];
	}

	/** Asks for one kind when it is stale and not already on its way. */
	private boolean request(int kind) {
		// Setting loading under the lock before sending means a second caller returns true without
		// sending a second request.
		synchronized (this) {
			if (loading[kind]) return true;
			loading[kind] = true;
		}
		RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
		// Start 0 and Count PAGE_SIZE ask for one page of up to 200 items from the beginning.
		command.setRequest("<C4SoapRequest><Function>" + FUNCTIONS[kind] + "</Function><Data><Start>0</Start><Count>"
				+ PAGE_SIZE + "</Count><InterestFlags>2</InterestFlags></Data></C4SoapRequest>");
		command.setCommandId(TYPES[kind]);
		command.setEnabled(true);
		command.setParameter("audio-library", this);
		command.setParameter("results in library", Boolean.TRUE);
		if (ALL_KEYS[kind] != null) command.setParameter(ALL_KEYS[kind], Boolean.TRUE);
		if (kind == ALBUMS) command.setParameter("albums in lookup", Boolean.TRUE);
		// When sendCommand reports failure the flag is cleared, so a later listen, rescan or
		// invalidate can ask again; false tells the caller nothing was sent.
		if (rhapsody.get().sendCommand(command)) return true;
		synchronized (this) {
			loading[kind] = false;
		}
		return false;
	}

	/** The kind is in (or its request ended: it is not asked for again until invalidated): its listeners hear of it. */
	private void loaded(int kind, boolean isLoading) {
		boolean askAgain;
		synchronized (this) {
			// A true isLoading only records the flag; listeners are told once it turns false.
			loading[kind] = isLoading;
			// If invalidate ran while this kind was in flight, the answer predates the change, so
			// the list it filled is emptied and the kind asked for again, and listeners wait for
			// the second answer. For example, with albums in flight, invalidate sets
			// again[ALBUMS]; setAlbumsLoading(false) then clears the albums and calls request,
			// which proceeds because loading was just set false.
			askAgain = !isLoading && again[kind];
			if (askAgain) {
				again[kind] = false;
				lists[kind].clear();
			} else if (!isLoading) {
				// Only a finished answer with no change pending marks the kind fresh.
				stale[kind] = false;
			}
		}
		if (askAgain) {
			request(kind);
			return;
		}
		if (isLoading) return;
		ArrayList<Object> copy;
		// A snapshot, so listeners may add or remove themselves during the callbacks without
		// disturbing the loop.
		synchronized (listeners.get(kind)) {
			copy = new ArrayList<Object>(listeners.get(kind));
		}
		for (Object listener : copy) {
			try {
				// Each cast holds because a kind's list is filled only through its typed
				// add...Listener method; default serves CHANNELS.
				switch (kind) {
				case ALBUMS: ((OnAlbumsUpdateListener) listener).onAlbumsChanged(this); break;
				case ARTISTS: ((OnArtistsUpdateListener) listener).onArtistsChanged(this); break;
				case GENRES: ((OnGenresUpdateListener) listener).onGenresChanged(this); break;
				case PLAYLISTS: ((OnPlaylistsUpdateListener) listener).onPlaylistsChanged(this); break;
				default: ((OnChannelsUpdateListener) listener).onChannelsChanged(this); break;
				}
			} catch (Exception e) {
				// A failing listener is logged and the rest are still told.
				Ln.e(e);
			}
		}
	}

	private boolean listen(int kind, Object listener) {
		if (listener != null) {
			synchronized (listeners.get(kind)) {
				if (!listeners.get(kind).contains(listener)) listeners.get(kind).add(listener);
			}
		}
		// A null listener is not stored, yet it still triggers the request when the kind is stale;
		// the result says only whether a listener was given.
		if (stale[kind]) request(kind);
		return listener != null;
	}

	private void unlisten(int kind, Object listener) {
		synchronized (listeners.get(kind)) {
			listeners.get(kind).remove(listener);
		}
	}

	// what the answers' parsers call

	public void setAlbumsLoading(boolean loading) {loaded(ALBUMS, loading);}
	/**
	 * These only set the flag. Nothing is sent or notified until a listener is added or rescan
	 * runs.
	 */
	public void setRhapsodyAlbumsStale(boolean stale) {this.stale[ALBUMS] = stale;}
	public void setArtistsLoading(boolean loading) {loaded(ARTISTS, loading);}
	public void setArtistsStale(boolean stale) {this.stale[ARTISTS] = stale;}
	public void setGenresLoading(boolean loading) {loaded(GENRES, loading);}
	public void setGenresStale(boolean stale) {this.stale[GENRES] = stale;}
	public void setPlaylistsLoading(boolean loading) {loaded(PLAYLISTS, loading);}
	public void setPlaylistsStale(boolean stale) {this.stale[PLAYLISTS] = stale;}
	public void setChannelsLoading(boolean loading) {loaded(CHANNELS, loading);}
	public void setChannelsStale(boolean stale) {this.stale[CHANNELS] = stale;}
	/** The channels are still to be asked for. */
	public boolean needsChannelsUpdate() {return stale[CHANNELS];}
	public boolean isUpdatingChannels() {return loading[CHANNELS];}

	/** An album of the library; inLookup keeps it in the cache while it is listed. */
	public synchronized void addAlbum(C4RhapsodyAlbum album, boolean inLookup) {
		// The id check keeps an item parsed twice listed once. setInUse applies to the album
		// passed in, even when one with its id was already listed and so this one was not added.
		if (list(ALBUMS).get(album.getId()) == null) this.<Album>list(ALBUMS).addResult(album);
		album.setInUse(inLookup);
	}

	public synchronized void addArtist(C4RhapsodyArtist artist) {
		if (list(ARTISTS).get(artist.getId()) == null) this.<Artist>list(ARTISTS).addResult(artist);
	}

	public synchronized void addGenre(C4RhapsodyGenre genre) {
		if (list(GENRES).get(genre.getId()) == null) this.<Genre>list(GENRES).addResult(genre);
	}

	public synchronized void addPlaylist(C4RhapsodyPlaylist playlist) {
		if (list(PLAYLISTS).get(playlist.getId()) == null) this.<Playlist>list(PLAYLISTS).addResult(playlist);
	}

	public synchronized void addChannel(C4RhapsodyChannel channel) {
		if (list(CHANNELS).get(channel.getId()) == null) this.<Channel>list(CHANNELS).addResult(channel);
	}

	public synchronized Album getAlbum(String id) {return this.<Album>list(ALBUMS).get(id);}
	public synchronized Artist getArtist(String id) {return this.<Artist>list(ARTISTS).get(id);}
	public synchronized Genre getGenre(String id) {return this.<Genre>list(GENRES).get(id);}
	public synchronized Playlist getPlaylist(String id) {return this.<Playlist>list(PLAYLISTS).get(id);}
	public synchronized Channel getChannel(String id) {return this.<Channel>list(CHANNELS).get(id);}

	/** Something was added or removed: every list is asked for again when next wanted. */
	public void invalidate() {
		synchronized (this) {
			for (int i = 0; i < 5; i++) {
				stale[i] = true;
				// A kind already in flight is marked to be asked for again when its answer ends,
				// because request would return early now.
				again[i] = loading[i];
				lists[i].clear();
			}
		}
		// Requests go out after the lock is released; kinds with no listeners stay stale until
		// someone listens.
		for (int i = 0; i < 5; i++) {
			if (!listeners.get(i).isEmpty()) request(i);
		}
	}

	@Override
	public void markDirty() {invalidate();}

	@Override
	public void refresh() {invalidate();}

	@Override
	public void refreshAll() {invalidate();}

	@Override
	public void rescan() {
		// Unlike invalidate, this keeps the lists and asks for every stale kind, whether or not it
		// has listeners.
		for (int i = 0; i < 5; i++) {
			if (stale[i]) request(i);
		}
	}

	@Override
	public void flush() {
		super.flush();
		// Empties every list and marks it stale without sending anything; unlike invalidate,
		// in-flight kinds are not marked to be asked for again.
		synchronized (this) {
			for (int i = 0; i < 5; i++) {
				stale[i] = true;
				lists[i].clear();
			}
		}
	}

	// AudioLibrary, over the service's lists

	@Override public boolean addAlbumsListener(OnAlbumsUpdateListener listener) {return listen(ALBUMS, listener);}
	@Override public boolean addArtistsListener(OnArtistsUpdateListener listener) {return listen(ARTISTS, listener);}
	@Override public boolean addGenresListener(OnGenresUpdateListener listener) {return listen(GENRES, listener);}
	@Override public boolean addPlaylistsListener(OnPlaylistsUpdateListener listener) {return listen(PLAYLISTS, listener);}
	@Override public boolean addChannelsListener(OnChannelsUpdateListener listener) {return listen(CHANNELS, listener);}
	/**
	 * Removing a listener does not cancel a request already on its way.
	 */
	@Override public void removeAlbumsListener(OnAlbumsUpdateListener listener) {unlisten(ALBUMS, listener);}
	@Override public void removeArtistsListener(OnArtistsUpdateListener listener) {unlisten(ARTISTS, listener);}
	@Override public void removeGenresListener(OnGenresUpdateListener listener) {unlisten(GENRES, listener);}
	@Override public void removePlaylistsListener(OnPlaylistsUpdateListener listener) {unlisten(PLAYLISTS, listener);}
	@Override public void removeChannelsListener(OnChannelsUpdateListener listener) {unlisten(CHANNELS, listener);}

	/**
	 * These index into the lists as the parsers fill them, so while a kind loads, counts and items
	 * can grow between calls.
	 */
	@Override public synchronized Album getAlbum(int index) {return this.<Album>list(ALBUMS).getAt(index);}
	@Override public synchronized int getAlbumCount() {return lists[ALBUMS].getCount();}
	@Override public synchronized Artist getArtist(int index) {return this.<Artist>list(ARTISTS).getAt(index);}
	@Override public synchronized int getArtistCount() {return lists[ARTISTS].getCount();}
	@Override public synchronized Genre getGenre(int index) {return this.<Genre>list(GENRES).getAt(index);}
	@Override public synchronized int getGenreCount() {return lists[GENRES].getCount();}
	@Override public synchronized Playlist getPlaylist(int index) {return this.<Playlist>list(PLAYLISTS).getAt(index);}
	@Override public synchronized int getPlaylistCount() {return lists[PLAYLISTS].getCount();}
	@Override public synchronized Channel getChannel(int index) {return this.<Channel>list(CHANNELS).getAt(index);}
	@Override public synchronized int getChannelCount() {return lists[CHANNELS].getCount();}

	/**
	 * Returns the list object itself, the one the parsers fill and invalidate and flush empty, so
	 * callers see later changes.
	 */
	@Override public Results<Album> getAlbums() {return list(ALBUMS);}
	@Override public Results<Artist> getArtists() {return list(ARTISTS);}
	@Override public Results<Genre> getGenres() {return list(GENRES);}
	@Override public Results<Playlist> getPlaylists() {return list(PLAYLISTS);}
	@Override public Results<Channel> getChannels() {return list(CHANNELS);}

	/** Every album, artist, genre, playlist and station the service has shown, by id: the last one parsed. */
	private final java.util.Map<String, Result> shown = new java.util.HashMap<String, Result>();

	/** Keeps an item the service has shown, so screens opened with its id find it. */
	public synchronized void remember(Result item) {
		// Items without an id are ignored, and a later item with the same id replaces the earlier
		// one.
		if ((item != null) && (item.getId() != null)) shown.put(item.getId(), item);
	}

	/**
	 * By id among what the service has shown (the last list parsed holding it, so an artist opened
	 * from a chart is the chart's, one opened from the library the library's); else by id or name
	 * in the library.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Result> T find(int kind, String key) {
		synchronized (this) {
			Result seen = shown.get(key);
			// A remembered item counts only if it is of the asked kind, so an artist shown under
			// some id never answers findAlbum for that id; the search then falls to the library.
			Class<?> type = new Class<?>[] {Album.class, Artist.class, Genre.class, Playlist.class, Channel.class}[kind];
			if (type.isInstance(seen)) return (T) seen;
			return inLibrary(kind, key);
		}
	}

	/** By id, else by name, in the library's list of that kind. */
	private synchronized <T extends Result> T inLibrary(int kind, String key) {
		// Tries the key as an id through the lookup first, then compares names ignoring case. For
		// example, findPlaylist("Road Trip") matches a playlist named "road trip" whose id
		// differs; the first match in list order wins.
		DirectorResults<T> results = list(kind);
		T item = results.get(key);
		// With no items, the null from get is returned.
		if ((item != null) || (results.getItems() == null)) return item;
		for (T each : results.getItems()) {
			if ((each.getName() != null) && each.getName().equalsIgnoreCase(key)) return each;
		}
		return null;
	}

	@Override public Album findAlbum(String albumTitle) {return find(ALBUMS, albumTitle);}
	@Override public Artist findArtist(String artistName) {return find(ARTISTS, artistName);}
	@Override public Genre findGenre(String genreName) {return find(GENRES, genreName);}
	@Override public Playlist findPlaylist(String playListName) {return find(PLAYLISTS, playListName);}
	@Override public Channel findChannel(String name) {return find(CHANNELS, name);}
	/**
	 * containsChannel and contains skip remembered items and check only the library's own lists,
	 * by id and then by name.
	 */
	@Override public boolean containsChannel(String name) {return inLibrary(CHANNELS, name) != null;}
	@Override public boolean contains(String name) {return inLibrary(ALBUMS, name) != null;}

	/** The albums are still to come (AlbumsAdapter then listens, which asks for them). */
	@Override public synchronized boolean isAlbumsLoading() {return stale[ALBUMS] || loading[ALBUMS];}
	/**
	 * The other kinds report only a request on its way, while isAlbumsLoading also counts a stale
	 * list.
	 */
	@Override public boolean isArtistsLoading() {return loading[ARTISTS];}
	@Override public boolean isGenresLoading() {return loading[GENRES];}
	@Override public boolean isPlaylistsLoading() {return loading[PLAYLISTS];}
	/**
	 * Nothing is rebuilt here, so these are always false.
	 */
	@Override public boolean isAlbumsRebuilding() {return false;}
	@Override public boolean isArtistsRebuilding() {return false;}
	@Override public boolean isGenresRebuilding() {return false;}
	@Override public boolean isPlaylistsRebuilding() {return false;}

	@Override
	public boolean isLoading() {
		// True while any kind has a request on its way; stale kinds do not count.
		synchronized (this) {
			for (boolean each : loading) {
				if (each) return true;
			}
		}
		return false;
	}

	/**
	 * Marks the kind stale so the next listener asks again. Listeners are not told, and a request
	 * on its way is not stopped.
	 */
	@Override public synchronized void clearAlbums() {lists[ALBUMS].clear(); stale[ALBUMS] = true;}
	@Override public synchronized void clearArtists() {lists[ARTISTS].clear(); stale[ARTISTS] = true;}
	@Override public synchronized void clearGenres() {lists[GENRES].clear(); stale[GENRES] = true;}
	@Override public synchronized void clearPlaylists() {lists[PLAYLISTS].clear(); stale[PLAYLISTS] = true;}
	@Override public synchronized void clearChannels() {lists[CHANNELS].clear(); stale[CHANNELS] = true;}
}
