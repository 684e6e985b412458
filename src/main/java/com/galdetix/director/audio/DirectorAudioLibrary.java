/*
 * Keeps the Director's audio library in memory and in step with three commands: GetAlbums,
 * GetTracks and GetPlaylists. Each request method sends its command with the library under the
 * "audio-library" key and sets a loading flag, so calls made while a request is out send nothing.
 * setAlbums, setPlaylists, addSong and setTracksLoaded take in the results, rebuilding the result
 * lists under the object's monitor and then notifying listeners from copies of their lists. Songs
 * sit in one map by id and are put on their album whether the album or the song comes first.
 * Adding an albums, artists, genres or playlists listener, rescan and refreshAll start requests;
 * flush empties the lists so the next rescan asks again.
 */
package com.galdetix.director.audio;

import com.galdetix.director.Director;
import com.galdetix.director.command.Command;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetAlbumsCommand;
import com.galdetix.director.command.GetPlaylistsCommand;
import com.galdetix.director.command.GetTracksCommand;
import com.galdetix.director.data.Cache;
import com.galdetix.director.data.DirectorCache;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Results;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import roboguice.util.Ln;

/**
 * The Director's media library: albums (GetAlbums), their songs (GetTracks) and playlists
 * (GetPlaylists). Artists and genres follow from the albums: an artist has the albums of its name,
 * a genre the artists with albums of it. Albums, artists, genres and playlists are kept in name
 * order with A-Z sections.
 *
 * Each kind has two flags. Loading (the answer is still to come): isAlbumsLoading,
 * isArtistsLoading, isGenresLoading, isPlaylistsLoading; isLoading is any of them. Rebuilding (the
 * lists are being rebuilt from an answer; counts read zero meanwhile): isAlbumsRebuilding,
 * isArtistsRebuilding, isGenresRebuilding, isPlaylistsRebuilding.
 * Adding a listener asks for that kind when it has not been asked for yet.
 */
public class DirectorAudioLibrary implements AudioLibrary {

	private final Director director;
	private final Provider<DirectorArtist> artistProvider;
	private final Provider<DirectorGenre> genreProvider;
	/**
	 * Gets each album as setAlbums adds it; clearAlbums and flush leave it as it is.
	 */
	private final DirectorCache cache = new DirectorCache();

	/**
	 * Created through sectioned(), which turns lookup on before any result is added; channels,
	 * below, is made without it.
	 */
	private final DirectorResults<Album> albums = sectioned();
	private final DirectorResults<Artist> artists = sectioned();
	private final DirectorResults<Genre> genres = sectioned();
	private final DirectorResults<Playlist> playlists = sectioned();
	/**
	 * Nothing in this class adds channels; the channel getters read it and clearChannels empties
	 * it.
	 */
	private final DirectorResults<Channel> channels = new DirectorResults<Channel>();
	/**
	 * Songs by id in arrival order. A second song with the same id replaces the first, and
	 * setAlbums walks the whole map for each album to attach songs that arrived before their
	 * album.
	 */
	private final LinkedHashMap<String, DirectorSong> songs = new LinkedHashMap<String, DirectorSong>();

	/**
	 * Loading is true from a request until its answer is handled or the send fails; Loaded stays
	 * true until refreshAll or a clear resets it; Rebuilding is true only inside setAlbums or
	 * setPlaylists. Volatile, so a flag written on one thread is seen on another.
	 */
	private volatile boolean albumsLoading, albumsLoaded, albumsRebuilding;
	private volatile boolean playlistsLoading, playlistsLoaded, playlistsRebuilding;
	private volatile boolean tracksLoading, tracksLoaded;

	/**
	 * Each list is its own lock: add, remove and copy synchronize on it. Notifications loop over a
	 * copy, so a listener may remove itself while being called, as the one-shot listener of
	 * requestAlbumsByIds does.
	 */
	private final ArrayList<OnAlbumsUpdateListener> albumsListeners = new ArrayList<OnAlbumsUpdateListener>();
	private final ArrayList<OnArtistsUpdateListener> artistsListeners = new ArrayList<OnArtistsUpdateListener>();
	private final ArrayList<OnGenresUpdateListener> genresListeners = new ArrayList<OnGenresUpdateListener>();
	private final ArrayList<OnPlaylistsUpdateListener> playlistsListeners = new ArrayList<OnPlaylistsUpdateListener>();
	private final ArrayList<OnChannelsUpdateListener> channelsListeners = new ArrayList<OnChannelsUpdateListener>();

	/**
	 * The providers make a fresh artist or genre each time setAlbums meets a new name.
	 */
	@Inject
	public DirectorAudioLibrary(Director director, Provider<DirectorArtist> artistProvider, Provider<DirectorGenre> genreProvider) {
		this.director = director;
		this.artistProvider = artistProvider;
		this.genreProvider = genreProvider;
		cache.setName("audio library");
	}

	/**
	 * One helper for the four sectioned lists; T is bound to Result so albums, artists, genres and
	 * playlists can share it.
	 */
	private static <T extends com.galdetix.director.data.Result> DirectorResults<T> sectioned() {
		DirectorResults<T> results = new DirectorResults<T>();
		results.setLookupEnabled(true);
		return results;
	}

	// requests

	private boolean send(Command command) {
		// An exception from sendCommand is logged and returned as false, so callers treat a thrown
		// send like a refused one and clear their loading flag.
		try {
			return director.sendCommand(command);
		} catch (Exception e) {
			Ln.e(e);
			return false;
		}
	}

	public boolean requestAlbums() {
		// Returns true without sending while a request is already out. The flag is set before
		// sending and cleared only when the send fails, so a later call can try again.
		if (albumsLoading) return true;
		albumsLoading = true;
		GetAlbumsCommand command = CommandFactory.GetAlbumsProvider.get();
		command.setParameter("audio-library", this);
		if (send(command)) return true;
		albumsLoading = false;
		return false;
	}

	/** Asks for every song of the library. */
	public boolean requestTracks() {
		// Same guard as requestAlbums, with its own flag.
		if (tracksLoading) return true;
		tracksLoading = true;
		GetTracksCommand command = CommandFactory.GetTracksProvider.get();
		command.setParameter("audio-library", this);
		// Only onFinish acts: it marks the tracks loaded and has each album and playlist notify
		// its listeners.
		command.setNotificationListener(new Command.NotificationListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onMessage(String msg) {
			}

			@Override
			public void onFinish() {
				setTracksLoaded();
			}
		});
		if (send(command)) return true;
		tracksLoading = false;
		return false;
	}

	public boolean requestPlaylists() {
		// Same guard as requestAlbums: true while a request is out, and the flag is cleared only
		// when the send fails.
		if (playlistsLoading) return true;
		playlistsLoading = true;
		GetPlaylistsCommand command = CommandFactory.GetPlaylistsProvider.get();
		command.setParameter("audio-library", this);
		if (send(command)) return true;
		playlistsLoading = false;
		return false;
	}

	public boolean isTracksLoading() {return tracksLoading;}

	public boolean isTracksLoaded() {return tracksLoaded;}

	// what the answers set

	/** The albums answer: the albums, artists and genres are rebuilt from it. */
	public void setAlbums(List<DirectorAlbum> list) {
		// Sorts a copy, leaving the caller's list in its order. Artists and genres are first met
		// in this album order, then sorted by their own order further down.
		ArrayList<DirectorAlbum> sorted = new ArrayList<DirectorAlbum>(list);
		Collections.sort(sorted);
		// Set before the lock and reset in finally, so counts read zero for the whole rebuild and
		// loading ends even if the rebuild throws; listeners are told only when it returns
		// normally.
		albumsRebuilding = true;
		try {
			// Holding the monitor keeps the synchronized getters from seeing half-built lists.
			synchronized (this) {
				albums.clear();
				artists.clear();
				genres.clear();
				LinkedHashMap<String, DirectorArtist> byArtist = new LinkedHashMap<String, DirectorArtist>();
				LinkedHashMap<String, DirectorGenre> byGenre = new LinkedHashMap<String, DirectorGenre>();
				HashMap<String, HashSet<String>> genreArtists = new HashMap<String, HashSet<String>>();
				for (DirectorAlbum album : sorted) {
					album.setLibrary(this);
					albums.addResult(album);
					cache.add(album);
					// Attaches songs that arrived before their album. Each album scans the whole
					// song map, so 200 albums and 5,000 songs make 1,000,000 id comparisons.
					for (DirectorSong song : songs.values()) {
						if (album.getId().equals(song.getAlbumId())) attach(album, song);
					}
					String artistName = album.getArtistName();
					// An album with no artist name is still listed, but gives no artist and, since
					// the genre step comes after this, no genre either.
					if ((artistName == null) || (artistName.length() == 0)) continue;
					// Artists are keyed by exact name, so "Abba" and "ABBA" become two artists.
					// The name is also the artist's id, which is what findArtist passes to
					// artists.get.
					DirectorArtist artist = byArtist.get(artistName);
					if (artist == null) {
						artist = artistProvider.get();
						artist.setId(artistName);
						artist.setName(artistName);
						artist.setLibrary(this);
						byArtist.put(artistName, artist);
					}
					artist.addAlbum(album);
					String genreName = album.getGenreName();
					// A genre records the names of artists with an album of it: albums A (artist
					// X, Rock) and B (artist Y, Rock) leave genreArtists holding Rock → {X, Y}.
					if ((genreName != null) && (genreName.length() > 0)) {
						DirectorGenre genre = byGenre.get(genreName);
						if (genre == null) {
							genre = genreProvider.get();
							genre.setId(genreName);
							genre.setName(genreName);
							genre.setLibrary(this);
							byGenre.put(genreName, genre);
							genreArtists.put(genreName, new HashSet<String>());
						}
						genreArtists.get(genreName).add(artistName);
					}
				}
				// Artists go into the list only after every album is seen, sorted by their own
				// order.
				ArrayList<DirectorArtist> artistList = new ArrayList<DirectorArtist>(byArtist.values());
				Collections.sort(artistList);
				for (DirectorArtist artist : artistList) artists.addResult(artist);
				ArrayList<DirectorGenre> genreList = new ArrayList<DirectorGenre>(byGenre.values());
				Collections.sort(genreList);
				for (DirectorGenre genre : genreList) {
					genres.addResult(genre);
					// Walking the sorted artist list gives each genre its artists in artist order:
					// for Rock → {X, Y}, X comes first if X sorts before Y.
					for (DirectorArtist artist : artistList) {
						if (genreArtists.get(genre.getName()).contains(artist.getName())) genre.addArtist(artist);
					}
				}
			}
		} finally {
			albumsRebuilding = false;
			albumsLoading = false;
			albumsLoaded = true;
		}
		// Runs after the lock is released and the flags are reset, so listeners that read counts
		// see the new lists.
		notifyAlbums();
	}

	/** The playlists answer. */
	public void setPlaylists(List<DirectorPlaylist> list) {
		// Same scheme as setAlbums, for playlists alone.
		ArrayList<DirectorPlaylist> sorted = new ArrayList<DirectorPlaylist>(list);
		Collections.sort(sorted);
		playlistsRebuilding = true;
		try {
			synchronized (this) {
				playlists.clear();
				for (DirectorPlaylist playlist : sorted) {
					playlist.setLibrary(this);
					playlists.addResult(playlist);
				}
			}
		} finally {
			playlistsRebuilding = false;
			playlistsLoading = false;
			playlistsLoaded = true;
		}
		// Loops over a copy of the list; an exception from one listener is logged and the next
		// listener is still called.
		for (OnPlaylistsUpdateListener listener : copy(playlistsListeners)) {
			try {
				listener.onPlaylistsChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	/** Every song of the tracks answer is in: albums and playlists have their songs. */
	public void setTracksLoaded() {
		// The flags are set first, so listeners reacting to notifyChanged already see the tracks
		// as loaded.
		tracksLoading = false;
		tracksLoaded = true;
		ArrayList<Album> list;
		synchronized (this) {
			// Snapshots albums and playlists under the lock and notifies outside it, so listeners
			// can call the synchronized getters. Playlist items go into the same Album list and
			// are cast to DirectorAlbum like the albums.
			list = new ArrayList<Album>(albums.getItems() != null ? albums.getItems() : new ArrayList<Album>());
			if (playlists.getItems() != null) list.addAll(playlists.getItems());
		}
		for (Album album : list) {
			((DirectorAlbum) album).notifyChanged();
		}
	}

	private void attach(DirectorAlbum album, DirectorSong song) {
		// A name the song already has is kept; only a missing one is taken from the album.
		if (song.getAlbumName() == null) song.setAlbumName(album.getName());
		album.addSong(song);
	}

	/** A song of an answer: kept by id, and put on its album. */
	public void addSong(DirectorSong song) {
		// Songs without an id are dropped, since the map is keyed by id.
		if ((song == null) || (song.getId() == null)) return;
		song.setLibrary(this);
		synchronized (this) {
			songs.put(song.getId(), song);
			// If the album is not in yet, the song waits in the map and setAlbums attaches it
			// later.
			Album album = (song.getAlbumId() != null) ? albums.get(song.getAlbumId()) : null;
			if (album != null) attach((DirectorAlbum) album, song);
		}
	}

	/** The song of that id, or null; a listener given hears of the song's changes. */
	public Song findSong(String id, boolean load, Song.OnSongUpdateListener listener) {
		DirectorSong song;
		synchronized (this) {
			// Only the map read is locked; the listener is added after the lock is released. A
			// null or unknown id gives null.
			song = (id != null) ? songs.get(id) : null;
		}
		if ((song != null) && (listener != null)) song.addUpdateListener(listener);
		return song;
	}

	public Song getSong(String id, boolean load, Song.OnSongUpdateListener listener) {
		return findSong(id, load, listener);
	}

	/** The album of that id, or else of that name. */
	@Override
	public Album findAlbum(String albumTitle) {
		synchronized (this) {
			// albums.get is tried first. If it misses, names are compared ignoring case, so "abbey
			// road" finds "Abbey Road". A null item list ends the search at once.
			Album album = albums.get(albumTitle);
			if ((album != null) || (albums.getItems() == null)) return album;
			for (Album a : albums.getItems()) {
				if (a.getName() != null && a.getName().equalsIgnoreCase(albumTitle)) return a;
			}
		}
		return null;
	}

	/** Asks for everything again. */
	public void markDirty() {
		// markDirty, refresh and invalidate all go to refreshAll.
		refreshAll();
	}

	public void refresh() {
		refreshAll();
	}

	public void invalidate() {
		refreshAll();
	}

	private static <T> ArrayList<T> copy(ArrayList<T> list) {
		// The snapshot is taken under the list's own lock, so notifications loop without holding
		// that lock.
		synchronized (list) {
			return new ArrayList<T>(list);
		}
	}

	private static <T> boolean add(ArrayList<T> list, T listener) {
		// Null is refused with false. A listener already present is not added again but still
		// reports true.
		if (listener == null) return false;
		synchronized (list) {
			if (!list.contains(listener)) list.add(listener);
		}
		return true;
	}

	private static <T> void remove(ArrayList<T> list, T listener) {
		synchronized (list) {
			list.remove(listener);
		}
	}

	private void notifyAlbums() {
		// One albums answer fills three lists, so albums, artists and genres listeners are told in
		// that order. Then each genre, from a copy taken under the library lock, notifies its own
		// listeners.
		for (OnAlbumsUpdateListener listener : copy(albumsListeners)) {
			try {
				listener.onAlbumsChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
		for (OnArtistsUpdateListener listener : copy(artistsListeners)) {
			try {
				listener.onArtistsChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
		for (OnGenresUpdateListener listener : copy(genresListeners)) {
			try {
				listener.onGenresChanged(this);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
		ArrayList<Genre> genreList;
		synchronized (this) {
			genreList = new ArrayList<Genre>(genres.getItems() != null ? genres.getItems() : new ArrayList<Genre>());
		}
		for (Genre genre : genreList) {
			((DirectorGenre) genre).notifyChanged();
		}
	}

	// AudioLibrary

	@Override
	public void setAlbumSelected(Album album, boolean selected) {
		// Only DirectorAlbum instances are marked; other Album types are ignored.
		if (album instanceof DirectorAlbum) ((DirectorAlbum) album).setInUse(selected);
	}

	@Override
	public void setArtistSelected(Artist artist, boolean selected) {
	}

	@Override
	public void setGenreSelected(Genre genre, boolean selected) {
	}

	@Override
	public void setPlaylistSelected(Playlist playList, boolean selected) {
		if (playList != null) playList.setInUse(selected);
	}

	@Override
	public void setChannelSelected(Channel channel, boolean selected) {
	}

	@Override
	public boolean addAlbumsListener(OnAlbumsUpdateListener listener) {
		// Any add before the albums are loaded calls requestAlbums; its loading guard keeps
		// repeated adds from sending twice.
		if (!albumsLoaded) requestAlbums();
		return add(albumsListeners, listener);
	}

	@Override
	public boolean addArtistsListener(OnArtistsUpdateListener listener) {
		// Artists come from the albums answer, so this asks for albums, as does addGenresListener.
		if (!albumsLoaded) requestAlbums();
		return add(artistsListeners, listener);
	}

	@Override
	public boolean addGenresListener(OnGenresUpdateListener listener) {
		if (!albumsLoaded) requestAlbums();
		return add(genresListeners, listener);
	}

	@Override
	public boolean addPlaylistsListener(OnPlaylistsUpdateListener listener) {
		if (!playlistsLoaded) requestPlaylists();
		return add(playlistsListeners, listener);
	}

	@Override
	public boolean addChannelsListener(OnChannelsUpdateListener listener) {
		// No request is sent for channels.
		return add(channelsListeners, listener);
	}

	@Override
	public void removeAlbumsListener(OnAlbumsUpdateListener listener) {remove(albumsListeners, listener);}

	@Override
	public void removeArtistsListener(OnArtistsUpdateListener listener) {remove(artistsListeners, listener);}

	@Override
	public void removeGenresListener(OnGenresUpdateListener listener) {remove(genresListeners, listener);}

	@Override
	public void removePlaylistsListener(OnPlaylistsUpdateListener listener) {remove(playlistsListeners, listener);}

	@Override
	public void removeChannelsListener(OnChannelsUpdateListener listener) {remove(channelsListeners, listener);}

	@Override
	public synchronized Album getAlbum(int index) {return albums.getAt(index);}

	/**
	 * Zero while setAlbums rebuilds, so a reader sized by the count does not walk a list that is
	 * being cleared and refilled.
	 */
	@Override
	public synchronized int getAlbumCount() {return albumsRebuilding ? 0 : albums.getCount();}

	@Override
	public synchronized Artist findArtist(String artistName) {return artists.get(artistName);}

	@Override
	public synchronized Artist getArtist(int index) {return artists.getAt(index);}

	@Override
	public synchronized int getArtistCount() {return albumsRebuilding ? 0 : artists.getCount();}

	@Override
	public synchronized Channel findChannel(String name) {return channels.get(name);}

	@Override
	public synchronized Channel getChannel(int index) {return channels.getAt(index);}

	@Override
	public synchronized int getChannelCount() {return channels.getCount();}

	/** The playlist of that id, or else of that name. */
	@Override
	public synchronized Playlist findPlaylist(String playListName) {
		Playlist playlist = playlists.get(playListName);
		if ((playlist != null) || (playlists.getItems() == null)) return playlist;
		for (Playlist p : playlists.getItems()) {
			if ((p.getName() != null) && p.getName().equalsIgnoreCase(playListName)) return p;
		}
		return null;
	}

	@Override
	public synchronized Playlist getPlaylist(int index) {return playlists.getAt(index);}

	@Override
	public synchronized int getPlaylistCount() {return playlistsRebuilding ? 0 : playlists.getCount();}

	@Override
	public synchronized Genre findGenre(String genreName) {return genres.get(genreName);}

	@Override
	public synchronized Genre getGenre(int index) {return genres.getAt(index);}

	@Override
	public synchronized int getGenreCount() {return albumsRebuilding ? 0 : genres.getCount();}

	@Override
	public Results<Artist> getArtists() {return artists;}

	@Override
	public Results<Album> getAlbums() {return albums;}

	@Override
	public Results<Playlist> getPlaylists() {return playlists;}

	@Override
	public Results<Channel> getChannels() {return channels;}

	@Override
	public Results<Genre> getGenres() {return genres;}

	@Override
	public Cache getCache() {return cache;}

	@Override
	public synchronized int getSongTotal() {return songs.size();}

	/** The song that stands for a list's all-tracks row: the same at every call, and in no list. */
	private final DirectorSong allSongsItem = new DirectorSong();

	@Override
	public Song getRandomSong() {return allSongsItem;}

	/**
	 * Artists, genres and albums share the albums flags, since one answer fills all three.
	 */
	@Override
	public boolean isArtistsLoading() {return albumsLoading;}

	@Override
	public boolean isAlbumsLoading() {return albumsLoading;}

	@Override
	public boolean isScanning() {return isLoading();}

	@Override
	public boolean isArtistsRebuilding() {return albumsRebuilding;}

	@Override
	public boolean isAlbumsRebuilding() {return albumsRebuilding;}

	@Override
	public boolean isSyncing() {return tracksLoading;}

	@Override
	public boolean isPlaylistsRebuilding() {return playlistsRebuilding;}

	@Override
	public boolean isPlaylistsLoading() {return playlistsLoading;}

	@Override
	public boolean isConnected() {return director.isConnected();}

	@Override
	public boolean isGenresLoading() {return albumsLoading;}

	@Override
	public boolean isGenresRebuilding() {return albumsRebuilding;}

	@Override
	public synchronized boolean containsChannel(String name) {return channels.get(name) != null;}

	@Override
	public boolean contains(String name) {return findAlbum(name) != null;}

	/** The song of that id; a new one, to be filled by the tracks answer, when there is none. */
	@Override
	public Song getOrAddSong(String url, boolean insertAtEnd, Song.OnSongUpdateListener listener) {
		// The url serves as the song id; a null or empty url gives null. A new url gets a bare
		// song put into the map first, so a second call before the answer returns the same object,
		// and then one GetTracks for that id alone is sent.
		if ((url == null) || (url.length() == 0)) return null;
		Song song = findSong(url, false, listener);
		if (song != null) return song;
		DirectorSong added = new DirectorSong();
		added.setId(url);
		addSong(added);
		if (listener != null) added.addUpdateListener(listener);
		Vector<Song> missing = new Vector<Song>();
		missing.add(added);
		requestSongsUpdate(missing, null);
		return added;
	}

	/** Asks for the songs' details; the listener hears of them once they are in. */
	@Override
	public boolean requestSongsUpdate(final Vector<Song> uncached, final OnSongsUpdateListener listener) {
		// Returns false without sending for null or empty input. Each DirectorSong is marked
		// fetching until onFinish clears the mark, and onFinish gives the listener the same vector
		// it was passed.
		if ((uncached == null) || uncached.isEmpty()) return false;
		Vector<String> ids = new Vector<String>();
		for (Song song : uncached) {
			ids.add(song.getId());
			if (song instanceof DirectorSong) ((DirectorSong) song).setFetching(true);
		}
		GetTracksCommand command = CommandFactory.GetTracksProvider.get();
		// Limits this GetTracks to these ids, where requestTracks asks for all.
		command.setTrackIds(ids);
		command.setParameter("audio-library", this);
		command.setNotificationListener(new Command.NotificationListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onMessage(String msg) {
			}

			@Override
			public void onFinish() {
				for (Song song : uncached) {
					if (song instanceof DirectorSong) ((DirectorSong) song).setFetching(false);
				}
				if (listener != null) listener.onSongsChanged(DirectorAudioLibrary.this, uncached);
			}
		});
		return send(command);
	}

	/** Tells the listener of the album of that id (or name), asking for the albums when needed. */
	@Override
	public boolean requestAlbums(String searchText, OnAlbumsUpdateListener listener) {
		// When the album is found, the listener hears onAlbumChanged at once and is not
		// registered. Otherwise it becomes an albums listener, which starts a request if needed,
		// and it later hears onAlbumsChanged rather than the album.
		Album album = findAlbum(searchText);
		if (album != null) {
			if (listener != null) listener.onAlbumChanged(this, album);
			return true;
		}
		return addAlbumsListener(listener);
	}

	/** Tells the listener of the albums of those ids once they are in (onAlbumsAdded). */
	@Override
	public boolean requestAlbumsByIds(final Vector<String> albumIds, final OnAlbumsUpdateListener listener) {
		// Before the albums are in, registers a one-shot listener that removes itself on the first
		// onAlbumsChanged and calls this method again, which then takes the loaded path below.
		if (!albumsLoaded) return addAlbumsListener(new OnAlbumsUpdateListener() {
			@Override public void onAlbumChanged(AudioLibrary audio, Album album) {}
			@Override public void onAlbumsAdded(AudioLibrary audio, Vector<Album> newAlbums) {}
			@Override public void onAlbumsChanged(AudioLibrary audio) {
				removeAlbumsListener(this);
				requestAlbumsByIds(albumIds, listener);
			}
		});
		// Ids that match nothing are left out, so the vector may be shorter than albumIds or
		// empty; the listener is told either way. findAlbum also matches titles, so an id may hit
		// an album by name.
		Vector<Album> found = new Vector<Album>();
		for (String id : albumIds) {
			Album album = findAlbum(id);
			if (album != null) found.add(album);
		}
		if (listener != null) listener.onAlbumsAdded(this, found);
		return true;
	}

	/** Asks for what is neither in nor on its way. */
	@Override
	public void rescan() {
		// Loaded flags decide whether to ask; each request method returns early while its own
		// request is out.
		if (!albumsLoaded) requestAlbums();
		if (!tracksLoaded) requestTracks();
		if (!playlistsLoaded) requestPlaylists();
	}

	/** Asks for everything again. */
	@Override
	public void refreshAll() {
		// Only the flags are reset, so the current lists stay until answers replace them. A kind
		// whose request is already out gets no new one.
		albumsLoaded = tracksLoaded = playlistsLoaded = false;
		rescan();
	}

	@Override
	public synchronized void clearAlbums() {
		// Clears the albums alone; artists and genres have their own clears, and flush calls all
		// of them.
		albums.clear();
		albumsLoaded = false;
	}

	@Override
	public synchronized void clearArtists() {artists.clear();}

	@Override
	public synchronized void clearGenres() {genres.clear();}

	@Override
	public synchronized void clearChannels() {channels.clear();}

	@Override
	public synchronized void clearPlaylists() {
		playlists.clear();
		playlistsLoaded = false;
	}

	@Override
	public synchronized void clearSongs() {
		// Resetting tracksLoaded lets the next rescan ask for tracks again.
		songs.clear();
		tracksLoaded = false;
	}

	@Override
	public boolean isLoading() {return albumsLoading || playlistsLoading || tracksLoading;}

	/** Forgets everything; the next rescan asks again. */
	@Override
	public void flush() {
		// The loading flags are left as they are, so a request already out still completes into
		// the emptied lists.
		clearAlbums();
		clearArtists();
		clearGenres();
		clearPlaylists();
		clearSongs();
	}
}
