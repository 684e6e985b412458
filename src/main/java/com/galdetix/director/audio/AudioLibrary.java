/*
 * Declares the library of artists, albums, genres, playlists and channels; songs are reached
 * through getOrAddSong, getRandomSong and getSongTotal. Each of those five collections is offered
 * three ways: a Results view, index access with a count, and a find by name. Each also has a
 * selection setter, a clear method, and add and remove methods for its nested listener. Albums and
 * songs can also be requested with a listener passed per call. It extends Flushable and redeclares
 * flush.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.Cache;
import com.galdetix.director.data.Flushable;
import com.galdetix.director.data.Results;

import java.util.Vector;

public interface AudioLibrary extends Flushable
{
	/**
	 * Reports a single album change, a change to the whole set, and additions as a Vector of the
	 * new albums; taken by addAlbumsListener, removeAlbumsListener, requestAlbums and
	 * requestAlbumsByIds.
	 */
	public interface OnAlbumsUpdateListener
	{
		public void onAlbumChanged(AudioLibrary audio, Album album);
		public void onAlbumsChanged(AudioLibrary audio);
		public void onAlbumsAdded(AudioLibrary audio, Vector<Album> newAlbums);
	}

	public interface OnArtistsUpdateListener
	{
		public void onArtistsChanged(AudioLibrary audio);
	}

	public interface OnGenresUpdateListener
	{
		public void onGenresChanged(AudioLibrary audio);
	}

	public interface OnPlaylistsUpdateListener
	{
		public void onPlaylistsChanged(AudioLibrary audio);
	}

	public interface OnChannelsUpdateListener
	{
		public void onChannelsChanged(AudioLibrary audio);
	}

	/**
	 * Unlike the other listener types here, it has no add or remove method and is passed only to
	 * requestSongsUpdate, along with a Vector of songs.
	 */
	public interface OnSongsUpdateListener
	{
		public void onSongsChanged(AudioLibrary audio, Vector<Song> songs);
	}

	
	public void setAlbumSelected(Album album, boolean selected);
	public void setArtistSelected(Artist artist, boolean selected);
	public void setGenreSelected(Genre genre, boolean selected);
	public void setPlaylistSelected(Playlist playList, boolean selected);
	public void setChannelSelected(Channel channel, boolean selected);

	public boolean addAlbumsListener(OnAlbumsUpdateListener listener);
	public boolean addArtistsListener(OnArtistsUpdateListener listener);
	public boolean addGenresListener(OnGenresUpdateListener listener);
	public boolean addPlaylistsListener(OnPlaylistsUpdateListener listener);
	public boolean addChannelsListener(OnChannelsUpdateListener listener);

	public void removeAlbumsListener(OnAlbumsUpdateListener listener);
	public void removeArtistsListener(OnArtistsUpdateListener listener);
	public void removeGenresListener(OnGenresUpdateListener listener);
	public void removePlaylistsListener(OnPlaylistsUpdateListener listener);
	public void removeChannelsListener(OnChannelsUpdateListener listener);

	public Album getAlbum(int index);
	public Album findAlbum(String albumTitle);
	public int getAlbumCount();

	public Artist findArtist(String artistName);
	public Artist getArtist(int index);
	public int getArtistCount();

	public Channel findChannel(String name);
	public Channel getChannel(int index);
	public int getChannelCount();

	public Playlist findPlaylist(String playListName);
	public Playlist getPlaylist(int index);
	public int getPlaylistCount();

	public Genre findGenre(String genreName);
	public Genre getGenre(int index);
	public int getGenreCount();

	public Results<Artist> getArtists();
	public Results<Album> getAlbums();
	public Results<Playlist> getPlaylists();
	public Results<Channel> getChannels();
	public Results<Genre> getGenres();

	public Cache getCache();

	public int getSongTotal();
	public Song getRandomSong();
	
	/**
	 * Albums, artists, genres and playlists each have both a loading flag and a rebuilding flag;
	 * channels have neither.
	 */
	public boolean isArtistsLoading();
	public boolean isAlbumsLoading();
	public boolean isScanning();
	public boolean isArtistsRebuilding();
	public boolean isAlbumsRebuilding();
	
	public boolean isSyncing();
	
	public boolean isPlaylistsRebuilding();
	public boolean isPlaylistsLoading();
	
	public boolean isConnected();
	public boolean isGenresLoading();
	public boolean isGenresRebuilding();

	/**
	 * Channels have their own name check; contains takes a name without saying which collection it
	 * searches.
	 */
	public boolean containsChannel(String name);
	public boolean contains(String name);

	/**
	 * Takes the song's URL, a flag whose name suggests placement at the end, and a listener typed
	 * from Song rather than from this library.
	 */
	public Song getOrAddSong(String url, boolean insertAtEnd, Song.OnSongUpdateListener listener);
	public boolean requestSongsUpdate(Vector<Song> uncached, OnSongsUpdateListener listener);

	/**
	 * Albums are requested either by search text or by a Vector of album id strings, both
	 * reporting through the same listener type.
	 */
	public boolean requestAlbums(String searchText, OnAlbumsUpdateListener listener);
	public boolean requestAlbumsByIds(Vector<String> albumIds, OnAlbumsUpdateListener listener);

	public void rescan();
	public void refreshAll();
	public void clearAlbums();
	public void clearArtists();
	public void clearGenres();
	public void clearChannels();
	public void clearPlaylists();
	public void clearSongs();
	
	public boolean isLoading();

	@Override
	public void flush();
}
