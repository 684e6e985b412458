/*
 * Keeps a plain device row's label and icon views in the row's tag, so a recycled row is rebound
 * without new lookups.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class ComfortDeviceListAdapter$DeviceHolder
{
    final ComfortDeviceListAdapter adapter;

    TextView text;
    ImageView icon;

    public ComfortDeviceListAdapter$DeviceHolder(ComfortDeviceListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
