package com.galdetix.widget;

import android.widget.CompoundButton;

/**
 * Switch listener shared by all switch rows.
 */
class LightsListAdapterBase$1 implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final LightsListAdapterBase adapter;

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Only user changes toggle the light and rebind. The flag is always cleared afterwards, so
        // one suppressed callback uses it up.
        if(!adapter.ignoreCheckChange)
        {
            LightsListAdapterBase$ViewHolder viewholder = (LightsListAdapterBase$ViewHolder)compoundbutton.getTag();
            viewholder.light.toggle();
            adapter.bindView(viewholder);
        }
        adapter.ignoreCheckChange = false;
    }

    LightsListAdapterBase$1(LightsListAdapterBase adapter)
    {
        this.adapter = adapter;
    }
}
