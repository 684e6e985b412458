package com.galdetix.myhome.ui;

import android.graphics.Bitmap;

import java.io.IOException;

import roboguice.util.Ln;

class StreamFetchThread extends Thread {

    StreamFetchThread(WebCamJPEGStreamManager man) {
        manager = man;
    }

    final WebCamJPEGStreamManager manager;

    public void run() {
		// The first address request is made here. Later ones come from reconnect().
		if (manager.running) {
			manager.awaitingAddress = true;
			manager.connectionBroker.requestAddress(manager.remoteHost, manager.remotePort, 4,
					manager.addressReceiver);
		}

		while (manager.running) {
			try {
				if (manager.paused) {
					// If we are paused, wait a second and try again.
					Thread.sleep(1000);
					continue;
				}

				if (manager.mjpegStream != null) {
					Ln.d("Getting content for " + manager.url);
					Bitmap prev = manager.currentBitmap;
					manager.currentBitmap = manager.mjpegStream.readBitmap();
					Ln.d("JPEG Image update for url " + manager.url);
					// Resetting here means only consecutive failures count toward the retry limit.
					manager.retryCount = 0;
					manager.activity.runOnUiThread(manager.paintRunnable);
				} else {
					// No stream yet: wait for the remote address, then open
					// the stream.
					synchronized (manager) {
						if (manager.awaitingAddress) {
							manager.wait(1000);
						}
						if (!manager.awaitingAddress) {
							manager.openStream();
							if (manager.mjpegStream == null) {
								// If we failed to get an updated stream then try
								// again
								// to reconnect.
								manager.reconnect();
							}
						}
					}
				}
			} catch (InterruptedException ex) {
				// An interrupt does not end the loop. The thread exits once running is false,
				// which stop() sets before interrupting.
				Ln.v("Webcam JPEG stream download interrupted: " + manager.url);
			} catch (Exception ex) {
				Ln.e(ex);

				// Something went wrong, so close the stream then
				// wait a while

				if (manager.mjpegStream != null) {
					try {
						manager.mjpegStream.close();
					} catch (IOException e) {
					}
					// With no stream, the next cycle goes back to the address wait and
					// openStream().
					manager.mjpegStream = null;
				}
				try {
					sleep(1000);
					manager.reconnect();
				} catch (InterruptedException e) {
					Ln.e(e);
				}
			}
		}
    }
}
