/*
 * A tab group whose one tab, labeled "Top", hosts the top-channels screen, started when the group
 * is created.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyTopChannelsActivityGroup extends TabActivityGroup
{
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );

    Intent intent = new Intent( this, RhapsodyTopChannelsActivity.class );
    startTab( intent, "Top" );
  }
}
