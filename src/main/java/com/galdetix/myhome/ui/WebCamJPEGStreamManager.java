/*
 * Manages a webcam that serves a continuous MJPEG stream. StreamFetchThread requests a broker
 * address on start, then openStream connects to the allocated host and port, and each frame read
 * is posted to the UI thread through the paint runnable. remoteHost and remotePort come from the
 * configured URL and are the key used for requesting and removing the address. allocatedHost and
 * allocatedPort are where the stream is actually opened. Failed opens and stream errors go through
 * reconnect(), which stops requesting after three attempts and notifies the listener.
 */
package com.galdetix.myhome.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;

import com.galdetix.connection.ConnectionBroker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * 
 * JPEG image handling for web streaming cams.
 * 
 * 
 */

public class WebCamJPEGStreamManager implements WebCamImageManager {

    private Thread worker;

    boolean running;

    boolean paused;

    Bitmap currentBitmap;

    ImageView imageView;

    final View busyView;

    boolean awaitingAddress = false;

    final WebCamAddressReceiver addressReceiver = new WebCamAddressReceiver();

    final ConnectionBroker connectionBroker;

    String url;

    private String username;

    private String password;

    /**
     * Set from the configured URL in start(); getPort() gives -1 when the URL names no port, and
     * that value is passed to the broker unchanged.
     */
    String remoteHost = "";

    int remotePort = 0;

    MjpegInputStream mjpegStream;

    final Activity activity;

    String allocatedHost = "";

    int allocatedPort = 0;

    String linkKey = null;

    /**
     * Counts reconnect attempts; the fetch thread resets it to 0 after every frame it reads
     * successfully.
     */
    int retryCount = 0;

    private final ArrayList<Bitmap> recycledBitmaps = new ArrayList<Bitmap>(4);

    class WebCamAddressReceiver extends ResultReceiver {

        public WebCamAddressReceiver() {
            super(new Handler());
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            allocatedHost = resultData.getString("remoteHost");
            allocatedPort = resultData.getInt("remotePort");

            // Load the link key if one is returned
            linkKey = resultData.getString("linkKey");
            Ln.d(url + " Allocated Address: " + allocatedHost + ":" + allocatedPort);

            synchronized (WebCamJPEGStreamManager.this) {
                awaitingAddress = false;
                WebCamJPEGStreamManager.this.notifyAll();
            }
        }
    }

    /**
     * Called from reconnect(), so it runs on the fetch thread rather than the UI thread.
     */
    public interface MJPEGStreamListener {
        public abstract void onRetryLimitReached();
    }

    final Runnable paintRunnable = new StreamPaintRunnable(this);

    private MJPEGStreamListener listener;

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
    public WebCamJPEGStreamManager(final Activity activity, final ImageView imageView2, final View busyView,
            final ConnectionBroker connectionBroker) {
        this.activity = activity;
        this.imageView = imageView2;
        this.busyView = busyView;
        this.connectionBroker = connectionBroker;
        running = true;
        paused = false;
    }

    @Override
    protected void finalize() {
        if (running) {
            this.stop();
        }
        worker = null;
        Ln.d("JPEG manager is being finalized for " + url);
    }

    /**
     * Start the fetch thread for the given url
     */
    public void start(String url, String userName, String password, final MJPEGStreamListener listener) {
        this.url = url;
        this.username = userName;
        this.password = password;
        this.listener = listener;

        try {
            URL url_temp = new URL(this.url);
            this.remoteHost = url_temp.getHost();
            this.remotePort = url_temp.getPort();
        } catch (MalformedURLException e) {
            Ln.e(e);
        }

        worker = new StreamFetchThread(this);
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
        running = false;
        if (worker != null) {
            worker.interrupt();
        }

        // Close errors are ignored because the stream is discarded either way.
        if (mjpegStream != null) {
            try {
                mjpegStream.close();
            } catch (IOException e) {
            }
        }
        // Uses the configured URL's host and port with 4, matching the requestAddress calls in
        // reconnect() and the fetch thread.
        connectionBroker.removeAddress(remoteHost, remotePort, 4);

        worker = null;
        imageView = null;
        mjpegStream = null;
        release();
    }

    @Override
    public void release() {
        recycleBitmaps();
    }

    final void openStream() {
        // If the configured URL cannot be parsed, the original string is opened unchanged.
        String pathedUrl = url;
        Ln.d("Connecting: " + url + " To: " + allocatedHost + ":" + allocatedPort);
        try {
            URL remoteUrl = new URL(url);
            pathedUrl = new URL(remoteUrl.getProtocol(), allocatedHost, allocatedPort, remoteUrl.getFile()).toString();
        } catch (MalformedURLException e1) {
            Ln.e(e1);
        }

        if (running) {
            // The stream receives the view's current size. A null result is treated by the fetch
            // thread as a failure and leads to reconnect().
            mjpegStream = MjpegInputStream.open(pathedUrl, username, password, linkKey, imageView.getWidth(), imageView.getHeight());
        }
    }

    /**
     * Synchronized on the manager, the same lock the fetch thread waits on and the receiver
     * notifies under, so setting awaitingAddress cannot race with clearing it.
     */
    final synchronized void reconnect() {
        retryCount++;
        // Calls 1 to 3 request a new address. The fourth call, and every later one until a frame
        // resets the count, calls the listener instead.
        if (retryCount < 4) {
            Ln.d("Attempting to reconnect to " + url + "  attempt #" + retryCount);
            if (running) {
                awaitingAddress = true;
                connectionBroker.requestAddress(remoteHost, remotePort, 4, addressReceiver);
            }
        } else {
            Ln.d("Retry count exceeded switching image view for " + url);
            if (listener != null) {
                listener.onRetryLimitReached();
            }
        }
    }

    final void recycleBitmaps() {
        // Locked so that recycling and clearing happen as one step on the list.
        synchronized (recycledBitmaps) {
            for (Bitmap bm : recycledBitmaps) {
                bm.recycle();
            }
            recycledBitmaps.clear();
        }
    }
}
