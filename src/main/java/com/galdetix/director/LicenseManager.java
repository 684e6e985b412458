/*
 * Keeps the licensed device guid last reported by each navigator device, keyed by that device's
 * id, under the object's lock.
 */
package com.galdetix.director;

import com.galdetix.director.device.Control4Navigator;

import java.util.HashMap;

/**
 * The licensed device guids that the project's navigator devices report in their "Device State".
 */
public class LicenseManager {
    private final HashMap<Integer, String> licensedDeviceGuids = new HashMap<Integer, String>();

    public synchronized void setLicensedDeviceGuid(Control4Navigator navigator, String licensedDeviceGuid) {
        // A later report for the same device id replaces the earlier guid.
        licensedDeviceGuids.put(navigator.getDeviceId(), licensedDeviceGuid);
    }
}
