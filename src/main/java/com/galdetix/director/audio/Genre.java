/*
 * Declares a music genre whose content lists fill in lazily: artists, sub-genres and nine more
 * lists, held as Results of artists, albums, songs, playlists, channels or genres. Every group
 * after the artists has the same shape. Each has a getter, three state flags, a request method
 * that takes a listener and returns a boolean, a queue method that attaches a listener without a
 * result, and a load method with no arguments. Each such group has its own one-method listener
 * interface that receives the genre, while OnGenreUpdateListener serves the artists and the
 * genre-wide listener set.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;

/**
 * A browsable music genre; each content group below offers the same set: needs, isLoading,
 * isRefreshing, request, queue listener, and load.
 */
public interface Genre extends Result {

	/**
	 * A compile-time constant, so code that uses it gets the literal inlined.
	 */
	public static final String EMPTY_TEXT = "(Empty)";
	
	public boolean isLoaded();
	public boolean isPlayable();
	public boolean hasArtwork();

	// artists
	public Results<Artist> getArtists();
	/**
	 * getArtistAt and getArtist both take an index, while findArtist looks an artist up by name.
	 */
	public int getArtistCount();
	public Artist getArtistAt(int index);
	public Artist findArtist(String artistName);
	public Artist getArtist(int index);

	/**
	 * needsArtists: the artists are still to come; isArtistsRebuilding: they are being replaced;
	 * loadArtists tells the listener once they are in.
	 */
	public boolean needsArtists();
	public boolean isArtistsRebuilding();
	public boolean isLoading();
	/**
	 * Unlike the groups below, the artists take their listener on load itself, and it is the
	 * general OnGenreUpdateListener.
	 */
	public boolean loadArtists(OnGenreUpdateListener listener);

	// sub-genres
	public Results<Genre> getSubGenres();
	/**
	 * needsX is true while a group is still to be asked for, isLoadingX and isXRefreshing while
	 * its load is on its way.
	 */
	public boolean needsSubGenres();
	public boolean isLoadingSubGenres();
	public boolean isSubGenresRefreshing();
	/**
	 * Returns a boolean from the request; the matching queue method returns nothing.
	 */
	public boolean requestSubGenres(OnGenreSubGenresUpdateListener subGenresUpdateListener);
	/**
	 * Gives no result, unlike requestSubGenres.
	 */
	public void queueSubGenresListener(OnGenreSubGenresUpdateListener subGenresUpdateListener);
	/**
	 * Takes no listener, so callbacks for this group come only through request or queue.
	 */
	public void loadSubGenres();
	
	// key artists
	public Results<Artist> getKeyArtists();
	/**
	 * Key artists have the same shape as sub-genres, over Results<Artist>.
	 */
	public boolean needsKeyArtists();
	public boolean isLoadingKeyArtists();
	public boolean isKeyArtistsRefreshing();
	public boolean requestKeyArtists(OnGenreKeyArtistsUpdateListener keyArtistsUpdateListener);
	public void queueKeyArtistsListener(OnGenreKeyArtistsUpdateListener keyArtistsUpdateListener);
	public void loadKeyArtists();

	// key albums
	public Results<Album> getKeyAlbums();
	/**
	 * Key albums have the same shape, over Results<Album>.
	 */
	public boolean needsKeyAlbums();
	public boolean isLoadingKeyAlbums();
	public boolean isKeyAlbumsRefreshing();
	public boolean requestKeyAlbums(OnGenreKeyAlbumsUpdateListener keyAlbumsUpdateListener);
	public void queueKeyAlbumsListener(OnGenreKeyAlbumsUpdateListener keyAlbumsUpdateListener);
	public void loadKeyAlbums();

	// sampler tracks
	public Results<Song> getSamplerTracks();
	/**
	 * Sampler tracks have the same shape, over Results<Song>.
	 */
	public boolean needsSamplerTracks();
	public boolean isLoadingSamplerTracks();
	public boolean isSamplerTracksRefreshing();
	public boolean requestSamplerTracks(OnGenreSamplerTracksUpdateListener samplerTracksUpdateListener);
	public void queueSamplerTracksListener(OnGenreSamplerTracksUpdateListener samplerTracksUpdateListener);
	public void loadSamplerTracks();

	// top tracks
	public Results<Song> getTopTracks();
	/**
	 * Top tracks have the same shape, over Results<Song>.
	 */
	public boolean needsTopTracks();
	public boolean isLoadingTopTracks();
	public boolean isTopTracksRefreshing();
	public boolean requestTopTracks(OnGenreTopTracksUpdateListener listener);
	public void queueTopTracksListener(OnGenreTopTracksUpdateListener listener);
	public void loadTopTracks();

	// top albums
	public Results<Album> getTopAlbums();
	/**
	 * Top albums have the same shape, over Results<Album>.
	 */
	public boolean needsTopAlbums();
	public boolean isLoadingTopAlbums();
	public boolean isTopAlbumsRefreshing();
	public boolean requestTopAlbums(OnGenreTopAlbumsUpdateListener topAlbumsUpdateListener);
	public void queueTopAlbumsListener(OnGenreTopAlbumsUpdateListener topAlbumsUpdateListener);
	public void loadTopAlbums();

	// top artists
	public Results<Artist> getTopArtists();
	/**
	 * Top artists have the same shape, over Results<Artist>.
	 */
	public boolean needsTopArtists();
	public boolean isLoadingTopArtists();
	public boolean isTopArtistsRefreshing();
	public boolean requestTopArtists(OnGenreTopArtistsUpdateListener listener);
	public void queueTopArtistsListener(OnGenreTopArtistsUpdateListener listener);
	public void loadTopArtists();

	// new albums
	public Results<Album> getNewAlbums();
	/**
	 * New albums have the same shape, over Results<Album>.
	 */
	public boolean needsNewAlbums();
	public boolean isLoadingNewAlbums();
	public boolean isNewAlbumsRefreshing();
	public boolean requestNewAlbums(OnGenreNewAlbumsUpdateListener newAlbumsUpdateListener);
	public void queueNewAlbumsListener(OnGenreNewAlbumsUpdateListener newAlbumsUpdateListener);
	public void loadNewAlbums();

	// playlists
	public Results<Playlist> getPlaylists();
	/**
	 * Playlists have the same shape, over Results<Playlist>.
	 */
	public boolean needsPlaylists();
	public boolean isLoadingPlaylists();
	public boolean isPlaylistsRefreshing();
	public boolean requestPlaylists(OnGenrePlaylistsUpdateListener playlistsUpdateListener);
	public void queuePlaylistsListener(OnGenrePlaylistsUpdateListener playlistsUpdateListener);
	public void loadPlaylists();

	// channels
	public Results<Channel> getChannels();
	/**
	 * Channels have the same shape, over Results<Channel>.
	 */
	public boolean needsChannels();
	public boolean isLoadingChannels();
	public boolean isChannelsRefreshing();
	public boolean requestChannels(OnGenreChannelsUpdateListener channelsUpdateListener);
	public void queueChannelsListener(OnGenreChannelsUpdateListener channelsUpdateListener);
	public void loadChannels();
	
	/**
	 * Adding returns a boolean; removing returns nothing.
	 */
	public boolean addUpdateListener(OnGenreUpdateListener listener);
	public void removeUpdateListener(OnGenreUpdateListener listener);
	
	/**
	 * General callback, and also the type that loadArtists takes.
	 */
	public interface OnGenreUpdateListener {
		void onGenreUpdated(Genre genre);
	}
	
	/**
	 * Each group listener has one method that is passed the genre, not the list, so the new list
	 * is read through that group's getter.
	 */
	public interface OnGenreKeyArtistsUpdateListener {
		void onGenreKeyArtistsUpdated(Genre genre);
	}

	public interface OnGenreKeyAlbumsUpdateListener {
		void onGenreKeyAlbumsUpdated(Genre genre);
	}

	public interface OnGenreTopArtistsUpdateListener {
		void onGenreTopArtistsUpdated(Genre genre);
	}

	public interface OnGenreSubGenresUpdateListener {
		void onGenreSubGenresUpdated(Genre genre);
	}

	public interface OnGenreTopAlbumsUpdateListener {
		void onGenreTopAlbumsUpdated(Genre genre);
	}

	public interface OnGenreTopTracksUpdateListener {
		void onGenreTopTracksUpdated(Genre genre);
	}

	public interface OnGenreChannelsUpdateListener {
		void onGenreChannelsUpdated(Genre genre);
	}

	public interface OnGenrePlaylistsUpdateListener {
		void onGenrePlaylistsUpdated(Genre genre);
	}

	public interface OnGenreNewAlbumsUpdateListener {
		void onGenreNewAlbumsUpdated(Genre genre);
	}

	public interface OnGenreSamplerTracksUpdateListener {
		void onGenreSamplerTracksUpdated(Genre genre);		
	}
}
