/*
 * Declares the contract for devices that expose a contact state: open, latched and triggered
 * flags, a kind taken from ContactDeviceType, and calls that start or stop the Director's event
 * delivery for the device.
 */
package com.galdetix.director.device;

public interface ContactDevice extends Device {

	/**
	 * Enum ordinals follow declaration order, so inserting an entry shifts the ordinal of every
	 * later one.
	 */
	public static enum ContactDeviceType {
		unknownContactType,
		contactSwitchContactType,
		relayContactType,
		doorContactType,
		doorLockContactType,
		garageDoorContactType,
		drapesContactType,
		drivewayHeaterContactType,
		gateContactType,
		fanContactType,
		fountainContactType,
		fireplaceContactType,
		liftContactType,
		screenContactType,
		pumpContactType,
		radiantFloorContactType,
		sprinklerContactType,
		carbonMonoxideContactType,
		doorbellContactType,
		drivewaySensorContactType,
		glassBreakContactType,
		heatDetectorContactType,
		humiditySensorContactType,
		irBeamContactType,
		motionSensorContactType,
		pressureSensorContactType,
		smokeDetectorContactType,
		waterSensorContactType,
		windowContactType,
		blindsContactType,
	}

	/* 
	 * ContactDevice Interface
	 */
	boolean isOpen();

	ContactDeviceType getContactDeviceType();

	boolean isLatched();

	boolean isTriggered();

	/** Asks the Director to send this device's events to the app. */
	void registerForEvents();

	/**
	 * Counterpart of registerForEvents.
	 */
	void unregisterForEvents();
}
