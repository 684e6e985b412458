package com.galdetix.director.device;

/**
 * A light of the project: a dimmer or a switch.
 */
public class Light extends DirectorDevice {
    @Override
    public DeviceType getDeviceType() {
        return DeviceType.lightDeviceType;
    }
}
