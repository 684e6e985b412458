/*
 * Callback passed to Result.loadImage and told which Result's image loaded or failed.
 */
package com.galdetix.director.data;

public abstract interface Result$OnImageUpdateListener {
	public abstract void onImageLoaded(Result result);

	public abstract void onImageFailed(Result result);
}
