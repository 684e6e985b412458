package com.galdetix.myhome.widget;

/**
 * Makes the progress bar visible (0 is View.VISIBLE). Does nothing when no bar was given.
 */
class ArtistsGridAdapter$1 implements Runnable
{
  final ArtistsGridAdapter adapter;

  ArtistsGridAdapter$1(ArtistsGridAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void run()
  {
    if (this.adapter.progressBar != null)
      this.adapter.progressBar.setVisibility(0);
  }
}
