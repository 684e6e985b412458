package com.galdetix.ui;

/**
 * Posted by onSearchResultsChanged to refresh the empty view on the UI thread.
 */
class RhapsodyTracksSearchActivity$1
  implements Runnable
{
  final RhapsodyTracksSearchActivity activity;

  RhapsodyTracksSearchActivity$1(RhapsodyTracksSearchActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.updateEmptyView();
  }
}
