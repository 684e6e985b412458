/*
 * Points the parent's playlist list at the room's streaming-music library through loadLibrary.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.Room;

/**
 * Playlists of the streaming-music service: the account's library's, unless a subclass shows
 * another list.
 */
public class RhapsodyPlaylistsAdapter extends PlaylistsAdapter {

    public RhapsodyPlaylistsAdapter(Context context, Room room) {
        super(context, room);
    }

    @Override
    protected AudioLibrary loadLibrary() {
        // With no room, library keeps its earlier value and that value is returned.
        if (room != null) library = room.getRhapsodyLibrary();
        return library;
    }
}
