package com.galdetix.myhome.widget;

class ChannelsAdapter$4 implements Runnable
{
  final ChannelsAdapter adapter;

  ChannelsAdapter$4(ChannelsAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void run()
  {
    // Notifies first, then loadChannels checks whether another update is needed.
    this.adapter.notifyDataSetChanged();
    this.adapter.loadChannels();
  }
}
