package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnChannelsUpdateListener;

class ChannelsAdapter$3
  implements AudioLibrary.OnChannelsUpdateListener
{
  final ChannelsAdapter adapter;

  ChannelsAdapter$3(ChannelsAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * The refresh is posted before the hide. The refresh reloads channels, and the later hide leaves
   * the bar hidden once both have run.
   */
  @Override
  public void onChannelsChanged(AudioLibrary library)
  {
    ((Activity)this.adapter.getContext()).runOnUiThread(this.adapter.refreshTask);
    ((Activity)this.adapter.getContext()).runOnUiThread(this.adapter.hideProgressTask);
  }
}
