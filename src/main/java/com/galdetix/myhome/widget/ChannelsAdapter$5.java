package com.galdetix.myhome.widget;

class ChannelsAdapter$5
  implements Runnable
{
  final ChannelsAdapter adapter;

  ChannelsAdapter$5(ChannelsAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Delegates so that posted and direct calls share the null check in showProgress.
   */
  @Override
  public void run()
  {
    this.adapter.showProgress();
  }
}
