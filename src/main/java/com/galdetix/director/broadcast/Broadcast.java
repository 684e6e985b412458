package com.galdetix.director.broadcast;

import com.galdetix.director.data.Result;

/**
 * Extends Result, so broadcasts can sit in Results and be released.
 */
public interface Broadcast extends Result
{
	public boolean isActive();
	public String getName3();
}
