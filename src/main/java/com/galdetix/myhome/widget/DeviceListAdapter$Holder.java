/*
 * Keeps a list row's label and icon views in the row's tag so a recycled row skips repeated
 * lookups.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class DeviceListAdapter$Holder
{
    @SuppressWarnings("unused")
    final DeviceListAdapter adapter;

    TextView text;
    ImageView icon;

    public DeviceListAdapter$Holder(DeviceListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
