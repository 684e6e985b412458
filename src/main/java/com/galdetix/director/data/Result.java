/*
 * A cacheable, identifiable item that sorts against other Results. It carries display text and a
 * sort key, can save itself to a database, and loads an image while reporting to a listener.
 */
package com.galdetix.director.data;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

public abstract interface Result extends Cache$Cacheable, Identifiable, Comparable<Result> {
	public abstract String getDisplayName();

	/**
	 * Image state can also be read through isLoadingImage, isImageLoaded and isImageFailed, as
	 * well as being reported to the listener.
	 */
	public abstract void loadImage(boolean force, Result$OnImageUpdateListener listener);

	public abstract boolean isThumbnail();

	public abstract Bitmap getImage();

	public abstract boolean hasImage();

	public abstract boolean isLoadingImage();

	public abstract boolean isImageFailed();

	public abstract boolean isImageLoaded();

	public abstract String getSubtitle();

	public abstract boolean isSelectable();

	public abstract String getDescription();

	public abstract boolean saveToDatabase(SQLiteDatabase db);

	public abstract String getSortKey();

	public abstract Bitmap getThumbnail(boolean load);

	public abstract void setThumbnail(boolean scaled);
}
