package com.galdetix.director.audio;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;

/**
 * A browsable music genre; each content group below offers the same set: has, isLoaded,
 * isRefreshing, add and remove listener, and load.
 */
public interface Genre extends Result {

	/**
	 * Fixed display text shared by all implementations.
	 */
	public static final String EMPTY_TEXT = "(Empty)";
	
	public boolean isLoaded();
	public boolean isPlayable();
	public boolean hasArtwork();

	// artists
	public Results<Artist> getArtists();
	public int getArtistCount();
	public Artist getArtistAt(int index);
	public Artist findArtist(String artistName);
	public Artist getArtist(int index);

	/**
	 * isEmpty: the artists are still to come; isDirty: they are being replaced; loadArtists tells
	 * the listener once they are in.
	 */
	public boolean isEmpty();
	public boolean isDirty();
	public boolean isLoading();
	public boolean loadArtists(OnGenreUpdateListener listener);

	// sub-genres
	public Results<Genre> getSubGenres();
	/**
	 * The has, isLoaded and isRefreshing queries are separate, so a group can be known to exist
	 * before its contents are loaded.
	 */
	public boolean hasSubGenres();
	public boolean isSubGenresLoaded();
	public boolean isSubGenresRefreshing();
	/**
	 * Returns a boolean from registration; the matching remove method returns nothing.
	 */
	public boolean addSubGenresUpdateListener(OnGenreSubGenresUpdateListener subGenresUpdateListener);
	public void removeSubGenresUpdateListener(OnGenreSubGenresUpdateListener subGenresUpdateListener);
	/**
	 * Each load method returns nothing; completion is reported through that group's update
	 * listener.
	 */
	public void loadSubGenres();
	
	// key artists
	public Results<Artist> getKeyArtists();
	public boolean hasKeyArtists();
	public boolean isKeyArtistsLoaded();
	public boolean isKeyArtistsRefreshing();
	public boolean addKeyArtistsUpdateListener(OnGenreKeyArtistsUpdateListener keyArtistsUpdateListener);
	public void removeKeyArtistsUpdateListener(OnGenreKeyArtistsUpdateListener keyArtistsUpdateListener);
	public void loadKeyArtists();

	// key albums
	public Results<Album> getKeyAlbums();
	public boolean hasKeyAlbums();
	public boolean isKeyAlbumsLoaded();
	public boolean isKeyAlbumsRefreshing();
	public boolean addKeyAlbumsUpdateListener(OnGenreKeyAlbumsUpdateListener keyAlbumsUpdateListener);
	public void removeKeyAlbumsUpdateListener(OnGenreKeyAlbumsUpdateListener keyAlbumsUpdateListener);
	public void loadKeyAlbums();

	// sampler tracks
	public Results<Song> getSamplerTracks();
	public boolean hasSamplerTracks();
	public boolean isSamplerTracksLoaded();
	public boolean isSamplerTracksRefreshing();
	public boolean addSamplerTracksUpdateListener(OnGenreSamplerTracksUpdateListener samplerTracksUpdateListener);
	public void removeSamplerTracksUpdateListener(OnGenreSamplerTracksUpdateListener samplerTracksUpdateListener);
	public void loadSamplerTracks();

	// top tracks
	public Results<Song> getTopTracks();
	public boolean hasTopTracks();
	public boolean isTopTracksLoaded();
	public boolean isTopTracksRefreshing();
	public boolean addTopTracksUpdateListener(OnGenreTopTracksUpdateListener listener);
	public void removeTopTracksUpdateListener(OnGenreTopTracksUpdateListener listener);
	public void loadTopTracks();

	// top albums
	public Results<Album> getTopAlbums();
	public boolean hasTopAlbums();
	public boolean isTopAlbumsLoaded();
	public boolean isTopAlbumsRefreshing();
	public boolean addTopAlbumsUpdateListener(OnGenreTopAlbumsUpdateListener topAlbumsUpdateListener);
	public void removeTopAlbumsUpdateListener(OnGenreTopAlbumsUpdateListener topAlbumsUpdateListener);
	public void loadTopAlbums();

	// top artists
	public Results<Artist> getTopArtists();
	public boolean hasTopArtists();
	public boolean isTopArtistsLoaded();
	public boolean isTopArtistsRefreshing();
	public boolean addTopArtistsUpdateListener(OnGenreTopArtistsUpdateListener listener);
	public void removeTopArtistsUpdateListener(OnGenreTopArtistsUpdateListener listener);
	public void loadTopArtists();

	// new albums
	public Results<Album> getNewAlbums();
	public boolean hasNewAlbums();
	public boolean isNewAlbumsLoaded();
	public boolean isNewAlbumsRefreshing();
	public boolean addNewAlbumsUpdateListener(OnGenreNewAlbumsUpdateListener newAlbumsUpdateListener);
	public void removeNewAlbumsUpdateListener(OnGenreNewAlbumsUpdateListener newAlbumsUpdateListener);
	public void loadNewAlbums();

	// playlists
	public Results<Playlist> getPlaylists();
	public boolean hasPlaylists();
	public boolean isPlaylistsLoaded();
	public boolean isPlaylistsRefreshing();
	public boolean addPlaylistsUpdateListener(OnGenrePlaylistsUpdateListener playlistsUpdateListener);
	public void removePlaylistsUpdateListener(OnGenrePlaylistsUpdateListener playlistsUpdateListener);
	public void loadPlaylists();

	// channels
	public Results<Channel> getChannels();
	public boolean hasChannels();
	public boolean isChannelsLoaded();
	public boolean isChannelsRefreshing();
	public boolean addChannelsUpdateListener(OnGenreChannelsUpdateListener channelsUpdateListener);
	public void removeChannelsUpdateListener(OnGenreChannelsUpdateListener channelsUpdateListener);
	public void loadChannels();
	
	/**
	 * Listener for changes to the genre as a whole, separate from the per-group listeners.
	 */
	public boolean addUpdateListener(OnGenreUpdateListener listener);
	public void removeUpdateListener(OnGenreUpdateListener listener);
	
	/**
	 * Every listener receives the genre whose data changed, so one listener can serve several
	 * genres.
	 */
	public interface OnGenreUpdateListener {
		void onGenreUpdated(Genre genre);
	}
	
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
