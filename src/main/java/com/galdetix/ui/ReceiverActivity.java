/*
 * Shows a receiver device's surround modes in a grid with its name as the title, or an empty
 * message when the receiver has no modes. onCreate looks the device up by deviceId in the
 * navigator's project. If no device is found, the activity finishes; otherwise the grid gets a
 * ReceiverSurroundModesAdapter built for that receiver.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galdetix.director.device.Receiver;
import com.galdetix.myhome.widget.ReceiverSurroundModesAdapter;

import roboguice.util.Ln;

public class ReceiverActivity extends DeviceActivity
{

	private Receiver									receiver;
	private GridView									surroundModesGrid;
	private TextView									emptyView;

	private TextView									titleView;
	private ReceiverSurroundModesAdapter	surroundModesAdapter;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// If the device coming in is null then back up.
			if (_navigator.getProject().getDeviceById(deviceId) == null)
			{
				// finish() returns normally; the else branch below keeps the view setup from
				// running for a missing device.
				finish();
			}
			else
			{
				surroundModesGrid = (GridView) findViewById(R.id.grid_view);
				titleView = (TextView) findViewById(R.id.title);
				emptyView = (TextView) findViewById(R.id.empty);

				// The device is fetched again and cast; if it is not a Receiver, the cast throws
				// and the catch below logs the exception.
				receiver = (Receiver) _navigator.getProject().getDeviceById(deviceId);

				surroundModesAdapter = new ReceiverSurroundModesAdapter(this, receiver);

				surroundModesGrid.setAdapter(surroundModesAdapter);
				surroundModesGrid.setFastScrollEnabled(true);

				if (receiver.getModeCount() == 0)
				{
					emptyView.setVisibility(View.VISIBLE);
				}
				else
				{
					emptyView.setVisibility(View.GONE);
				}

				// The title view is optional in the layout, unlike the grid and empty views, which
				// are used without a null check.
				if (titleView != null)
				{
					titleView.setText(receiver.getName());
				}
			}
		}
		catch (final Exception e)
		{
			Ln.e(e);
		}
	}

	@Override
	protected View createContentView()
	{
		return _layoutInflater.inflate(R.layout.receiver_activity, null);
	}
}
