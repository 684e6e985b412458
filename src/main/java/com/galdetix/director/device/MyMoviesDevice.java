/*
 * Fixed-id virtual device that cannot be controlled. Its name comes from the app's string
 * resources when a context has been injected, and from a built-in English label otherwise.
 */
package com.galdetix.director.device;

import android.app.Application;

import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

public class MyMoviesDevice extends DirectorDevice {

	@Inject private Application _context;
	
	public static final int MOVIES_ID = 121121;

	public MyMoviesDevice() {
		setControllable(false);
		isVirtual = true;
		id = MOVIES_ID;
        if (_context != null) {
			name = _context.getString(R.string.movies);
		} else {
			name = "Movies";
		}
	}
	
	@Override
	public DeviceType getDeviceType() {
		return DeviceType.myMoviesDeviceType;
	}
	
	/**
	 * Recomputes and stores the name on each call, so the localized label replaces the fallback
	 * once the context is available.
	 */
	@Override
	public String getDisplayName()
	{
		if (_context != null) {
			name = _context.getString(R.string.movies);
		} else {
			name = "Movies";
		}
		
		return name;
	}
}
