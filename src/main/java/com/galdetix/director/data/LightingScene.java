package com.galdetix.director.data;

import com.galdetix.director.device.DirectorDevice;

/**
 * A lighting scene of the project; its id is the scene id.
 */
public class LightingScene extends DirectorDevice {
    private int version;

    public int getSceneId() {
        return id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.lightingScenesDeviceType;
    }
}
