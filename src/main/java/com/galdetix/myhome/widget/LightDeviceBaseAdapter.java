/*
 * Shows lights as list rows and switches a light when its row is clicked. getView inflates a row
 * only once and reuses it after that. Each time it fills the name, the optional room name and the
 * on state from the item, then stores the Light in the row's tag. The one shared click listener
 * reads that tag back, so a click acts on the light the row shows at that moment.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.director.device.Light;
import com.galdetix.myhome.R;

/**
 * List of lights, one row each: the light's name, with its room's name when room names are shown,
 * and whether it is on. A click on a row switches its light. Subclasses fill the items in reload.
 */
public abstract class LightDeviceBaseAdapter extends ArrayAdapter<Light>
{
    private final LayoutInflater inflater;
    /**
     * Read only in getView, so a change shows on rows drawn after it; false until set.
     */
    private boolean showRoomNames;

    /**
     * One instance serves every row. It is attached only when a row is first inflated, and
     * recycled rows keep it.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            ((Light) view.getTag()).toggle();
        }
    };

    public LightDeviceBaseAdapter(Context context)
    {
        super(context, R.layout.light_list_item);
        inflater = LayoutInflater.from(context);
    }

    public void setShowRoomNames(boolean showRoomNames)
    {
        this.showRoomNames = showRoomNames;
    }

    /** The room name shown for the light at that position. */
    protected String getRoomName(int position)
    {
        // The value when a subclass gives no room names.
        return "";
    }

    public abstract void reload();

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflated with the parent for layout params but not attached, because the list adds
            // the row itself.
            convertView = inflater.inflate(R.layout.light_list_item, parent, false);
            convertView.setOnClickListener(clickListener);
        }
        Light light = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(light.getName());
        TextView room = (TextView) convertView.findViewById(R.id.room);
        room.setVisibility(showRoomNames ? View.VISIBLE : View.GONE);
        // Cleared when hidden, so a recycled row carries no room name over from the light it
        // showed before.
        room.setText(showRoomNames ? getRoomName(position) : "");
        convertView.findViewById(R.id.indicator).setSelected(light.isOn());
        // Set on every call, not only on inflation, because a recycled row now stands for another
        // light and the click listener toggles whatever the tag holds.
        convertView.setTag(light);
        return convertView;
    }
}
