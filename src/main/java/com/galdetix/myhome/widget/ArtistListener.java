/*
 * Relays artist events to the grid adapter. A change and a rename are handled the same way. Each
 * posts a section reload and then a data-set refresh. It posts hiding of the progress bar only
 * while the bar is visible, then tells the outside listener.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.view.View;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Artist.OnArtistUpdateListener;

class ArtistListener implements  Artist.OnArtistUpdateListener
{
    final RhapsodyAlbumsGridAdapter adapter;
    
    ArtistListener(RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    @Override
    public void onArtistChanged(Artist artist) {
        ((Activity)adapter.context).runOnUiThread(adapter.reloadSectionsTask);
        ((Activity)adapter.context).runOnUiThread(adapter.notifyDataSetChangedTask);
        // progressBar is read here without a null check, so this listener needs an adapter built
        // with a progress bar. HideProgressTask itself does check for null.
        if (adapter.progressBar.getVisibility() == View.VISIBLE) {
            ((Activity)adapter.context).runOnUiThread(adapter.hideProgressTask);
        }
        if (adapter.listener != null) {
            adapter.listener.onChanged();
        }
    }

    @Override
    public void onArtistNameChanged(Artist artist, String newName) {
        ((Activity)adapter.context).runOnUiThread(adapter.reloadSectionsTask);
        ((Activity)adapter.context).runOnUiThread(adapter.notifyDataSetChangedTask);
        if (adapter.progressBar.getVisibility() == View.VISIBLE) {
            ((Activity)adapter.context).runOnUiThread(adapter.hideProgressTask);
        }
        if (adapter.listener != null) {
            adapter.listener.onChanged();
        }
    }
}
