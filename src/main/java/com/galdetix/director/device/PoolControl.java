/*
 * Pool controller device whose only specialization is its reported device type.
 */
package com.galdetix.director.device;

public class PoolControl extends DirectorDevice {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.poolControlDeviceType;
    }

}
