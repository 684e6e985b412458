/*
 * Shows a list of tuner presets, each row labelled by its one-based position rather than by its
 * stored value. The list goes to ArrayAdapter for the count, while getView always inflates
 * tuner_preset_item and ignores the layout passed in.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.myhome.R;

import java.util.List;

public class TunerPresetAdapter extends ArrayAdapter<Integer>
{

    private final LayoutInflater inflater;

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.ArrayAdapter#ArrayAdapter(android.content.Context,int,
     * java.util.List)
     */
    public TunerPresetAdapter(final Context context, final int layoutResource,
            final List<Integer> presets)
    {
        super(context, layoutResource, presets);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the label view in the row's tag so recycled rows skip findViewById.
     */
    static class Holder
    {
        TextView presetText;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.tuner_preset_item, null);
            holder = new Holder();
            holder.presetText = (TextView) convertView
                    .findViewById(R.id.tuner_presets);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        // Position 0 becomes "Preset 1" and position 4 becomes "Preset 5"; the Integer stored in
        // the list is not read here.
        holder.presetText.setText("Preset " + (position + 1));
        return convertView;
    }

}
