/*
 * Callbacks PlaylistsAdapter fires when a play button is tapped or playlists finish updating.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.audio.Playlist;

public abstract interface PlaylistsAdapter$OnPlaylistSelectedListener
{
  public abstract void onPlaylistSelected( Playlist playlist );
  
  public abstract void onPlaylistsUpdated();
}
