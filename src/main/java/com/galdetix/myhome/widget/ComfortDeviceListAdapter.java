/*
 * Fills the adapter with a room's comfort devices and binds each one to a row. A thermostat shows
 * its temperature, scale letter, name, details and mode icon, and any other device shows a name
 * and type icon. The screen size is read once at construction and fixes the layout split that
 * getView, getViewTypeCount and getItemViewType must all agree on. getView builds a holder on a
 * fresh row and casts the tag on a recycled one, which works because the list returns only rows of
 * the view type getItemViewType reports for that position. Mode icons are loaded on first use and
 * kept for later rows.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.director.device.Thermostat;
import com.galdetix.director.device.WakeupControls;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import roboguice.util.Ln;

/**
 * Lists a room's comfort devices, with a thermostat-style row for thermostats. On large screens every row
 * uses the thermostat layout, so there is one view type; otherwise thermostats and other devices
 * get two.
 */
public class ComfortDeviceListAdapter extends NotifyingDeviceListAdapter
{
    /**
     * Set once in the constructor and read by getView, getViewTypeCount and getItemViewType; if
     * they disagreed, a recycled row's tag would not match the holder class getView casts it to.
     */
    private boolean isLargeScreen = false;

    /**
     * Mode icons, each loaded by modeDrawable the first time its mode is shown and reused for
     * every later thermostat row.
     */
    private Drawable offIcon;
    private Drawable autoIcon;
    private Drawable coolIcon;
    private Drawable heatIcon;

    @Inject
    public ComfortDeviceListAdapter(Context context, Room room)
    {
        super(context, 2);

        // Masking keeps only the size class of screenLayout, and the >= test makes both large and
        // extra-large screens count; normal and small screens take the two-layout path.
        isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // The adapter is populated as soon as it is constructed; a null room leaves it empty.
        loadRoom(room);
    }

    @Override
    public void loadRoom(Room room)
    {
        try
        {
            // Prevent list from being layed out and updated then
            // any controls visible are automatically updated during
            // the loading operation.
            setNotifyOnChange(false);

            // Old devices are removed first, so a reload replaces the list rather than appending
            // to it; with a null room the list simply ends up empty.
            clear();

            if (room != null)
            {
                int deviceCount = room.getComfortDeviceCount();
                for (int i = 0; i < deviceCount; i++)
                {
                    Device device = room.getComfortDevice(i);

                    // Wakeup controls without entries are not listed
                    if (device instanceof WakeupControls)
                    {
                        // A wakeup control that reports zero or fewer entries after refresh is
                        // dropped; every other device is added with no check.
                        WakeupControls wakeup = (WakeupControls)device;
                        wakeup.refresh();
                        if (wakeup.getEntryCount() <= 0)
                        {
                            continue;
                        }
                    }

                    add(device);
                }
            }

            // Since we just wiped out the array then refresh the ListView
            // so that newly populated members are laid out and updated
            // automatically when they are displayed.
            notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            // A failure is logged and swallowed; devices added before it stay in the adapter, and
            // the notify call above may not have run.
            Ln.e(ex);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ComfortDeviceListAdapter$DeviceHolder deviceHolder = null;
        ComfortDeviceListAdapter$ThermostatHolder thermostatHolder = null;

        try
        {
            Device device = getItem(position);

            // This one test decides both which layout a fresh row gets and which binding branch
            // runs below.
            boolean isThermostat = device.getDeviceType()== Device.DeviceType.thermostatDeviceType;


            if (convertView == null)
            {
                // On a large screen every row, thermostat or not, gets the thermostat layout,
                // matching the single view type.
                if (isLargeScreen)
                {
                    convertView = inflater.inflate(R.layout.thermostat_list_item, null);
                }
                else if (isThermostat)
                {
                    convertView = inflater.inflate(R.layout.thermostat_list_item, null);
                }
                else
                {
                    convertView = inflater.inflate(R.layout.list_item, null);
                }
            }

            // A row inflated just now has no tag; a recycled row carries the holder made when it
            // was first inflated.
            Object tag = convertView.getTag();

            if (tag == null)
            {
                if (isLargeScreen || isThermostat)
                {
                    thermostatHolder = new ComfortDeviceListAdapter$ThermostatHolder(this);
                    thermostatHolder.temperatureText = (TextView)convertView.findViewById(R.id.temperature_text);
                    thermostatHolder.temperatureScale = (TextView)convertView.findViewById(R.id.temperature_text_scale);
                    thermostatHolder.deviceName = (TextView)convertView.findViewById(R.id.device_name);
                    thermostatHolder.details = (TextView)convertView.findViewById(R.id.device_details);
                    thermostatHolder.modeIcon = (ImageView)convertView.findViewById(R.id.thermostat_mode);
                    thermostatHolder.iconFrame = (FrameLayout)convertView.findViewById(R.id.icon);
                    convertView.setTag(thermostatHolder);
                }
                else
                {
                    deviceHolder = new ComfortDeviceListAdapter$DeviceHolder(this);
                    deviceHolder.text = (TextView)convertView.findViewById(R.id.item_text);
                    deviceHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
                    convertView.setTag(deviceHolder);
                }
            }
            else
            {
                // The cast relies on recycling by view type: getItemViewType splits items with
                // this same condition, so a recycled row's holder class matches the branch taken
                // here.
                if (isLargeScreen || isThermostat)
                {
                    thermostatHolder = (ComfortDeviceListAdapter$ThermostatHolder)tag;
                }
                else
                {
                    deviceHolder = (ComfortDeviceListAdapter$DeviceHolder)tag;
                }
            }

            if (isThermostat)
            {
                Thermostat thermostat = (Thermostat)device;

                int temperature = thermostat.getTemperature();

                // Appends a degree sign to the integer reading, so 72 is shown as 72 followed by a
                // degree sign.
                thermostatHolder.temperatureText.setText(Integer.toString(temperature) + '\u00B0');

                String modeText = thermostat.getTemperatureScale();
                // Only the first letter of the scale name is shown, so "Fahrenheit" becomes "F"; a
                // null or empty scale passes through unchanged and leaves the field blank.
                if (modeText != null && modeText.length() > 0)
                {
                    modeText = modeText.substring(0, 1);
                }

                thermostatHolder.temperatureScale.setText(modeText);

                thermostatHolder.deviceName.setText(thermostat.getName());
                // The name may wrap to a second line and is cut with an ellipsis after that.
                thermostatHolder.deviceName.setMaxLines(2);
                thermostatHolder.deviceName.setEllipsize(TextUtils.TruncateAt.END);

                thermostatHolder.details.setText(thermostat.getDetails());
                // A mode outside 0 to 3 gives a null drawable, which clears the icon while the
                // view stays visible.
                thermostatHolder.modeIcon.setImageDrawable(modeDrawable(thermostat.getMode()));
                // Visibility is reset because on a large screen this row may last have shown a
                // non-thermostat device, whose binding hides the mode icon.
                thermostatHolder.modeIcon.setVisibility(View.VISIBLE);

                // The frame background is reset for the same reason: non-thermostat rows on large
                // screens replace it with the device-type icon.
                thermostatHolder.iconFrame.setBackgroundResource(R.drawable.comfort_thermostat);
            }
            else
            {
            	String deviceName = device.getName();

            	// A missing name is shown as empty text.
            	if (deviceName == null)
                {
                    deviceName = "";
                }

                // Every large-screen row has the thermostat layout, so a non-thermostat device
                // must blank the temperature, scale and details that a recycled thermostat row may
                // still show, hide the mode icon, and put its type icon in the frame background.
                if (isLargeScreen)
                {
                    thermostatHolder.temperatureText.setText("");
                    thermostatHolder.temperatureScale.setText("");

                    thermostatHolder.deviceName.setText(deviceName);
                    thermostatHolder.details.setText("");
                    thermostatHolder.modeIcon.setVisibility(View.GONE);
                    thermostatHolder.iconFrame.setBackgroundDrawable(getIcon(device.getDeviceType(), iconSize));
                }
                else
                {
                    // Small screens use the plain layout here, so only the label and the type icon
                    // are set.
                    deviceHolder.text.setText(deviceName);
                    deviceHolder.icon.setImageDrawable(getIcon(device.getDeviceType(), iconSize));
                }
            }


        }
        catch (Exception ex)
        {
            // Errors are logged and the row is still returned, possibly only partly bound.
            Ln.e(ex);
        }

        return convertView;
    }


    /**
     * Maps a thermostat mode number to its icon: 0, 1, 2 and 3 pick the comfort_auto,
     * comfort_cool, comfort_heat and comfort_off resources, each loaded on first request and then
     * served from its field, while any other value returns null.
     */
    private Drawable modeDrawable(int mode)
    {
        switch (mode)
        {
            case 0:
                if (autoIcon != null)
                {
                    return autoIcon;
                }
                else
                {
                    autoIcon = getContext().getResources().getDrawable(R.drawable.comfort_auto);
                    return autoIcon;
                }
            case 1:
                if (coolIcon != null)
                {
                    return coolIcon;
                }
                else
                {
                    coolIcon = getContext().getResources().getDrawable(R.drawable.comfort_cool);
                    return coolIcon;
                }
            case 2:
                if (heatIcon != null)
                {
                    return heatIcon;
                }
                else
                {
                    heatIcon = getContext().getResources().getDrawable(R.drawable.comfort_heat);
                    return heatIcon;
                }
            case 3:
                if (offIcon != null)
                {
                    return offIcon;
                }
                else
                {
                    offIcon = getContext().getResources().getDrawable(R.drawable.comfort_off);
                    return offIcon;
                }
            default:
                break;
        }
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType can return: one on large
        // screens, where every row uses the thermostat layout, and two otherwise.
        if (isLargeScreen)
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is the thermostat layout and type 1 the plain layout; 0 is also returned if the
        // lookup throws.
        int type = 0;
        try
        {
            if (isLargeScreen)
            {
                type = 0;
            }
            else
            {
                boolean isThermostat = false;
                // This uses the same test as getView, so the type reported here matches the layout
                // getView inflates for this position.
                isThermostat = getItem(position).getDeviceType()==Device.DeviceType.thermostatDeviceType;
                if (isThermostat)
                {
                    type = 0;
                }
                else
                {
                    type = 1;
                }
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }

        return type;
    }
}
