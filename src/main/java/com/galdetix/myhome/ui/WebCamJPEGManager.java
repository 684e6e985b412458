/*
 * Manages a webcam that serves single JPEG snapshots, polled by a JpegFetchThread at a fixed
 * delay. The worker, the address receiver and the paint runnable share this object's
 * package-private fields. awaitingAddress and needConnect are guarded by this object's monitor,
 * and recycledBitmaps by its own lock. start() launches the worker, pause() and resume() only flip
 * a flag the worker polls every second, and stop() ends the worker and releases the broker
 * address.
 */
package com.galdetix.myhome.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;

import com.galdetix.connection.ConnectionBroker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * 
 * JPEG image handling for web cams.
 * 
 * 
 */

public class WebCamJPEGManager implements WebCamImageManager {
	final int			retryDelayMs;
	final boolean		extendedBackoff;
	private Thread		worker;

	boolean				running;
	boolean				paused;
	URL					url;
	Bitmap				currentBitmap;
	ImageView			imageView;
	final View			busyView;
	Object				content;
	InputStream			stream;
	boolean				awaitingAddress		= false;
	boolean				needConnect			= true;
	final WebCamAddressReceiver	addressReceiver		= new WebCamAddressReceiver();
	String				remoteHost;
	int					remotePort;
	String				linkKey;
	final ConnectionBroker connectionBroker;
	String				username;
	String				password;
	final Activity		activity;

	/**
	 * Holds frames the worker has replaced; they are recycled only after the UI thread has
	 * displayed a newer one.
	 */
	final ArrayList<Bitmap>	recycledBitmaps		= new ArrayList<Bitmap>(4);

	class WebCamAddressReceiver extends ResultReceiver {

		public WebCamAddressReceiver() {
			// The Handler binds result delivery to the looper of the thread that constructs the
			// manager, not to the worker thread.
			super(new Handler());
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			remoteHost = resultData.getString("remoteHost");
			remotePort = resultData.getInt("remotePort");

			// Load the link key if one is returned
			linkKey = resultData.getString("linkKey");
			Ln.d(url + " Allocated Address: " + remoteHost + ":" + remotePort);

			// Clearing the flag and calling notifyAll under the manager's lock wakes the worker's
			// wait(1000) at once rather than after the timeout.
			synchronized (WebCamJPEGManager.this) {
				awaitingAddress = false;
				WebCamJPEGManager.this.notifyAll();
			}
		}
	}

	final Runnable					paintRunnable		= new JpegPaintRunnable(this);

	/**
	 * Default Constructor.
	 * 
	 * @param activity
	 *            - The host activity
	 * @param imageView2
	 *            - The image view where content will be painted
	 * @param busyView
	 *            - The busy indicator
	 */
	public WebCamJPEGManager(final Activity activity, final ImageView imageView2, final View busyView, final int retryDelayMs,
			final boolean extendedBackoff, final ConnectionBroker connectionBroker) {
		this.activity = activity;
		this.imageView = imageView2;
		this.busyView = busyView;
		this.retryDelayMs = retryDelayMs;
		this.extendedBackoff = extendedBackoff;
		this.connectionBroker = connectionBroker;
		running = true;
		paused = false;
	}

	@Override
	protected void finalize() {
		// Stops a manager that is collected while still running, so its worker ends and its broker
		// address is removed.
		if (running) {
			this.stop();
		}
		worker = null;
		Ln.d("JPEG manager is being finalized for " + url);
	}

	/**
	 * Start the fetch thread for the given url
	 */
	public void start(String url, String userName, String password) {

		// The credentials are read by the worker on every fetch, so setting them before the thread
		// starts makes them visible from the first request.
		this.username = userName;
		this.password = password;
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			Ln.e(e);
		}
		worker = new JpegFetchThread(this, url);
		worker.start();
	}

	@Override
	public void pause() {
		Ln.d("Request to pause url " + url);
		paused = true;
	}

	@Override
	public void resume() {
		Ln.d("Request to resume url " + url);
		paused = false;
	}

	@Override
	public void stop() {
		Ln.d("Stopping image for " + url);
		// Clearing running first makes the interrupted worker leave its loop instead of retrying.
		running = false;
		if (worker != null) {
			worker.interrupt();
		}
		worker = null;
		imageView = null;
		// Host, port and 4 must match the requestAddress call in JpegFetchThread; url stays null if start() got a malformed URL.
		if (url != null) {
			connectionBroker.removeAddress(url.getHost(), url.getPort(), 4);
		}

		release();
	}

	@Override
	public void release() {
		this.recycleBitmaps();
	}

	final void recycleBitmaps() {
		// Locked because the worker adds to this list while the UI thread recycles it; clearing
		// the list stops a bitmap from being recycled twice.
		synchronized (recycledBitmaps) {
			for (Bitmap bm : recycledBitmaps) {
				bm.recycle();
			}
			recycledBitmaps.clear();
		}
	}

	Bitmap decodeScaledBitmap(InputStream in, int maxWidth, int maxHeight) {
		Bitmap b = null;
		try {
			// The whole response is buffered in 16 KB chunks, because the bounds pass and the
			// decode pass each need the full byte array.
			byte data[] = new byte[16384];
			ByteArrayOutputStream tmp = new ByteArrayOutputStream();
			int bytesRead = -1;
			while ((bytesRead = in.read(data, 0, data.length)) != -1) {
				tmp.write(data, 0, bytesRead);
			}
			tmp.flush();
			tmp.toByteArray();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(tmp.toByteArray(), 0, tmp.size(), opts);

			boolean sizeOk = opts.outWidth <= maxWidth && opts.outHeight <= maxHeight;

			BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops transparency.
			decodeOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			decodeOpts.inPurgeable = true;
			decodeOpts.inInputShareable = false;

			if (sizeOk) {
				Ln.d("JPEG manager decoding image with dimensions " + opts.outWidth + "x" + opts.outHeight + " for " + url);
				b = BitmapFactory.decodeByteArray(tmp.toByteArray(), 0, tmp.size(), decodeOpts);
			} else {
				Ln.d("JPEG manager frame image is too large and will be downsized to " + maxWidth + "x" + maxHeight + " for " + url);
				// For example, a 1280x960 frame into a 200x120 limit gives ratios 6.4 and 8.0. The
				// larger ratio, rounded, makes inSampleSize 8, which decodes to 160x120 and fits
				// both limits.
				final float xRatio = (float) opts.outWidth / maxWidth;
				final float yRatio = (float) opts.outHeight / maxHeight;
				decodeOpts.inSampleSize = Math.round(Math.max(xRatio, yRatio));
				b = BitmapFactory.decodeByteArray(tmp.toByteArray(), 0, tmp.size(), decodeOpts);
			}

		} catch (IOException e) {
			Ln.e(e);
		}
		// Returns null if reading fails or the bytes cannot be decoded, and the worker then skips
		// painting.
		return b;
	}
}
