package com.galdetix.myhome.widget;

class ArtistsAdapter$5
  implements Runnable
{
  final ArtistsAdapter adapter;

  ArtistsAdapter$5(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }

  /**
   * Posted to the UI thread because it touches the progress bar.
   */
  public void run()
  {
    adapter.showProgress();
  }
}
