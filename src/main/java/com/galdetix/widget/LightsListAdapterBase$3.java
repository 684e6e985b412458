package com.galdetix.widget;

import android.os.Handler;
import android.widget.ImageView;

import com.galdetix.director.device.Light;

/**
 * Holds the light and indicator of the dimmer being dragged, between onDragStart and onDragStop.
 */
class LightsListAdapterBase$3 implements LightDimmer$OnSeekBarChangeListener
    {

        Light light;
        int progress;
        private ImageView indicator;
        final LightsListAdapterBase adapter;
        final Handler handler = new Handler();
        final Runnable sendProgressTask = new LightsListAdapterBase$3$1(this);

        @Override
        public void onDragStart(LightDimmer lightdimmer)
        {
            LightsListAdapterBase$DimmerViewHolder dimmerviewholder = (LightsListAdapterBase$DimmerViewHolder)lightdimmer.getTag();
            light = dimmerviewholder.light;
            indicator = dimmerviewholder.indicator;
            // The first send happens 250 ms into the drag. The task then reposts itself.
            handler.postDelayed(sendProgressTask, 250L);
        }

        @Override
        public void onDragStop(LightDimmer lightdimmer)
        {
            synchronized(handler)
            {
                // A final send applies the last dragged level. Clearing light in the same lock
                // stops further sends.
                sendProgressTask.run();
                indicator.setSelected(lightdimmer.getProgress() != 0);
                indicator = null;
                light = null;
            }
        }

        @Override
        public void onProgressChanged(LightDimmer lightdimmer, int i, boolean flag)
        {
            // Only changes with flag set are recorded. Relies on onDragStart having set indicator.
            if(flag)
            {
                progress = i;
                indicator.setSelected(progress != 0);
            }
        }

        LightsListAdapterBase$3(LightsListAdapterBase adapter)
        {
            this.adapter = adapter;
        }
}
