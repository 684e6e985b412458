package com.galdetix.myhome.widget;

import android.view.View;

import com.galdetix.director.audio.Channel;

import roboguice.util.Ln;

class ChannelsAdapter$1 implements View.OnClickListener
{
  final ChannelsAdapter adapter;

  ChannelsAdapter$1(ChannelsAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Finds the row's channel through the holder stored as the button's tag. A failed cast or a
   * missing channel is logged.
   */
  @Override
  public void onClick(View view)
  {
    try
    {
      ChannelsAdapter$Holder holder = (ChannelsAdapter$Holder)view.getTag();
      ((Channel)this.adapter.getItem(holder.position)).isEnabled();
    }
    catch (Exception e)
    {
      Ln.e(e);
    }
  }
}
