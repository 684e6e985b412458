package com.galdetix.myhome.widget;

import android.view.View;

import com.galdetix.director.device.Receiver;

import roboguice.util.Ln;

class ReceiverSurroundModesAdapter$1 implements View.OnClickListener
{
    final ReceiverSurroundModesAdapter adapter;

    @Override
    public void onClick(View view)
    {
        try {
            // The holder gives the last bound position. The mode is looked up again at click time,
            // not cached from binding.
            ReceiverSurroundModesAdapter$Holder holder = (ReceiverSurroundModesAdapter$Holder)view.getTag();
            Receiver.SurroundSoundMode mode = adapter.getSurroundModeAt(holder.position);
            adapter.receiver.setSurroundMode(mode);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    ReceiverSurroundModesAdapter$1(ReceiverSurroundModesAdapter adapter)
    {
        this.adapter = adapter;
    }
}
