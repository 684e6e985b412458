package com.galdetix.widget;

import android.view.View;

import com.galdetix.director.data.LightingScene;

/**
 * Click handler shared by all scene rows. It finds the scene through the row's holder tag.
 */
class LightingScenesListAdapterBase$1 implements android.view.View.OnClickListener
{
    final LightingScenesListAdapterBase adapter;

    @Override
    public void onClick(View view)
    {
        LightingScenesListAdapterBase$ViewHolder viewholder = (LightingScenesListAdapterBase$ViewHolder)view.getTag();
        LightingScene lightingscene = viewholder.item;
        LightingSceneIndicator lightingsceneindicator = viewholder.indicator;
        lightingscene.activate();
        // Only scenes of type 1 pulse. pulse() does not change the indicator's selected flag.
        if(lightingscene.getType() == 1)
            lightingsceneindicator.pulse();
    }

    LightingScenesListAdapterBase$1(LightingScenesListAdapterBase adapter)
    {
        this.adapter = adapter;
    }
}
