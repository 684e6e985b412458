/*
 * Holds one light row's views and its light, tagged on the row; switchView or dimmer is set by row
 * kind, the other null.
 */
package com.galdetix.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.device.Light;

public final class LightsListAdapterBase$ViewHolder
{

    public View row;
    public ImageView indicator;
    public TextView label;
    public LightSwitch switchView;
    public LightDimmer dimmer;
    public Light light;

    public LightsListAdapterBase$ViewHolder()
    {
    }
}
