/*
 * Kept as a dimmer's tag across binds: the light last bound, the row's indicator and any running
 * progress animation.
 */
package com.galdetix.widget;

import android.widget.ImageView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.galdetix.director.device.Light;

public final class LightsListAdapterBase$DimmerViewHolder
{

    public Light light;
    public ImageView indicator;
    public ObjectAnimator animator;

    public LightsListAdapterBase$DimmerViewHolder()
    {
    }
}
