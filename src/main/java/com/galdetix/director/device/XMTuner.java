/*
 * A Tuner with the XM tuner device type that also reads the ALBUM variable by name.
 */
package com.galdetix.director.device;

/**
 * A satellite-radio tuner: a Tuner whose now-playing data also has the ALBUM variable.
 */
public class XMTuner extends Tuner {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.xmTunerDeviceType;
    }

    public String getAlbum() {
        return getVariable("ALBUM");
    }
}
