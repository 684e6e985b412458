/*
 * Satellite receiver that behaves as a cable box but reports its own device type.
 */
package com.galdetix.director.device;

public class SatelliteTV extends CableBox {
    @Override
    public DeviceType getDeviceType() {
        return DeviceType.satelliteTVDeviceType;
    }
}
