package com.galdetix.myhome.widget;

class ChannelsAdapter$6
  implements Runnable
{
  final ChannelsAdapter adapter;

  ChannelsAdapter$6(ChannelsAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Delegates so that posted and direct calls share the null check in hideProgress.
   */
  @Override
  public void run()
  {
    this.adapter.hideProgress();
  }
}
