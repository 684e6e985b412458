/*
 * Marks a device as the zones entry through its device type; it adds nothing else.
 */
package com.galdetix.director.device;

/**
 * The whole-house audio's zones as an entry of a room's Listen list, which opens the zones screen.
 */
public class ZonesDevice extends DirectorDevice {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.zonesDeviceType;
    }
}
