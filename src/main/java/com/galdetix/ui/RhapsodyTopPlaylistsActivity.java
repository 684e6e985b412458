/*
 * Shows top playlists by giving the featured-playlists screen an adapter built from the current
 * room and the object returned by getPlaylistCentral.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.RhapsodyTopPlaylistsAdapter;

public class RhapsodyTopPlaylistsActivity extends RhapsodyFeaturedPlaylistsActivity
{
  @Override
  protected PlaylistsAdapter createAdapter()
  {
    return new RhapsodyTopPlaylistsAdapter( this, _navigator.getCurrentRoom(), _navigator.getDirector().getRhapsody().getPlaylistCentral() );
  }

}
