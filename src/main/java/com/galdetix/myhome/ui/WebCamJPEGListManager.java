/*
 * Polls a camera for single JPEG images on a background thread and shows each image as the
 * thumbnail of every bound holder whose thumbnail tag equals cameraIndex. start() paints black,
 * then loops. Each pass asks the ConnectionBroker for an address and waits for
 * AddressResultReceiver to store host, port and link key. It then fetches the image from that
 * address with the original protocol and path, decodes it scaled toward the shared thumbnail size
 * and posts jpegPainter to the UI thread. Replaced bitmaps are queued and recycled by the painters
 * only after the new bitmap is set. pause() and resume() toggle fetching, and stop() ends the
 * loop, releases the broker address, paints black and recycles everything.
 */
package com.galdetix.myhome.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.myhome.R;
import com.galdetix.myhome.widget.IPCameraListAdapter.Holder;
import android.util.Base64;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.brimeza.AuthUtils;

import roboguice.util.Ln;

public class WebCamJPEGListManager implements WebCamImageManager {

    /**
     * Per-request read timeout in milliseconds, used alongside the 5000 ms connect timeout.
     */
    protected static final int READ_TIMEOUT = 10000;

    protected static final int CONNECT_TIMEOUT = 5000;

    /**
     * Shared by every manager and only ever raised, by bindHolder, to the largest thumbnail view
     * seen; decoding scales images toward this size.
     */
    static int thumbnailWidth = 300;

    static int thumbnailHeight = 300;

    final Integer cameraIndex;

    final Activity activity;

    /**
     * Milliseconds slept between fetches, passed to Thread.sleep.
     */
    final int pollInterval;

    final ConnectionBroker connectionBroker;

    boolean running;

    /**
     * Set by pause() and also by the polling thread after an unexpected error; while it is set,
     * the loop only logs and sleeps.
     */
    boolean paused;

    /**
     * True from the broker request until AddressResultReceiver stores the address; guarded by this
     * manager's monitor.
     */
    boolean requestPending = false;

    /**
     * Starts true so the first loop pass requests an address; within this class it is only
     * cleared, so later passes reuse the stored host and port.
     */
    boolean needsAddress = true;

    /**
     * Host, port and link key are written by AddressResultReceiver on its handler's thread and
     * read by the polling thread.
     */
    String remoteHost;

    int remotePort;

    String linkKey;

    String username;

    String password;

    URL url;

    /**
     * The current response stream, kept in a field so the loop's finally block can close it
     * whatever path left the try.
     */
    Object content;

    /**
     * Bitmap currently painted; it is replaced by the polling thread and read by the painters on
     * the UI thread.
     */
    Bitmap bitmap;

    private Thread thread;

    final AddressResultReceiver addressReceiver = new AddressResultReceiver(this);

    final Set<Holder> holders = new HashSet<Holder>();

    /**
     * Bitmaps waiting to be recycled; this list's own monitor guards additions and the recycle
     * pass.
     */
    final ArrayList<Bitmap> recycledBitmaps = new ArrayList<Bitmap>(4);

    /**
     * Paints blackDrawable into every matching holder, drops null holders and holders whose tag
     * names another camera, then recycles the queued bitmaps; errors are only logged.
     */
    private final Runnable blackPainter = new Runnable() {

        @Override
        public void run() {
            try {
                HashSet<Holder> holdersToRemove = new HashSet<Holder>();
                for (Holder holder : holders) {
                    if ((holder != null) && holder.thumbnail.getTag().equals(cameraIndex)) {
                        Ln.d("Painting black for index: " + cameraIndex + " ImageView: " + holder.thumbnail + " url: " + url);
                        holder.thumbnail.setImageDrawable(blackDrawable);
                    } else {
                        holdersToRemove.add(holder);
                    }
                }
                holders.removeAll(holdersToRemove);
                recycleBitmaps();
            } catch (Exception e) {
                Ln.e(e);
            }
        }

    };

    /**
     * Walks the holders the same way as blackPainter, but sets the current bitmap and hides a
     * visible progress indicator. The recycle pass runs after setImageBitmap, so the holders have
     * already switched to the new bitmap when the old one is recycled.
     */
    final Runnable jpegPainter = new Runnable() {
        @Override
        public void run() {
            try {
                HashSet<Holder> holdersToRemove = new HashSet<Holder>();
                for (Holder holder : holders) {
                    if ((holder != null) && holder.thumbnail.getTag().equals(cameraIndex)) {
                        Ln.d("Painting JPEG for index: " + cameraIndex + " ImageView: " + holder.thumbnail + " url: " + url);
                        if (holder.progress.getVisibility() == View.VISIBLE) {
                            Ln.v("Hiding progress: " + holder.progress);
                            holder.progress.setVisibility(View.GONE);
                        }
                        holder.thumbnail.setImageBitmap(bitmap);
                    } else {
                        holdersToRemove.add(holder);
                    }
                }
                holders.removeAll(holdersToRemove);
                recycleBitmaps();
            } catch (Exception e) {
                Ln.e(e);
            }
        }

    };

    final Drawable blackDrawable;

    public WebCamJPEGListManager(int cameraIndex, Activity activity, int pollInterval, ConnectionBroker connectionBroker) {
        this.cameraIndex = cameraIndex;
        this.activity = activity;
        this.pollInterval = pollInterval;
        this.connectionBroker = connectionBroker;
        this.running = true;
        this.paused = false;
        // Loaded once so every black paint reuses the same drawable.
        blackDrawable = this.activity.getResources().getDrawable(R.drawable.black);
    }

    @Override
    protected void finalize() {
        // A manager still running when it is collected is stopped, which also returns its broker
        // address.
        if (running) {
            stop();
        }
        thread = null;
        Ln.d("JPEG manager finalized for index: " + cameraIndex + " url: " + url);
    }

    /**
     * Paints black first, then polls until stop() clears running.
     */
    public void start(final String address, String username, String password) {
        this.username = username;
        this.password = password;

        // runOnUiThread runs this at once when already on the UI thread and posts it there
        // otherwise.
        activity.runOnUiThread(blackPainter);

        try {
            // Only host, port and path are used; the connection goes to the address allocated by the broker
            url = new URL(address);
        } catch (MalformedURLException e) {
            Ln.e(e);
        }
        thread = new Thread() {
            @Override
            public void run() {
                Ln.v("Starting thread for index: " + cameraIndex + " url: " + address);
                while (running) {
                    try {
                        if (!paused) {
                            if (url != null) {
                                Ln.d("Getting content for index: " + cameraIndex + " url: " + url);
                                // The address fields and flags are checked under this manager's
                                // monitor, the same lock AddressResultReceiver takes to notify.
                                synchronized (WebCamJPEGListManager.this) {
                                    if (needsAddress) {
                                        needsAddress = false;
                                        requestPending = true;
                                        linkKey = null;
                                        // The request names the original host and port; the answer
                                        // arrives through addressReceiver.
                                        connectionBroker.requestAddress(url.getHost(), url.getPort(), 4, addressReceiver);
                                    }
                                    if (requestPending) {
                                        // wait releases the monitor so the receiver can store the
                                        // address. It returns after a notify or after 1000 ms, or
                                        // throws InterruptedException when stop() interrupts.
                                        WebCamJPEGListManager.this.wait(1000);
                                    }
                                    // The continue still runs the finally block and skips the
                                    // sleep. Because needsAddress is already false, the next pass
                                    // waits again without sending a new request.
                                    if (requestPending) {
                                        // Timeout waiting for address
                                        continue;
                                    }
                                    Ln.d("Connecting: " + url + " To: " + remoteHost + ":" + remotePort);
                                }
                                // Keeps the original protocol and path (getFile, including any
                                // query) but swaps in the allocated host and port.
                                final URL mappedUrl = new URL(url.getProtocol(), remoteHost, remotePort, url.getFile());
                                if (username != null && username.length() > 0) {
                                    final URLConnection urlConnection = mappedUrl.openConnection();
                                    urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
                                    if (linkKey != null) {
                                        urlConnection.setRequestProperty("link-key", Base64.encodeToString(AuthUtils.hexToBytes(linkKey), Base64.NO_WRAP));
                                    }
                                    urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
                                    urlConnection.setReadTimeout(READ_TIMEOUT);
                                    urlConnection.connect();
                                    content = urlConnection.getInputStream();
                                } else {
                                    URLConnection urlConnection = mappedUrl.openConnection();
                                    if (linkKey != null) {
                                        urlConnection.setRequestProperty("link-key", Base64.encodeToString(AuthUtils.hexToBytes(linkKey), Base64.NO_WRAP));
                                    }
                                    urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
                                    urlConnection.setReadTimeout(READ_TIMEOUT);
                                    urlConnection.connect();
                                    content = urlConnection.getInputStream();
                                }

                                InputStream inputStream = (InputStream) content;

                                Ln.d("Creating bitmap for index: " + cameraIndex + " url: " + url);
                                final Bitmap previousBitmap = bitmap;
                                final Rect rect = new Rect();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Without mark support, the size probe is skipped and the image
                                // decodes at full size, since the probe would consume the stream.
                                if (inputStream.markSupported()) {
                                    final int MARK_LIMIT = 300000;
                                    inputStream.mark(MARK_LIMIT);
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeStream(inputStream, rect, options);
                                    // Rewinds to the mark so the full decode reads the image from
                                    // its first byte; this requires the probe to have read no more
                                    // than MARK_LIMIT bytes.
                                    inputStream.reset();
                                    options.inJustDecodeBounds = false;
                                    // Example: a 1280 by 960 image against a 300 by 300 thumbnail
                                    // gives max(4.27, 3.2), which rounds to a sample size of 4.
                                    if ((options.outWidth > thumbnailWidth) || (options.outHeight > thumbnailHeight)) {
                                        options.inSampleSize =
                                                Math.round(Math.max((float) options.outWidth / thumbnailWidth,
                                                        (float) options.outHeight / thumbnailHeight));
                                    }
                                }

                                Ln.v("Bitmap Options for index: " + cameraIndex + ": height: " + options.outHeight + ", width: "
                                        + options.outWidth + ", sample size: " + options.inSampleSize + ", thumbnail width: "
                                        + thumbnailWidth + ", thumbnail height: " + thumbnailHeight);
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inPurgeable = true;
                                options.inInputShareable = false;
                                bitmap = BitmapFactory.decodeStream(inputStream, rect, options);
                                Ln.v("New bitmap for index: " + cameraIndex + " bitmap: " + bitmap + " width: " + options.outWidth
                                        + " height: " + options.outHeight);
                                // The old bitmap is only queued here; jpegPainter recycles it on
                                // the UI thread after the holders show the new one.
                                if (previousBitmap != null) {
                                    synchronized (recycledBitmaps) {
                                        recycledBitmaps.add(previousBitmap);
                                    }
                                }

                                inputStream.close();
                                activity.runOnUiThread(jpegPainter);
                            }
                        } else {
                            Ln.d("JPEG Camera paused for index: " + cameraIndex + " url:" + url);
                        }

                        // Skipped once stop() has cleared running, so the thread ends at once.
                        if (running) {
                            Thread.sleep(pollInterval);
                        }
                    } catch (SocketTimeoutException e) {
                        // A timed-out request skips the sleep, so the next pass retries at once.
                        Ln.i("Socket connection timed out: " + url);
                    } catch (InterruptedException e) {
                        // Raised by stop()'s interrupt during the sleep or the address wait; the
                        // loop then rechecks running.
                        Ln.v("Webcam download interrupted: " + url);
                    } catch (Exception e) {
                        Ln.e(e);
                        // Stay paused until resume() is called
                        paused = true;
                    } finally {
                        // Closes a stream left open when an exception skipped the close above. A
                        // stream that is already closed gets a second close, and any failure there
                        // is only logged.
                        if (content instanceof InputStream) {
                            try {
                                ((InputStream) content).close();
                            } catch (Exception e) {
                                Ln.v("Closing content failed: " + url);
                            }
                            content = null;
                        }
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public void pause() {
        Ln.d("Request to pause index: " + cameraIndex + " url: " + url);
        paused = true;
    }

    @Override
    public void resume() {
        Ln.d("Request to resume index: " + cameraIndex + " url: " + url);
        paused = false;
    }

    @Override
    public void stop() {
        Ln.d("Stopping image index: " + cameraIndex + " url: " + url);
        // Clearing running ends the loop at its next check, and the interrupt cuts short any sleep
        // or address wait.
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (url != null) {
            // Hands the allocated address back using the same host, port and number that were
            // given to requestAddress.
            connectionBroker.removeAddress(url.getHost(), url.getPort(), 4);
        }
        // Runs directly on the calling thread instead of being posted, so the views are touched
        // from that thread.
        blackPainter.run();
        if (bitmap != null) {
            // Queued so the release() call below recycles it along with any others.
            recycledBitmaps.add(bitmap);
            bitmap = null;
        }
        release();
    }

    @Override
    public void release() {
        recycleBitmaps();
        // With all holders dropped, later paints reach no view until bindHolder is called again.
        holders.clear();
    }

    public void bindHolder(Holder holder) {
        if (holder == null) {
            throw new IllegalArgumentException("holder should not be null");
        }
        if (!holder.thumbnail.getTag().equals(cameraIndex)) {
            Ln.v("Not binding holder to index: " + cameraIndex);
        } else {
            // The recycledBitmaps lock keeps a recycle pass on another thread from running while
            // the painter below sets the bitmap; the painter's own recycle pass re-enters the same
            // lock.
            synchronized (recycledBitmaps) {
                Ln.v("** Binding index: " + cameraIndex + " url: " + url);
                holders.add(holder);
                Ln.v("ImageView: " + holder.thumbnail + " Progress: " + holder.progress + " Bitmap: " + bitmap);
                // Grows the static target size shared by all managers; for example, a
                // 480-pixel-wide view raises thumbnailWidth from 300 to 480 for every later
                // decode.
                if (thumbnailWidth < holder.thumbnail.getWidth()) {
                    thumbnailWidth = holder.thumbnail.getWidth();
                }
                if (thumbnailHeight < holder.thumbnail.getHeight()) {
                    thumbnailHeight = holder.thumbnail.getHeight();
                }

                // The holder is painted at once instead of waiting for the next fetch.
                if (bitmap == null) {
                    blackPainter.run();
                } else {
                    jpegPainter.run();
                }
            }
        }
    }

    final void recycleBitmaps() {
        synchronized (recycledBitmaps) {
            if (recycledBitmaps.size() > 0) {
                Ln.v("Recycling bitmaps for index: " + cameraIndex + " url: " + url);
            }
            for (Bitmap bitmap : recycledBitmaps) {
                // Nulls are skipped; each queued bitmap is recycled once, and the list is then
                // emptied.
                if (bitmap != null) {
                    Ln.v("   Bitmap: " + bitmap);
                    bitmap.recycle();
                }
            }
            recycledBitmaps.clear();
        }
    }
}
