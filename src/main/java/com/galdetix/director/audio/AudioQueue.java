package com.galdetix.director.audio;

import java.util.Vector;

public interface AudioQueue {

	/**
	 * unknownState is separate from the three playback states, so callers of getState must handle
	 * it too.
	 */
	public enum QueueState
	{
		unknownState,
		playState,
		pausedState,
		stoppedState
	};
	
	public interface OnAudioQueueUpdateListener
	{
		public void onQueueChanged(AudioQueue audioQueue);
	}

	public String getCurrentAlbum();
	public String getCurrentArtist();
	public Song getCurrentSong();
	public String getCurrentSongId();
	public int getCurrentIndex();
	/**
	 * The position is a long, unlike the int indexes used elsewhere in the queue.
	 */
	public long getPosition();
	public String getSource();
	public String getUrl();
	public int getSize();
	public int getSongCount();
	public int getPlayCount();
	public boolean isPlaying();
	public boolean isPaused();
	public boolean isStopped();
	public void clear();
	public void addQueueListener(AudioQueue.OnAudioQueueUpdateListener listener);
	public void removeQueueListener(AudioQueue.OnAudioQueueUpdateListener listener);
	public boolean isLoading();
	public boolean isShuffling();
	public boolean isRepeating();
	public Song getSongAt(int index);
	public Vector<Integer> getQueueIndexes();

    public boolean saveAsPlaylist(String strUrl, boolean playAfterAdd);
    /**
     * The duration is taken in milliseconds, as the parameter name says.
     */
    public boolean insertTrack(String album, int track, int durationMSec);
    public boolean setShuffle(boolean enable, int source);
    public boolean setRepeat(boolean enable, int source);
	public boolean clearQueue(int index);
	/**
	 * The first argument is a queue position, the same index getSongAt takes; the second is the
	 * room's id.
	 */
	public boolean playItem(int fromIndex, int toIndex);
	
	/**
	 * Listeners are bound to the room's id (not to a queue index) and must be unregistered with the
	 * same id.
	 */
	public boolean registerIndexListener(int index, OnAudioQueueUpdateListener listener);
	public boolean unregisterIndexListener(int index, OnAudioQueueUpdateListener listener);
	public AudioQueue.QueueState getState();
}
