package com.galdetix.director.device;

public class Thermostat extends DirectorDevice {
    @Override
    public DeviceType getDeviceType() {
        return DeviceType.thermostatDeviceType;
    }
}
