package com.galdetix.myhome.widget;

class ArtistsGridAdapter$3 implements Runnable
{
  final ArtistsGridAdapter adapter;

  ArtistsGridAdapter$3(ArtistsGridAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void run()
  {
    // Any exception from the refresh is dropped without logging.
    try
    {
      this.adapter.notifyDataSetChanged();
    }
    catch (Exception e)
    {
    }
  }
}
