/*
 * Runs on the UI thread to show the stream manager's newest frame and hide the busy indicator.
 */
package com.galdetix.myhome.ui;

import android.view.View;

import roboguice.util.Ln;

class StreamPaintRunnable implements Runnable {

    StreamPaintRunnable(WebCamJPEGStreamManager txd) {
        this.manager = txd;
    }

    final WebCamJPEGStreamManager manager;

    public void run() {
        try {
            if (manager.imageView != null) {
                Ln.d("Painting JPEG for url " + manager.url);
                if (manager.busyView.getVisibility() == View.VISIBLE) {
                    manager.busyView.setVisibility(View.GONE);
                }
                manager.imageView.setImageBitmap(manager.currentBitmap);
            }
			// This runs even when stop() has cleared imageView, so queued bitmaps are still freed
			// after stopping.
			manager.recycleBitmaps();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

}
