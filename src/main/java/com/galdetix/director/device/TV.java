/*
 * Marks a device as a television through its device type, and turns it off by sending the plain
 * OFF command.
 */
package com.galdetix.director.device;

/**
 * A television: the remote's keys go to it as device commands (AVDeviceActivity).
 */
public class TV extends DirectorDevice {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.tvDeviceType;
    }

    public boolean turnOff() {
        return sendCommand("OFF");
    }
}
