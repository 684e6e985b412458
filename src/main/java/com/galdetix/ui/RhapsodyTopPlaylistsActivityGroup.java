/*
 * A music tab group that, when created, opens the top playlists screen as its one tab, labeled
 * "Top Playlists".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyTopPlaylistsActivityGroup extends MusicTabActivityGroup
{
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    Intent intent = new Intent( this, RhapsodyTopPlaylistsActivity.class );
    startTab( intent, "Top Playlists" );
  }

}
