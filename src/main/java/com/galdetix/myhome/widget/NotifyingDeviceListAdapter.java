/*
 * Extends the device list adapter: one call connects every listed device that is not yet
 * connected, refreshes the enabled ones and sends their updates to a single listener.
 * unregisterDeviceListeners detaches that listener and disconnects every device.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.OnDeviceUpdateListener;

public abstract class NotifyingDeviceListAdapter extends DeviceListAdapter {

	public NotifyingDeviceListAdapter(Context context, int sortOrder) {
		super(context, sortOrder, false);
	}
	
	public void registerDeviceListeners( Device.OnDeviceUpdateListener listener)
	{
		// The device count is read when the method is called, so devices added later get no
		// listener until it is called again.
		for(int i=0; i < getCount(); ++i)
		{
			Device device = getItem(i);
			if(!device.isConnected())
			{
				device.connect();
			}
			if(device.isEnabled()) {
				device.refresh();
			}
			device.setOnDeviceUpdateListener(listener);
		}
	}
	
	public void unregisterDeviceListeners()
	{
		for(int i=0; i < getCount(); ++i)
		{
			Device device = getItem(i);
			device.setOnDeviceUpdateListener(null);
			device.disconnect();
		}
	}
}
