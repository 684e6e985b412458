/*
 * Media player that keeps every DVDPlayer behaviour but reports its own device type.
 */
package com.galdetix.director.device;

public class MediaPlayer extends DVDPlayer {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.mediaPlayerDeviceType;
    }

}
