/*
 * Non-controllable virtual device with a fixed id. Its display name is taken from a string
 * resource whenever the injected Application context is non-null, and from a hard-coded English
 * word otherwise.
 */
package com.galdetix.director.device;

import android.app.Application;

import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

public class RadioStationsDevice extends DirectorDevice {

	@Inject private Application _context;
	
	public static final int RADIO_STATIONS_ID = 122126;

	public RadioStationsDevice() {
		setControllable(false);
		isVirtual = true;
		id = RADIO_STATIONS_ID;
        if (_context != null) {
			name = _context.getString(R.string.stations);
		} else{
			name = "Stations";
		}        
	}
	
	@Override
	public DeviceType getDeviceType() {
		return DeviceType.radioStationsDeviceType;
	}
	
	/**
	 * Each call re-reads and overwrites the stored name, so the label switches to the resource
	 * string as soon as a context exists.
	 */
	@Override
	public String getDisplayName()
	{
		if (_context != null) {
			name = _context.getString(R.string.stations);
		} else{
			name = "Stations";
		}     
		
		return name;
	}
}
