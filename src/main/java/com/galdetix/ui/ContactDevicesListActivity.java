/*
 * Shows the contact devices of the navigator's current room, or of all rooms when the optional
 * extra is true, in a grid backed by ContactDevicesListAdapter. onCreate inflates the layout and,
 * if a current room exists, finds the views, builds the adapter through updateAdapter and sends
 * taps to activateDevice. updateAdapter also sets the empty-state text, so it must run after the
 * views are found. onResume calls registerDevices on the adapter again, and onDestroy detaches the
 * adapter from the grid. Each lifecycle step logs and swallows exceptions instead of letting them
 * end the activity.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.Director;
import com.galdetix.director.device.ContactDevice;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.ContactDevicesListAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class ContactDevicesListActivity extends SubTabActivity
{
	public static final String allContactDevicesKey = "com.galdetix.ui..AllContactDevices";

	@Inject
	protected Director _director;

	@Inject
	protected Navigator _navigator;

	protected GridView gridView;
	protected ProgressBar progressBar;
	protected TextView emptyText;

	protected ContactDevicesListAdapter adapter;

	/**
	 * Null when the launching intent did not carry the extra; updateAdapter treats null as false,
	 * meaning current room only.
	 */
	@Nullable
	@InjectExtra(optional = true, value = allContactDevicesKey)
	private Boolean allContactDevices;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.noscroll_gridview_tab_base);

	        // Without a current room the views stay unassigned and no adapter is built, which is
	        // why onResume checks the adapter for null.
	        if(_navigator.getCurrentRoom() == null) handleMissingRoom();
	        else
	        {
        		this.gridView = (GridView)findViewById(R.id.grid_view);
        		this.progressBar = (ProgressBar)findViewById(R.id.progressBar);
        		this.emptyText = (TextView)findViewById(R.id.emptyText);

        		updateAdapter();
        		gridView.setAdapter(adapter);

        		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				        activateDevice(position);
				    }
				});
        		gridView.setFastScrollEnabled(true);

	        }
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
	}

	protected void updateAdapter()
	{
		try
		{
			boolean all = allContactDevices != null ? allContactDevices : false;
			adapter = new ContactDevicesListAdapter(this, _navigator.getCurrentRoom(), _director, all);

			adapter.registerDevices();

			if(emptyText != null)
			{
				// In all-rooms mode the empty text depends only on the project's room count, so
				// zero rooms shows no_motors_or_sensors; in room mode it depends on the current
				// room's device count instead.
				if(all)
				{
					// Contact devices of all rooms
					if(_navigator.getProject().getRoomCount() == 0)
					{
						String noRoomsNoPorts = getResources().getString(R.string.no_motors_or_sensors);
						emptyText.setText(noRoomsNoPorts);
						emptyText.setVisibility(View.VISIBLE);
					}
					else
					{
						emptyText.setVisibility(View.GONE);
					}
				}
				else
				{
					// Room is specified
					if(_navigator.getCurrentRoom().getDeviceCount() == 0)
					{
						String noRoomDevices = getResources().getString(R.string.no_motors_or_sensors_in_room);
						emptyText.setText(noRoomDevices);
						emptyText.setVisibility(View.VISIBLE);
					}
					else
					{
						emptyText.setVisibility(View.GONE);
					}

				}

			}

		}
		catch(Exception e)
		{
			Ln.e(e);
		}

	}


    private void activateDevice(int position)
    {
    	try
    	{
			// The item is whatever the adapter returns at the tapped grid position, cast to
			// ContactDevice; a failed cast lands in the catch and is logged.
			ContactDevice contactDevice = (ContactDevice)gridView.getItemAtPosition(position);
			contactDevice.isOpen();
    	}
    	catch(Exception e)
    	{
    		Ln.e(e);
    	}
    }

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
    	try
    	{
    		adapter = null;
    		gridView.setAdapter(null);
    	}
    	catch(Exception e)
    	{
    		Ln.e(e);
    	}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
    	try
    	{
    		if(adapter != null)
    			adapter.registerDevices();

    	}
    	catch(Exception e)
    	{
    		Ln.e(e);
    	}
    }

}
