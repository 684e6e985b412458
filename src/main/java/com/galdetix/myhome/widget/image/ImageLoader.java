/*
 * Binds a Result's bitmap to an ImageView, tagging the view with the result so that a late load
 * can tell whether the view has since been given another result, as in a recycled list row. A
 * cached image is shown at once. Otherwise the default resource shows, and if fetching is allowed
 * and loading has not been stopped, Result.loadImage starts and its callback posts the bitmap to
 * the UI thread. stopLoading is one-way: nothing sets stopped back to false.
 */
package com.galdetix.myhome.widget.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;

/**
 * Shows a result's image in an image view: the default image until the result's own has loaded
 * (Result.loadImage), then that one, if the view still shows the same result, even where the
 * result has let its image go meanwhile.
 */
public class ImageLoader {
    private int defaultImageResId;
    private boolean allowNetworkFetch;
    /**
     * Volatile because it is read in the load callback as well as on the UI thread.
     */
    private volatile boolean stopped;

    public ImageLoader(Context context) {
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    public void setAllowNetworkFetch(boolean allow) {
        allowNetworkFetch = allow;
    }

    public void displayImage(final Result result, final Activity activity, final ImageView view) {
        // The tag is set before either early return, so a load still running for an earlier result
        // on this view is ignored when it finishes.
        view.setTag(result);
        if (result.hasImage()) {
            view.setImageBitmap(result.getImage());
            return;
        }
        view.setImageResource(defaultImageResId);
        if (!allowNetworkFetch || stopped) {
            return;
        }
        result.loadImage(false, new Result$OnImageUpdateListener() {
            @Override
            public void onImageLoaded(final Result loaded) {
                // Taken now: the result may let its image go before the view hears of it.
                final Bitmap image = loaded.getImage();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A view rebound meanwhile carries another tag and keeps its own image. If
                        // the image was already gone, displayImage runs again, which shows the
                        // default and starts a new load.
                        if (!stopped && view.getTag() == loaded) {
                            if (image != null) view.setImageBitmap(image);
                            else displayImage(loaded, activity, view);
                        }
                    }
                });
            }

            @Override
            public void onImageFailed(Result failed) {
            }
        });
    }

    /** Images that load from now on are no longer shown. */
    public void stopLoading() {
        stopped = true;
    }
}
