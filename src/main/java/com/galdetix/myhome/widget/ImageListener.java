/*
 * Callback for album cover loads. On success it drops the album's pending cover view and posts a
 * repaint of the visible cells. Failures are ignored.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;

class ImageListener implements  Result$OnImageUpdateListener  
{
    final RhapsodyAlbumsGridAdapter adapter;
    
    ImageListener(RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    @Override
    public void onImageLoaded(Result result) {
        // Removing the id stops RefreshCoversTask from handling this album again. The repaint then
        // reads the bitmap from the album itself.
        adapter.coverViews.remove(result.getId());
        ((Activity)adapter.context).runOnUiThread(adapter.refreshVisibleTask);
    }

    @Override
    public void onImageFailed(Result result) {
    }
}
