/*
 * Lists playlist central's playlists for the current room and opens a tapped one. createAdapter
 * and getLibrary read the navigator's current room when they are called, so a room must be set by
 * then. A tap sends the playlist's id to PlaylistSubTabActivity, inside the tab group when there
 * is one and otherwise as a screen of its own.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Playlist;
import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.RhapsodyFeaturedPlaylistsAdapter;

import roboguice.util.Ln;

/**
 * Playlist central's featured playlists; the top, recent, dynamic and genre playlists screens are
 * this screen with their own adapter. A playlist opens its tracks (PlaylistSubTabActivity), with
 * the options to play it and to add it to the library.
 */
public class RhapsodyFeaturedPlaylistsActivity extends PlaylistsListActivity {

    @Override
    protected PlaylistsAdapter createAdapter() {
        return new RhapsodyFeaturedPlaylistsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector().getRhapsody().getPlaylistCentral());
    }

    @Override
    protected AudioLibrary getLibrary() {
        return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception, such as an item that is not a Playlist, is logged and the tap does
        // nothing.
        try {
            Playlist playlist = (Playlist) adapter.getItem(position);
            Intent intent = new Intent(this, PlaylistSubTabActivity.class);
            intent.putExtra("AlbumId", playlist.getId());
            intent.putExtra("ShowAddOptions", true);
            if (tabGroup != null) {
                tabGroup.startTab(intent, "playlist" + playlist.getId());
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
