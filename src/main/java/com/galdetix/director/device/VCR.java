/*
 * Marks a device as a VCR through its device type; it adds nothing else.
 */
package com.galdetix.director.device;

/**
 * A VCR: the remote's keys go to it as device commands (AVDeviceActivity).
 */
public class VCR extends DirectorDevice {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.vcrDeviceType;
    }
}
