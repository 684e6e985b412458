/*
 * Reuses the TV channel list screen but fills it with a radio station adapter.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.RadioStationsListAdapter;

public class RadioStationsListActivity extends TVChannelsListActivity {
	@Override
    protected void createAdapter()
    {
    	adapter = new RadioStationsListAdapter(this, room, progressBar);    	
    }
}
