/*
 * A DirectorDevice that adds nothing beyond reporting the cable box device type.
 */
package com.galdetix.director.device;

import com.galdetix.director.device.Device.DeviceType;

public class CableBox extends DirectorDevice {

	public CableBox() {
		super();
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.cableBoxDeviceType;
	}

}
