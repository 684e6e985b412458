package com.galdetix.director.device;

public class WakeupControls extends DirectorDevice {
    @Override
    public DeviceType getDeviceType() {
        return DeviceType.wakeupControlsDeviceType;
    }
}
