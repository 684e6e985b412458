/*
 * Shows a WebView's rendered camera page as the thumbnail image in each bound list holder. Each
 * new WebView picture sets pictureReady and posts a message. The handler then copies the WebView's
 * drawing cache into each holder whose thumbnail tag equals cameraIndex and hides that holder's
 * progress indicator. Adding a holder after a picture has arrived repaints at once, and the
 * lifecycle methods do nothing.
 */
package com.galdetix.myhome.ui;

import android.graphics.Picture;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.galdetix.myhome.widget.IPCameraListAdapter.Holder;

import java.util.HashSet;
import java.util.Set;

import roboguice.util.Ln;

public class WebCamHTMLListManager implements WebCamImageManager {

    final WebView webView;
    final Set<Holder> holders;
    final Integer cameraIndex;
    boolean pictureReady;

    /**
     * Created with no Looper argument, so messages are handled on the thread that builds the
     * manager.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HashSet<Holder> holdersToRemove = new HashSet<Holder>();
            for (Holder holder : holders) {
                // A holder whose thumbnail tag now names another camera is left unpainted.
                if (holder.thumbnail.getTag().equals(cameraIndex)) {
                    if (holder.progress.getVisibility() == View.VISIBLE) {
                        holder.progress.setVisibility(View.GONE);
                    }
                    holder.thumbnail.setImageBitmap(webView.getDrawingCache());
                } else {
                    holdersToRemove.add(holder);
                }
            }
        }
    };

    public WebCamHTMLListManager(int cameraIndex, final WebView webView) {
        this.cameraIndex = cameraIndex;
        this.webView = webView;
        holders = new HashSet<Holder>();
        this.webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, Picture picture) {
                Ln.i("Picture update for url " + view.getUrl() + " camrea index " + cameraIndex);
                pictureReady = true;
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void finalize() {
        Ln.d("JPEG manager is being finalized for " + webView.getUrl() + " camrea index " + cameraIndex);
    }

    @Override
    public void stop() {
        // No-op
    }

    @Override
    public void pause() {
        // No-op
    }

    @Override
    public void resume() {
        // No-op
    }

    @Override
    public void release() {
        // No-op
    }

    public void addHolder(Holder holder) {
        holders.add(holder);
        // Without this, a holder added after the first picture would stay blank until the next
        // picture arrives.
        if (pictureReady) {
            handler.sendEmptyMessage(0);
        }
    }

    public void removeHolder(Holder holder) {
        holders.remove(holder);
    }
}
