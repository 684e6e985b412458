/*
 * Walks the adapter's pending cover map and sets each cover bitmap that is now available. For the
 * rest, it starts loads while scrolling is idle. Entries are removed when their view now shows
 * another album, when the album is gone, or when the cover was set. A repaint is then posted to
 * the UI thread.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.galdetix.director.audio.Album;

import java.util.HashSet;
import java.util.Set;

class RefreshCoversTask implements Runnable {

    final RhapsodyAlbumsGridAdapter adapter;
    
    RefreshCoversTask(RhapsodyAlbumsGridAdapter a) {
        this.adapter = a;
    }

    public void run() {
        // Ids are collected and removed after the loop, because removing from a HashMap while
        // iterating its key set throws ConcurrentModificationException.
        final Set<String> removedIds = new HashSet<String>();
        for (final String albumId: adapter.coverViews.keySet()){
            final ImageView view = adapter.coverViews.get(albumId);
            // A view whose tag holds a different id has been reused for another album, so its
            // entry is stale and is dropped.
            if (view != null && albumId.equals(view.getTag())) {
                Album album = adapter.library.findAlbum(albumId);
                if (album != null) {
                    if (!album.isLoadingImage()) {
                        if (album.getImage() == null) {
                            // The result of hasImage is ignored. The image is read again right
                            // after it.
                            album.hasImage();
                        }
                        if (album.getImage() == null) {
                            // Loads start only while the grid is idle. Otherwise the entry stays
                            // in the map for a later pass.
                            if (adapter.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                album.loadImage(false, adapter.imageUpdateListener);
                            }
                        }
                    }
                    // This check runs whether or not a load is in progress, so a bitmap that
                    // arrived meanwhile is still applied.
                    if (album.getImage() != null) {
                        view.setImageBitmap(album.getImage());
                        view.invalidate();
                        removedIds.add(albumId);
                    }
                }
                else {
                    removedIds.add(albumId);
                }}
            else {
                removedIds.add(albumId);
            }}
        for (final String id : removedIds) {
            adapter.coverViews.remove(id);
        }
        ((Activity)adapter.context).runOnUiThread(new RefreshCoversDoneTask(this));
    }
}
