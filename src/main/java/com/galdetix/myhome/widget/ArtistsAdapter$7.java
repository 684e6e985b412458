package com.galdetix.myhome.widget;

class ArtistsAdapter$7
  implements Runnable
{
  final ArtistsAdapter adapter;

  ArtistsAdapter$7(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }

  /**
   * Posted only when loadArtists has freshly built the section titles.
   */
  public void run()
  {
    if (adapter.listener != null) {
      adapter.listener.onSectionsChanged(adapter.getSectionTitles());
    }
  }
}
