/*
 * Holds one scene row's scene, label and indicator drawable, kept as the row's tag for rebinding
 * and clicks.
 */
package com.galdetix.widget;

import android.widget.TextView;

import com.galdetix.director.data.LightingScene;

public final class LightingScenesListAdapterBase$ViewHolder
{

    public LightingScene item;
    public TextView label;
    public LightingSceneIndicator indicator;

    public LightingScenesListAdapterBase$ViewHolder()
    {
    }
}
