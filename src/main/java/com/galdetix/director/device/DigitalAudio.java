package com.galdetix.director.device;

import com.galdetix.director.audio.AudioQueue;

/**
 * Queue access and playQueueItem both take an index to pick the target; playQueueItem plays the
 * queue's song at channel.
 */
public interface DigitalAudio extends Device {

	/*
	 * DigitalAudio Interface
	 */
	AudioQueue getAudioQueue(int index);

	boolean playQueueItem(int channel, int index);

	AudioQueue getAudioQueueAt(int index);

	/*
	 * Getters
	 */
	boolean isPlaying();
	boolean isMuted();
	int getVolume();

	/** Some room listens to it now. */
	boolean isActive();

	/** Its library has not been asked for yet. */
	boolean needsRefresh();

}
