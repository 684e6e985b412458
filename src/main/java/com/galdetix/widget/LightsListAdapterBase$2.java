package com.galdetix.widget;

import android.view.View;

/**
 * Row click toggles the light directly.
 */
class LightsListAdapterBase$2 implements android.view.View.OnClickListener
{
    final LightsListAdapterBase adapter;

    @Override
    public void onClick(View view)
    {
        LightsListAdapterBase$ViewHolder viewholder = (LightsListAdapterBase$ViewHolder)view.getTag();
        // Set before toggling so the check change from rebinding the switch is not taken as a
        // second toggle.
        adapter.ignoreCheckChange = true;
        viewholder.light.toggle();
        adapter.bindView(viewholder);
    }

    LightsListAdapterBase$2(LightsListAdapterBase adapter)
    {
        this.adapter = adapter;
    }
}
