/*
 * Declares a channel result that can play, and be added to or removed from the library.
 */
package com.galdetix.director.audio;

import com.galdetix.director.data.Result;

public interface Channel extends Result
{
	public boolean play();
	public boolean isVisible();
	public boolean addToLibrary();
	public boolean removeFromLibrary();
}
