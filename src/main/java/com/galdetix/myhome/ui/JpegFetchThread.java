/*
 * Repeatedly downloads a single JPEG snapshot for a WebCamJPEGManager, keeping no state of its own
 * and working only through the manager's fields. Each pass asks the connection broker for an
 * address if needConnect is set. It then waits on the manager's monitor until the address receiver
 * clears awaitingAddress, fetches the image from the allocated host and port, decodes it scaled
 * down, and posts the paint runnable to the UI thread. Any failure other than an interrupt sets
 * needConnect, so the next pass requests a fresh address.
 */
package com.galdetix.myhome.ui;

import android.graphics.Bitmap;

import android.util.Base64;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.brimeza.AuthUtils;

import roboguice.util.Ln;

class JpegFetchThread extends Thread {

    JpegFetchThread(WebCamJPEGManager tx, String url) {
        this.manager = tx;
        this.urlText = url;
    }

    final WebCamJPEGManager manager;

    final String urlText;

    public void run() {

        while (manager.running) {
            try {
                if (manager.paused) {
                    // If we are paused, wait a second and try again.
                    Thread.sleep(1000);
                    continue;
                }

                // The handshake holds the manager's lock because wait() needs it and the receiver
                // clears awaitingAddress under the same lock. wait(1000) releases the lock while
                // waiting, and continue re-checks running and paused once a second until the
                // address arrives.
                synchronized (manager) {
                    // Get the remote host address
                    if (manager.needConnect) {
                        manager.needConnect = false;
                        manager.awaitingAddress = true;
                        manager.linkKey = null;
                        manager.connectionBroker.requestAddress(manager.url.getHost(), manager.url.getPort(),
                                4, manager.addressReceiver);
                    }

                    if (manager.awaitingAddress) {
                        manager.wait(1000);
                    }

                    if (manager.awaitingAddress) {
                        continue;
                    }

                    Ln.d("Connecting: " + manager.url + " To: " + manager.remoteHost + ":" + manager.remotePort);
                }

                // Keeps the protocol and path of the configured URL but replaces its host and port
                // with the ones the broker allocated.
                URL remoteUrl = new URL(manager.url.getProtocol(), manager.remoteHost, manager.remotePort,
                        manager.url.getFile());
                Ln.d("Getting content for " + manager.url);

                URLConnection connection = remoteUrl.openConnection();
                if (manager.username != null && manager.username.length() > 0) {
                    String creds = manager.username + ":" + manager.password;
                    // NO_WRAP keeps the Base64 of user:password on one line, as an HTTP header
                    // value must be.
                    connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP));
                    if(manager.linkKey != null) {
                    	// The link key is held as a hex string and is sent as the Base64 of its
                    	// raw bytes.
                    	connection.setRequestProperty("link-key", Base64.encodeToString(AuthUtils.hexToBytes(manager.linkKey), Base64.NO_WRAP));
                    }
                    connection.connect();
                    manager.content = connection.getInputStream();
                } else {
                	if(manager.linkKey != null) {
                		connection.setRequestProperty("link-key", Base64.encodeToString(AuthUtils.hexToBytes(manager.linkKey), Base64.NO_WRAP));
                	}
                    manager.content = connection.getInputStream();
                }
                manager.stream = (InputStream) manager.content;

                // This operation is expensive, so we do not run it on the UI
                // thread.
                Ln.d("Creating drawable for " + manager.url);
                if (manager.running) {
                    Bitmap prev = manager.currentBitmap;
					// Decodes at no more than a quarter of the view's width and height. The
					// previous bitmap is only queued here, because the view may still be drawing
					// it until the paint runnable installs the new one.
					manager.currentBitmap = manager.decodeScaledBitmap(manager.stream, manager.imageView.getWidth() / 4,
							manager.imageView.getHeight() / 4);
                    if (prev != null) {
						synchronized (manager.recycledBitmaps) {
							manager.recycledBitmaps.add(prev);
						}
                    }
                }
                manager.stream.close();
                Ln.d("JPEG Image update for url " + manager.url);
                if (manager.currentBitmap != null) {
                    // Paint the new frame on the UI thread.
                    manager.activity.runOnUiThread(manager.paintRunnable);
                }

                if (manager.running) {
                    // For example, with retryDelayMs of 2000 the wait is 20000 ms when a link key
                    // is held and extended backoff is on, otherwise 2000 ms.
                    if (manager.linkKey != null && manager.extendedBackoff) {
                        // Delay our next update longer when a link key is in
                        // use and extended backoff is enabled.
                        sleep(manager.retryDelayMs * 10);
                    } else {
                        // Refresh the image at a set interval.
                        sleep(manager.retryDelayMs);
                    }
                }
            } catch (InterruptedException e) {
                Ln.v("Webcam download interrupted: " + manager.url);
                break;
            } catch (Exception e) {
                Ln.e(e);
                // Something went wrong, so wait a while and try again.
                try {
                    sleep(manager.retryDelayMs);
                } catch (InterruptedException ex) {
                	Ln.e(ex);
                }
                // Set after the error delay so the next pass requests a new address; if stop()
                // interrupted that delay, running is already false and the loop ends.
                manager.needConnect = true;
            }
        }
    }
}
