/*
 * Opens a single tab labelled "All Motors" with ContactDevicesListActivity, passing a true boolean
 * extra under the AllContactDevices key.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class ProjectContactDevicesActivityGroup extends TabActivityGroup
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Intent i = new Intent(this, ContactDevicesListActivity.class);
    i.putExtra( "com.galdetix.ui..AllContactDevices", new Boolean(true));
    startTab( i, "All Motors");

  }
}
