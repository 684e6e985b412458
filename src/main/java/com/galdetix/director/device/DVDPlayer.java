/*
 * A plain DirectorDevice reporting the DVD player type; CDPlayer extends it and overrides that
 * type.
 */
package com.galdetix.director.device;

import com.galdetix.director.device.Device.DeviceType;

public class DVDPlayer extends DirectorDevice {

	/*
	 * Constructor
	 */
	public DVDPlayer() {
		super();
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.dvdPlayerDeviceType;
	}
}
