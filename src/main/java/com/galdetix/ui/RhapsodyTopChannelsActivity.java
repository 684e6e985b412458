/*
 * Lists the top channels for the current room, giving the inherited channel list an adapter that
 * shares this screen's progress bar.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.ChannelsAdapter;
import com.galdetix.myhome.widget.RhapsodyTopChannelsAdapter;

public class RhapsodyTopChannelsActivity extends RhapsodyChannelsListActivity
{
  @Override
  protected ChannelsAdapter createAdapter()
  {
    ChannelsAdapter adapter = new RhapsodyTopChannelsAdapter( this, _navigator.getCurrentRoom(), _navigator.getDirector() );
    adapter.setProgressBar(progressBar);
    return adapter;
  }
}
