/*
 * Declares the contract for an artist result: its albums, songs, genre-filtered albums, top
 * tracks, top albums, sampler and related artists, most with loading or needs flags. The sampler,
 * top albums, top tracks and related artists each have a request method and a queue method taking
 * the same nested listener type. The sampler, top albums and related artists also have clear
 * methods. Artist extends Result, so artists can be held in Results collections such as the one
 * getRelatedArtists2 returns.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;

public interface Artist extends Result
{
	/**
	 * Interface fields are implicitly public static final, so every implementer and caller shares
	 * this one text.
	 */
	public static final String EMPTY_TEXT = "(Empty)";
	
	public boolean isTopTracksLoading();
	public boolean isGenreAlbumsLoading();
	public Album getAlbumAt(int i);
	public int getAlbumCount();
	public Results<Album> getAlbums();
	/**
	 * Both getters return CharSequence rather than String, so callers must not assume a String.
	 */
	public CharSequence getDescription2();
	public CharSequence getDisplayName2();
	public String getGenreFilter();
	public Results<Song> getSongs();
	public Results<Album> getGenreAlbums();
	public Results<Song> getTopTracks();
	public int getGenreAlbumCount();
	public boolean isAlbumsLoading();
	public boolean hasPendingUpdates();
	public boolean isArtistPlayable();
	public boolean needsTopTracks();
	public boolean isEmpty();
	public boolean isRefreshing();
	public boolean isSamplerLoading();
	public boolean isTopAlbumsLoading();
	public boolean needsGenreAlbums();
	public void notifyChanged();
	public void setName(String name);
	/** The genre that getGenreFilter gives back. */
	public void setGenreFilter(String genre);


	public Channel getChannel();
	public Album getAlbum(int index);
	public Album findAlbum(String albumTitle);
	public Results<Album> getTopAlbums();
	public boolean canPlay();
	public boolean isSampler();
	public boolean needsAlbums();

	public void clearTopAlbums();
	
	
	/**
	 * Taken by addUpdateListener, removeUpdateListener and fetchWithListener; the name-change
	 * callback gets a second string besides the artist.
	 */
	public interface OnArtistUpdateListener
	{
		void onArtistChanged(Artist artist);
		void onArtistNameChanged(Artist artist, String oldName);
	}

	/**
	 * The sampler, top albums, top tracks and related artists listeners below are each taken by
	 * one request method and one queue method.
	 */
	public interface OnArtistSamplerListener
	{
		void onSamplerChanged(Artist artist);
	}

	public interface OnArtistTopTracksListener
	{
		void onTopTracksChanged(Artist artist);
	}

	public interface OnArtistTopAlbumsListener
	{
		void onTopAlbumsChanged(Artist artist);
	}

	public interface OnRelatedArtistsListener
	{
		void onRelatedArtistsChanged(Artist artist);
	}
	
	public boolean requestSampler(OnArtistSamplerListener listener);
	public boolean requestTopAlbums(OnArtistTopAlbumsListener listener);
	public boolean requestTopTracks(OnArtistTopTracksListener listener);
	public boolean addUpdateListener(OnArtistUpdateListener listener);
	public boolean requestRelatedArtists(OnRelatedArtistsListener listener);
	/**
	 * Unlike addUpdateListener, this also takes a session id string.
	 */
	public boolean fetchWithListener(String sessionId, OnArtistUpdateListener listener);
	/**
	 * Plays the artist's songs, of the genre when one is given, now (true) or adds them to the
	 * queue (false).
	 */
	public boolean enqueue(boolean playNow, String genre);
	public void queueSamplerListener(OnArtistSamplerListener listener);
	public void queueTopAlbumsListener(OnArtistTopAlbumsListener listener);
	public void queueTopTracksListener(OnArtistTopTracksListener listener);
	public void removeUpdateListener(OnArtistUpdateListener listener);
	public void queueRelatedArtistsListener(OnRelatedArtistsListener listener);
	
	/**
	 * Takes an album title string, the same argument type as findAlbum.
	 */
	public Album getAlbumByTitle(String albumTitle);
	public boolean isRelatedArtistsLoading();
	public boolean needsRelatedArtists();
    public boolean isSamplerAvailable();
    public void load();	
	public void clearSampler();
	public Results<Artist> getRelatedArtists2();
	public void clearRelatedArtists();
	public void reset();
}
