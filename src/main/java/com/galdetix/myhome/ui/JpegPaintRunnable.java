/*
 * Runs on the UI thread to show the JPEG manager's newest frame, hiding the busy indicator the
 * first time.
 */
package com.galdetix.myhome.ui;

import android.view.View;

import roboguice.util.Ln;

class JpegPaintRunnable implements Runnable {

    JpegPaintRunnable(WebCamJPEGManager tx) {
        this.manager = tx;
    }

    final WebCamJPEGManager manager;

    public void run() {
        try {
            if (manager.imageView != null) {
                Ln.d("Painting JPEG for url " + manager.url);
                if (manager.busyView.getVisibility() == View.VISIBLE) {
                    Ln.v("Hiding busy progress");
                    manager.busyView.setVisibility(View.GONE);
                }
                // The new bitmap is set before recycleBitmaps so that a frame the view still shows
                // is never recycled.
                manager.imageView.setImageBitmap(manager.currentBitmap);
				manager.recycleBitmaps();
            } else {
                Ln.v("ImageView was null for: " + manager.url);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

}
