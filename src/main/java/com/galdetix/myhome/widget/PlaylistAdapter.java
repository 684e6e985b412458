/*
 * Reuses AlbumAdapter to list a playlist for a room, setting the inherited showArtistLine flag;
 * Guice supplies the constructor arguments.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Room;
import com.google.inject.Inject;

public class PlaylistAdapter extends AlbumAdapter
{
  @Inject
  public PlaylistAdapter( Context context, final Room room, Playlist playlist )
  {
    super( context, room, playlist );
    showArtistLine = true;
  }
}
