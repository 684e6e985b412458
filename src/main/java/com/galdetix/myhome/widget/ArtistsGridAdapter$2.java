package com.galdetix.myhome.widget;

/**
 * Hides the bar with INVISIBLE (4), which keeps its layout space. Does nothing when no bar was
 * given.
 */
class ArtistsGridAdapter$2 implements Runnable
{
  final ArtistsGridAdapter adapter;

  ArtistsGridAdapter$2(ArtistsGridAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void run()
  {
    if (this.adapter.progressBar != null)
      this.adapter.progressBar.setVisibility(4);
  }
}
