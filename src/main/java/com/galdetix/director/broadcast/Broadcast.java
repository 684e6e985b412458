package com.galdetix.director.broadcast;

import com.galdetix.director.data.Result;

/**
 * Extends Result, so broadcasts can sit in Results and be released.
 */
public interface Broadcast extends Result
{
	public boolean isDisplayed();
	public String getChannel();

	/** Plays the broadcast in its room. */
	public void play();

	/** A screen shows the broadcast (true) or no longer does (false). */
	public void setDisplayed(boolean displayed);
}
