package com.galdetix.director.audio;

import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;

/**
 * An album as a library Result. Holders learn of changes or removal through the listener interface
 * below.
 */
public interface Album extends Result
{
	public interface OnAlbumUpdateListener
	{
		void onAlbumChanged(Album album);
		void onAlbumRemoved(Album album);
	}

    public boolean isDownloaded();
    public boolean isFavorite();
    public void refresh();
    public AudioLibrary getLibrary();
    public int getSongCount();
    public Results<Song> getSongs();
    public String getGenreName();
    public String getSortName();
    public String getArtworkUrl();
    public String getArtistName();
    public String getTitle();
    public boolean isPlayable();

    /**
     * Adding returns a boolean but removing returns nothing, so only registration reports an
     * outcome to the caller.
     */
    public boolean addUpdateListener(OnAlbumUpdateListener listener);
    public void removeUpdateListener(OnAlbumUpdateListener listener);
    public void setUpdateListener(OnAlbumUpdateListener listener);
    public boolean needsDetails();
    public boolean isUpdating();

    public Song findSong(String url);
    public Song getSong(int index);

	public Song getFirstSong();
	public boolean needsSongs();
	/**
	 * The caller supplies the SQLiteDatabase; the result comes back as a boolean.
	 */
	public boolean saveToDatabase2(SQLiteDatabase db);
	public boolean enqueue(boolean enable);
	/**
	 * Plays the track at that index within the album now (true) or adds it to the queue (false);
	 * tracks are addressed here by index, while findSong looks them up by URL.
	 */
	public boolean enqueueTrack(int trackIndex, boolean enable);
}
