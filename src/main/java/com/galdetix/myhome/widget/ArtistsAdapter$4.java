package com.galdetix.myhome.widget;

import roboguice.util.Ln;

class ArtistsAdapter$4
  implements Runnable
{
  final ArtistsAdapter adapter;

  ArtistsAdapter$4(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }

  /**
   * Notifies first so the list picks up the new count, then rebuilds sections from the loaded
   * data.
   */
  public void run()
  {
    try
    {
      adapter.notifyDataSetChanged();
      adapter.loadArtists();
      return;
    }
    catch (Exception e)
    {
      Ln.e(e);
    }
}
}
