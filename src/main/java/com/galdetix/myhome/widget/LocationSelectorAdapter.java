/*
 * Backs the location spinner. The closed spinner is drawn as a plain label and the drop-down rows
 * as indented, colored labels. Floors and other locations report different view types, so recycled
 * rows of one kind are not reused for the other. Buildings are labeled with the all-rooms string,
 * and a row uses the light-on color when some room in its subtree is active. setLocations replaces
 * the contents and refreshes the list once.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.director.data.Building;
import com.galdetix.director.data.Floor;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.List;

public class LocationSelectorAdapter extends ArrayAdapter<Location> {

    private static final String TAG = "LocationSelectorAdapter";
    
    /**
     * View type ids returned by getItemViewType. getViewTypeCount returns 2 to match them.
     */
    private static final int TYPE_FLOOR = 0;
    private static final int TYPE_OTHER = 1;
    
    /**
     * Left padding in pixels for each location kind, so rooms sit deeper than floors and floors
     * deeper than everything else. BASE_INDENT is also used for the top, right and bottom padding.
     */
    private static final int BASE_INDENT = 12;
    private static final int FLOOR_INDENT = 24;
    private static final int ROOM_INDENT = 36;
    
    static class ViewHolder {
        TextView nameView;
    }
    
    /**
     * Rooms get 36, floors 24 and any other kind, such as a building, gets 12.
     */
    private static int getIndent(Location location) {
        if (location instanceof Floor) {
            return FLOOR_INDENT;
        } else if (location instanceof Room) {
            return ROOM_INDENT;
        }
        
        return BASE_INDENT;
    }
    
    /**
     * True for an active room or any location with an active room beneath it, searched recursively
     * through getCount() children.
     */
    private static boolean hasActiveRoom(Location location) {
        // A room answers for itself and is not searched further. For a floor with three rooms
        // where only the third is active, the loop checks the first two, reaches the third and
        // returns true early. A location with no children returns false.
        if (location instanceof Room) {
            return ((Room)location).isActive();
        }
        
        final int count = location.getCount();
        for (int i = 0; i < count; i++) {
            if (hasActiveRoom(location.getChild(i))) {
                return true;
            }
        }
        
        return false;
    }
    
    private static String getLabel(Context context, Location location) {
        // A building row reads as the all-rooms entry instead of showing its own label.
        if (location instanceof Building) {
            return context.getString(R.string.all_rooms);
        }
        
        return location.getLabel();
    }
    
    private final int defaultTextColor;
    private final int lightOnTextColor;
    
    public LocationSelectorAdapter(Context context) {
        super(context, R.layout.list_item_location_selector_drop_down);
        
        Resources resources = context.getResources();
        // Both colors are resolved once here rather than for every row.
        defaultTextColor = resources.getColor(android.R.color.white);
        lightOnTextColor = resources.getColor(R.color.location_selector_light_on_text_color);
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        Location location = getItem(position);
        if (location instanceof Floor) {
            return TYPE_FLOOR;
        }
        
        return TYPE_OTHER;
    }
        
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The closed spinner uses a different layout from the drop-down. Its holder is created
        // once for each inflated view and kept in the view's tag.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.list_item_location_selector, null);
        }

        final Location location = getItem(position);
        
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.location_name);
            view.setTag(holder);
        }
        
        holder.nameView.setText(getLabel(getContext(), location));
        
        return view;
    }
    
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.list_item_location_selector_drop_down, null);
        }

        final Location location = getItem(position);
        
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            // The root of the drop-down layout is itself the TextView, so the view is cast
            // directly rather than searched.
            holder.nameView = (TextView) view;
            view.setTag(holder);
        }       
        
        holder.nameView.setText(getLabel(getContext(), location));
        // Color and padding are set on every bind, because a recycled row may last have shown a
        // different location.
        holder.nameView.setTextColor(hasActiveRoom(location) ? lightOnTextColor : defaultTextColor);
        
        view.setPadding(getIndent(location), BASE_INDENT, BASE_INDENT, BASE_INDENT);
        
        return view;
    }
    
    /**
     * clear runs before the null check, so passing null empties the adapter. Notification is
     * suspended during the adds and then restored, so the spinner refreshes once.
     */
    public void setLocations(List<Location> locations) {
        clear();
        
        if (locations != null) {
            setNotifyOnChange(false);
            for (Location location : locations) {
                add(location);
            }
            setNotifyOnChange(true);
            
            notifyDataSetChanged();
        }
    }
}
