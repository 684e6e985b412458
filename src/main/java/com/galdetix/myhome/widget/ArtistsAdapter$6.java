package com.galdetix.myhome.widget;

class ArtistsAdapter$6
  implements Runnable
{
  final ArtistsAdapter adapter;

  ArtistsAdapter$6(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }

  /**
   * Posted to the UI thread because it touches the progress bar.
   */
  public void run()
  {
    adapter.hideProgress();
  }
}
