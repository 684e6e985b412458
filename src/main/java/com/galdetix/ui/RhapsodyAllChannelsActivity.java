/*
 * Lists every Rhapsody channel by giving the parent channel list an adapter built from the current
 * room and director, sharing its progress bar.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.ChannelsAdapter;
import com.galdetix.myhome.widget.RhapsodyAllChannelsAdapter;

public class RhapsodyAllChannelsActivity extends RhapsodyChannelsListActivity {
    @Override
    protected ChannelsAdapter createAdapter() {
        ChannelsAdapter adapter = new RhapsodyAllChannelsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector());
        adapter.setProgressBar(progressBar);
        return adapter;
    }

}
