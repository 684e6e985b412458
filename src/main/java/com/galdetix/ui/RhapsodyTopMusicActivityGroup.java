/*
 * A music tab group whose one tab, labeled "Top", hosts the top tracks, albums and artists screen.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyTopMusicActivityGroup extends MusicTabActivityGroup
{
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );

    Intent intent = new Intent( this, RhapsodyTopMusicActivity.class );
    startTab( intent, "Top" );
  }
}
