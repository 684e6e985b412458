/*
 * Per-button state for the surround-mode grid: the button and the row position that its click
 * selects.
 */
package com.galdetix.myhome.widget;

import android.widget.Button;

class ReceiverSurroundModesAdapter$Holder
{

    ReceiverSurroundModesAdapter$Holder(ReceiverSurroundModesAdapter adapter)
    {
        this.adapter = adapter;
    }

    Button button;
    public int position;
    final ReceiverSurroundModesAdapter adapter;
}
