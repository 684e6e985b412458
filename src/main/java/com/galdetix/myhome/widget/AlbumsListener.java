/*
 * Relays library album events to the grid adapter by posting work to the UI thread. A change to
 * the whole album set posts three tasks in order: reload the sections, refresh the data set, then
 * hide the progress bar. A change to one album, or an addition, posts only a repaint of the
 * visible cells.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnAlbumsUpdateListener;

import java.util.Vector;

class AlbumsListener implements AudioLibrary.OnAlbumsUpdateListener
{
    final RhapsodyAlbumsGridAdapter adapter;
    
    AlbumsListener(RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    @Override
    public void onAlbumsChanged(AudioLibrary audioLibrary) {
        ((Activity)adapter.context).runOnUiThread(adapter.reloadSectionsTask);
        ((Activity)adapter.context).runOnUiThread(adapter.notifyDataSetChangedTask);
        ((Activity)adapter.context).runOnUiThread(adapter.hideProgressTask);
        // onChanged runs on the calling thread. If that is not the UI thread, the tasks posted
        // above may not have run yet.
        if (adapter.listener != null) {
            adapter.listener.onChanged();
        }
    }
    
    @Override
    public void onAlbumChanged(AudioLibrary audioLibrary, Album album) {
        ((Activity)adapter.context).runOnUiThread(new AlbumChangedTask(this));
    }

    @Override
    public void onAlbumsAdded(AudioLibrary audioLibrary, Vector<Album> albums) {
        ((Activity)adapter.context).runOnUiThread(new AlbumsAddedTask(this));
    }
}
