package com.galdetix.ui;

/**
 * Calls updateEmptyView when run via runOnUiThread from onGenresChanged.
 */
class GenresListActivity$1
  implements Runnable
{
  final GenresListActivity activity;

  GenresListActivity$1(GenresListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.updateEmptyView();
  }
}
