/*
 * Keeps a thermostat-layout row's temperature, scale, name, details, mode icon and icon frame
 * views in its tag, so a recycled row needs no new lookups.
 */
package com.galdetix.myhome.widget;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ComfortDeviceListAdapter$ThermostatHolder
{
    final ComfortDeviceListAdapter adapter;

    TextView temperatureText;
    TextView temperatureScale;
    TextView deviceName;
    TextView details;
    ImageView modeIcon;
    FrameLayout iconFrame;

    public ComfortDeviceListAdapter$ThermostatHolder(ComfortDeviceListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
