/*
 * A pseudo-device with a fixed id that groups motors and sensors, visible and unselected when
 * created. Its name comes from a string resource once an Application is injected, and from an
 * English default until then.
 */
package com.galdetix.director.device;

import android.app.Application;

import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

public class ContactDevicesDevice extends DirectorDevice {

	@Inject
	private Application _context;


	public ContactDevicesDevice()
	{
		super();

		setSelected(false);
		_visible = true;
		id = motorsSensorsDeviceId;
		
		// Guice fills injected fields only after the constructor returns, so _context is still
		// null here and the default name is the one used.
		if (_context != null)
			name = _context.getString(R.string.motors_sensors);
		else
			name = "Motors/Sensors";
	}

	@Override
	public DeviceType getDeviceType()
	{
		return DeviceType.contactDeviceType;
	}

	@Override
	public String getName()
	{
		// The name is resolved again on every call, so the resource string applies once injection
		// has set _context.
		if (_context != null)
			name = _context.getString(R.string.motors_sensors);
		else
			name = "Motors/Sensors";

		return name;
	}

	
	public static final int motorsSensorsDeviceId = 177257;

}
