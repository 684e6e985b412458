/*
 * Holds a result's id and name and loads its image away from the caller. loadImage queues
 * listeners under the imageListeners lock and posts a decode to a pool of two daemon threads
 * shared by all results; finishImageLoad stores the bitmap, sets the flags and tells the queued
 * listeners. release, reset and flush drop the image and its flags so the next load fetches it
 * again.
 */
package com.galdetix.director.data;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galdetix.director.Control4Director;
import com.google.inject.Inject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import roboguice.util.Ln;

/**
 * Base of the Director's results: an id and a name, and an image loaded on a background thread
 * from the URL that getLoadedImageUrl gives (getImageUrl unless a subclass says otherwise).
 *
 * setThumbnail and isThumbnail set and read the thumbnail flag (screens set it while they show the
 * item; subclasses pick the small image by it); isLoadingImage is true while a load runs,
 * isImageLoaded once an image has loaded, isImageFailed after a load that failed.
 */
public class DirectorResult implements Result {
	/**
	 * Shared by every result, so at most two images download and decode at once; daemon threads do
	 * not keep the process alive.
	 */
	private static final Executor IMAGE_LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "result-image");
			thread.setDaemon(true);
			return thread;
		}
	});

	@Inject protected Control4Director _director;
	/**
	 * release keeps the image while this is set.
	 */
	protected boolean _retained;
	protected volatile boolean thumbnail;
	protected String defaultImageUrl;
	protected BitmapFactory.Options bitmapOptions;
	protected volatile boolean loadingImage;
	protected volatile boolean imageLoaded;

	private String id;
	private String name;
	/**
	 * Volatile because a pool thread writes it while other threads read it without the lock.
	 */
	private volatile Bitmap image;
	private volatile boolean imageFailed;
	private final ArrayList<Result$OnImageUpdateListener> imageListeners = new ArrayList<Result$OnImageUpdateListener>();

	@Override
	public String getId() {return id;}
	public void setId(String id) {this.id = id;}

	@Override
	public String getName() {return name;}
	public void setName(String name) {this.name = name;}

	@Override
	public String getDisplayName() {return getName();}

	@Override
	public String getSubtitle() {return null;}

	@Override
	public String getDescription() {return null;}

	@Override
	public String getSortKey() {return getName();}

	@Override
	public boolean isSelectable() {return true;}

	@Override
	public boolean saveToDatabase(SQLiteDatabase db) {return false;}

	/** By sort key, ignoring case; a missing key sorts first. */
	@Override
	public int compareTo(Result other) {
		String key = getSortKey();
		String otherKey = (other != null) ? other.getSortKey() : null;
		// Example: keys null and Apple give -1, and apple against Banana gives a negative value,
		// since case is ignored.
		if (key == null) return (otherKey == null) ? 0 : -1;
		return (otherKey == null) ? 1 : key.compareToIgnoreCase(otherKey);
	}

	/** Takes the other result's id and name where they are not empty. */
	public void copyFrom(DirectorResult other) {
		if (other == null) return;
		if ((other.id != null) && (other.id.length() > 0)) id = other.id;
		if ((other.name != null) && (other.name.length() > 0)) name = other.name;
	}

	// Cacheable

	@Override
	public boolean isRetained() {return _retained;}

	@Override
	public void release() {
		// reset and flush drop the image even when retained; only release looks at the flag.
		if (!_retained) dropImage();
	}

	@Override
	public void reset() {dropImage();}

	@Override
	public void flush() {dropImage();}

	/**
	 * With the image and both flags cleared, the next loadImage without force starts a fresh load
	 * unless one is running.
	 */
	private void dropImage() {
		image = null;
		imageLoaded = false;
		imageFailed = false;
	}

	// Image

	/** The URL the image is loaded from. */
	protected String getImageUrl() {return defaultImageUrl;}

	/** The URL the image is loaded from now. */
	protected String getLoadedImageUrl() {return getImageUrl();}

	/** Decoding options for the image; null decodes at full size. */
	protected BitmapFactory.Options getBitmapOptions() {return bitmapOptions;}

	/**
	 * Without force, an image already held is reported at once and a load that runs takes the
	 * listener along; otherwise a new load starts. Listeners are told on the loading thread.
	 */
	@Override
	public void loadImage(boolean force, Result$OnImageUpdateListener listener) {
		// Reads the image outside the lock; when one is held, the listener runs at once on the
		// caller's thread.
		if (!force && (image != null)) {
			if (listener != null) listener.onImageLoaded(this);
			return;
		}
		synchronized (imageListeners) {
			if (listener != null) imageListeners.add(listener);
			// A running load takes the new listener; force starts a second load anyway, and
			// whichever finishes first notifies every listener queued by then.
			if (loadingImage && !force) return;
			loadingImage = true;
		}
		// Read on the calling thread before the task is queued, so the URL is fixed for this load.
		final String url = getLoadedImageUrl();
		IMAGE_LOADER.execute(new Runnable() {
			@Override
			public void run() {
				finishImageLoad(decodeImage(url));
			}
		});
	}

	private Bitmap decodeImage(String url) {
		// No URL counts as a failure, so listeners get onImageFailed.
		if ((url == null) || (url.length() == 0)) return null;
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in, null, getBitmapOptions());
		} catch (Exception ex) {
			// Network and decode errors are logged and reported as a failure instead of reaching
			// the pool thread.
			Ln.w(ex, "image %s", url);
			return null;
		}
	}

	private void finishImageLoad(Bitmap bitmap) {
		ArrayList<Result$OnImageUpdateListener> listeners;
		synchronized (imageListeners) {
			// A failed load keeps any earlier image yet clears imageLoaded and sets imageFailed.
			if (bitmap != null) image = bitmap;
			imageLoaded = (bitmap != null);
			imageFailed = (bitmap == null);
			loadingImage = false;
			// Listeners are copied and cleared under the lock, then called outside it; a listener
			// that calls loadImage again starts a new load, as loadingImage is already false.
			listeners = new ArrayList<Result$OnImageUpdateListener>(imageListeners);
			imageListeners.clear();
		}
		for (Result$OnImageUpdateListener listener : listeners) {
			if (bitmap != null) listener.onImageLoaded(this);
			else listener.onImageFailed(this);
		}
	}

	@Override
	public Bitmap getImage() {return image;}

	@Override
	public boolean hasImage() {return image != null;}

	/** The image; with load, a load starts when there is none. */
	@Override
	public Bitmap getThumbnail(boolean load) {
		// Returns at once, so while the load runs the answer is the current image, possibly null.
		if (load && (image == null)) loadImage(false, null);
		return image;
	}

	@Override
	public void setThumbnail(boolean scaled) {thumbnail = scaled;}

	@Override
	public boolean isThumbnail() {return thumbnail;}

	@Override
	public boolean isLoadingImage() {return loadingImage;}

	@Override
	public boolean isImageLoaded() {return imageLoaded;}

	@Override
	public boolean isImageFailed() {return imageFailed;}
}
