/*
 * Reuses DVDPlayer behavior unchanged, reporting only the CD player device type instead.
 */
package com.galdetix.director.device;

import com.galdetix.director.device.Device.DeviceType;

public class CDPlayer extends DVDPlayer {

	/*
	 * Constructor
	 */
	public CDPlayer() {
		super();
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.cdPlayerDeviceType;
	}

}
