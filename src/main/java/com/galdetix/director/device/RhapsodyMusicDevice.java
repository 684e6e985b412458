/*
 * Gives the streaming service its own device type, so a room's Listen list can tell it from other
 * sources.
 */
package com.galdetix.director.device;

/**
 * The streaming-music service as an entry of a room's Listen list, which opens the service's hub
 * (DeviceActivityFactory: RhapsodyHomeActivity, or its tablet screen on large screens).
 */
public class RhapsodyMusicDevice extends DirectorDevice {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.rhapsodyMusicDeviceType;
    }
}
