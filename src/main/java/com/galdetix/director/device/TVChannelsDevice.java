/*
 * A virtual, non-controllable device with a fixed id that stands for the channel list. Its name is
 * the localized channels string when the application context is available, and "Channels"
 * otherwise.
 */
package com.galdetix.director.device;

import android.app.Application;

import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

public class TVChannelsDevice extends DirectorDevice {

	@Inject private Application _context;
	
	public static final int TV_CHANNELS_ID = 121122;

	/**
	 * Field injection runs after the constructor, so _context is null here and the name starts as
	 * Channels.
	 */
	public TVChannelsDevice() {
		setControllable(false);
		isVirtual = true;
		// Every instance gets the same fixed id, so they all stand for one channels entry.
		id = TV_CHANNELS_ID;
        if (_context != null) {
			name = _context.getString(R.string.channels);
		} else {
			name = "Channels";
		}
	}
	
	@Override
	public DeviceType getDeviceType() {
		return DeviceType.tvChannelsDeviceType;
	}
	
	@Override
	public String getDisplayName()
	{
		// Re-read on each call so the localized name is used once _context is injected.
		if (_context != null) {
			name = _context.getString(R.string.channels);
		} else {
			name = "Channels";
		}
		
		return name;
	}
}
