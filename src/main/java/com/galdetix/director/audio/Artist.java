package com.galdetix.director.audio;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;

public interface Artist extends Result
{
	/**
	 * Shared placeholder text, the literal "(Empty)", visible to every implementation and caller.
	 */
	public static final String EMPTY_TEXT = "(Empty)";
	
	public boolean isFavorite();
	public boolean hasArtwork();
	public Album getAlbumAt(int i);
	public int getAlbumCount();
	public Results<Album> getAlbums();
	/**
	 * Returns a CharSequence rather than a String, so implementations may return styled Android
	 * text.
	 */
	public CharSequence getDescription2();
	public CharSequence getDisplayName2();
	public String getName2();
	public Results<Song> getSongs();
	public Results<Album> getTopAlbums();
	public Results<Song> getTopTracks();
	public int getTrackCount();
	public boolean hasAlbums();
	public boolean hasPendingUpdates();
	public boolean isArtistPlayable();
	public boolean isComplete();
	public boolean isEmpty();
	public boolean isRefreshing();
	public boolean isRelated();
	public boolean isSubscribed();
	public boolean isVariousArtists();
	public void notifyChanged();
	public void setName(String name);
	/** The genre that getName2 gives back. */
	public void setName2(String genre);


	public Channel getChannel();
	public Album getAlbum(int index);
	public Album findAlbum(String albumTitle);
	public Results<Album> getSimilarAlbums();
	public boolean canPlay();
	public boolean isSampler();
	public boolean isLoaded();

	public void clearTopTracks();
	
	
	public interface OnArtistUpdateListener
	{
		void onArtistChanged(Artist artist);
		/**
		 * The previous name arrives as a separate argument alongside the artist.
		 */
		void onArtistNameChanged(Artist artist, String oldName);
	}

	/**
	 * Each kind of artist data has its own listener interface, so a caller subscribes only to the
	 * updates it shows.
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
	
	public boolean addSamplerListener(OnArtistSamplerListener listener);
	public boolean addTopAlbumsListener(OnArtistTopAlbumsListener listener);
	public boolean addTopTracksListener(OnArtistTopTracksListener listener);
	public boolean addUpdateListener(OnArtistUpdateListener listener);
	public boolean addRelatedArtistsListener(OnRelatedArtistsListener listener);
	/**
	 * Takes a session id string and a listener, whereas load() takes neither.
	 */
	public boolean fetchWithListener(String sessionId, OnArtistUpdateListener listener);
	/**
	 * The year flag and the sort key are always passed together in one call.
	 */
	public boolean setSortKey(boolean sortByYear, String sortKey);
	public void removeSamplerListener(OnArtistSamplerListener listener);
	public void removeTopAlbumsListener(OnArtistTopAlbumsListener listener);
	public void removeTopTracksListener(OnArtistTopTracksListener listener);
	public void removeUpdateListener(OnArtistUpdateListener listener);
	public void removeRelatedArtistsListener(OnRelatedArtistsListener listener);
	
	public Album getAlbumByTitle(String albumTitle);
	public boolean hasRelatedArtists();
	public boolean hasTopTracks();
    public boolean isSamplerAvailable();
    public void load();	
	public void refreshDetails();
	public Results<Artist> getRelatedArtists2();
	public void loadRelatedArtists();
	public void reset();
}
