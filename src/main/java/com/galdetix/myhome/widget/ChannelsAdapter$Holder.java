/*
 * Per-row view cache; position is refreshed on every bind so the click listeners find their
 * channel.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelsAdapter$Holder
{
  ImageView addButton;
  ImageView playButton;
  TextView nameView;
  public int position;
  final ChannelsAdapter adapter;

  public ChannelsAdapter$Holder(ChannelsAdapter adapter)
  {
    this.adapter = adapter;
  }
}
