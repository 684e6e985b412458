/*
 * Shows a receiver's surround modes as a grid of buttons, one per mode, and a tap on a button
 * switches the receiver to that mode. The count and items come from the Receiver, not from
 * ArrayAdapter's own list, and an error while reading them gives zero rows or a null mode. Each
 * button carries its holder as a tag. getView writes the current position into that holder, and
 * the shared click listener reads the position back to look up the mode and call setSurroundMode.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.galdetix.director.device.Receiver;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

public class ReceiverSurroundModesAdapter extends ArrayAdapter
{
    private final Context context;
    protected final Receiver receiver;
    private final LayoutInflater inflater;

    /**
     * Overridden together with getCount and getView, so rows come from the receiver rather than
     * from ArrayAdapter's list.
     */
    @Override
    public Object getItem(int position) {
        return getSurroundModeAt(position);
    }

    public ReceiverSurroundModesAdapter(final Context context, Receiver receiver)
    {
        super(context, R.layout.surround_mode_grid_item);
        this.context = context;
        this.receiver = receiver;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
        try {
            return (receiver != null)?receiver.getModeCount():0;
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return 0;
    }

    public Receiver.SurroundSoundMode getSurroundModeAt(int i) {
        try {
            return (receiver != null)?receiver.getModeAt(i):null;
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View v = view;
        ReceiverSurroundModesAdapter$Holder holders;
        try
        {
            if(v == null)
            {
                holders = new ReceiverSurroundModesAdapter$Holder(this);
                v = inflater.inflate(R.layout.surround_mode_grid_item, null);
                holders.button = (Button)v.findViewById(R.id.name);
                // The button itself holds the holder, because the click listener receives the
                // button as its view, not the row.
                holders.button.setTag(holders);
                holders.button.setOnClickListener(clickListener);
                v.setTag(holders);
            }
            else
            {
                holders = (ReceiverSurroundModesAdapter$Holder)v.getTag();
            }

            final Receiver.SurroundSoundMode surroundMode = getSurroundModeAt(i);
            // With no mode, the row is returned as it was, keeping any earlier text and position.
            if (surroundMode == null)
                return v;

            // Updated on every bind, so a recycled button selects the mode of the row it now
            // shows.
            holders.position = i;

            holders.button.setText(surroundMode.name);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        return v;
    }

    private final View.OnClickListener clickListener = new ClickListener(this);

    private static class ClickListener implements View.OnClickListener
    {
        final ReceiverSurroundModesAdapter adapter;

        @Override
        public void onClick(View view)
        {
            try {
                ReceiverSurroundModesAdapter$Holder holder = (ReceiverSurroundModesAdapter$Holder)view.getTag();
                // The mode is looked up again at click time, so it reflects the receiver's list at
                // the moment of the tap, not when the row was bound; any exception is logged.
                Receiver.SurroundSoundMode mode = adapter.getSurroundModeAt(holder.position);
                adapter.receiver.setSurroundMode(mode);
            }
            catch (Exception e)
            {
                Ln.e(e);
            }
        }

        ClickListener(ReceiverSurroundModesAdapter adapter)
        {
            this.adapter = adapter;
        }
    }

}
