/*
 * Album list for Rhapsody exclusive music that reuses RhapsodyAlbumsActivity with its own adapter
 * and click handling. Add options are turned on in the constructor, and the adapter shows add
 * buttons on rows. A tap records the album as selected in the room's Rhapsody library. On
 * extra-large screens it then opens an AlbumWindow anchored at the tapped row. Otherwise it starts
 * AlbumActivity with the album id.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyExclusiveAlbumsAdapter;

import roboguice.util.Ln;

public class RhapsodyExclusiveMusicActivity extends RhapsodyAlbumsActivity {

    /**
     * The flag is set in the constructor, so it is in place before any lifecycle callback the
     * superclass runs.
     */
    public RhapsodyExclusiveMusicActivity() {
        super();
        this.showAddOptions = true;
    }

    @Override
    protected AlbumsAdapter createAdapter() {
        // The activity itself is passed as the last constructor argument.
        RhapsodyExclusiveAlbumsAdapter adapter = new RhapsodyExclusiveAlbumsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector(), this);
        adapter.setShowAddButton(true);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        try {
            Album selectedAlbum = (Album) adapter.getItem(position);
            AudioLibrary audioLibrary = getAudioLibrary();
            if (audioLibrary != null)
                audioLibrary.setAlbumSelected(selectedAlbum, false);
            // On extra-large screens, a window built on the parent activity shows the album with
            // add options, anchored to the tapped view. Other screens get a full AlbumActivity
            // keyed by "AlbumId".
            if (isXLargeScreen()) {
                AlbumWindow albumWindow = new AlbumWindow(getParent(), _navigator.getCurrentRoom(), selectedAlbum.getId(), false);
                albumWindow.setAddOptions(true);
                albumWindow.show(v);
            } else {
                Intent intent = new Intent(this, AlbumActivity.class);
                if (intent != null) {
                    intent.putExtra("AlbumId", selectedAlbum.getId());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
