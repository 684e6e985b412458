/*
 * Virtual, non-controllable device with a constant id. Its label is read from the app's string
 * resources when an Application context is present, and falls back to an English literal
 * otherwise.
 */
package com.galdetix.director.device;

import android.app.Application;

import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

public class NowPlayingDevice extends DirectorDevice {

	@Inject private Application _context;
	
	public static final int NOW_PLAYING_ID = 1547451;

	public NowPlayingDevice() {
		setControllable(false);
		isVirtual = true;
		id = NOW_PLAYING_ID;
		if (_context != null) {
			name = _context.getString(R.string.now_playing);
		} else {
			name = "Now Playing";
		}
	}
	
	@Override
	public DeviceType getDeviceType() {
		return DeviceType.nowPlayingDeviceType;
	}
	
	/**
	 * Resolves and saves the name again on every call, so a context injected after construction
	 * still produces the localized label.
	 */
	@Override
	public String getDisplayName()
	{
		if (_context != null) {
			name = _context.getString(R.string.now_playing);
		} else {
			name = "Now Playing";
		}
		
		return name;
	}
}
