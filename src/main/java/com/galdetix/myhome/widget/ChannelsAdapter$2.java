package com.galdetix.myhome.widget;

import android.view.View;
import android.widget.Toast;

import com.galdetix.director.audio.Channel;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

class ChannelsAdapter$2
  implements View.OnClickListener
{
  final ChannelsAdapter adapter;

  ChannelsAdapter$2(ChannelsAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Shows a short toast (0 is Toast.LENGTH_SHORT). It says the channel was added when the channel
   * is a favorite, and that it could not be added otherwise. Exceptions, such as a null channel,
   * are logged without a toast.
   */
  @Override
  public void onClick(View view)
  {
    try
    {
      ChannelsAdapter$Holder holder = (ChannelsAdapter$Holder)view.getTag();
      Channel channel = (Channel)this.adapter.getItem(holder.position);
      if (channel.isChannelFavorite())
      {
        String addedMessage = channel.getName() + " " + this.adapter.context.getString(R.string.added_to_library);
        Toast.makeText(this.adapter.context, addedMessage, 0).show();
        return;
      }
      String failedMessage = this.adapter.context.getString(R.string.unable_to_add) + " " + channel.getName() + " " + this.adapter.context.getString(R.string.to_library);
      Toast.makeText(this.adapter.context, failedMessage, 0).show();
    }
    catch (Exception e)
    {
      Ln.e(e);
    }
  }
}
