package com.galdetix.ui;

/**
 * Posted by onSearchResultsChanged to refresh the empty view on the UI thread.
 */
class RhapsodyTracksForArtistActivity$1
  implements Runnable
{
  final RhapsodyTracksForArtistActivity activity;

  RhapsodyTracksForArtistActivity$1(RhapsodyTracksForArtistActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.updateEmptyView();
  }
}
