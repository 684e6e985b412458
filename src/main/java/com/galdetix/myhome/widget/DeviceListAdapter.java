/*
 * Base adapter for device lists that binds each Device to a one-line row with its name and a type
 * icon, and leaves filling the list to subclasses through loadRoom. Icons come from getIcon, which
 * keeps one drawable per device type or group and loads it once through loadIcon. loadIcon asks
 * Navigator for a resource chosen by type, size and the alternate-icon flag. Subclasses share the
 * protected inflater, iconSize and getIcon for their own row bindings.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import roboguice.util.Ln;

/**
 * Custom ListAdapter for devices to simplify view creation and assimilation.
 */
public abstract class DeviceListAdapter extends ArrayAdapter<Device>
{
    /**
     * Created once from the constructor's context and shared with subclasses for inflating row
     * layouts.
     */
    protected final LayoutInflater inflater;

    /**
     * Icon cache with one field per device type or group, filled by getIcon on first use and kept
     * for the adapter's life, so each drawable is loaded from resources at most once.
     */
    private Drawable cableBoxIcon;
    private Drawable dvdPlayerIcon;
    private Drawable iPodIcon;
    private Drawable digitalAudioIcon;
    private Drawable vcrIcon;
    private Drawable discChangerIcon;
    private Drawable cdPlayerIcon;
    private Drawable securitySystemIcon;

    private Drawable camerasIcon;
    private Drawable tvIcon;

    /**
     * Shared by every device type that getIcon does not list, so all of them show the icon loaded
     * for whichever unlisted type was requested first.
     */
    private Drawable defaultIcon;

    private Drawable myMoviesIcon;
    private Drawable tvChannelsIcon;
    private Drawable radioStationsIcon;
    private Drawable rhapsodyIcon;
    private Drawable mediaPlayerIcon;
    private Drawable satelliteTVIcon;

    private Drawable tunerIcon;
    private Drawable xmTunerIcon;
    private Drawable receiverIcon;
    private Drawable poolControlIcon;
    private Drawable zonesIcon;
    private Drawable nowPlayingIcon;
    private Drawable wakeupControlsIcon;

    private Drawable contactIcon;

    /**
     * Passed to the icon resource lookup in loadIcon; it has no setter, and icons already cached
     * keep the set they were loaded from.
     */
    private boolean alternateIcons = false;

    /**
     * The size this class's getView passes to getIcon; protected so subclass bindings use the same
     * value.
     */
    protected int iconSize;

    @Inject
    public DeviceListAdapter(Context context, int iconSize, boolean alternateIcons)
    {
        // The layout given to ArrayAdapter is the same one getView inflates itself, because
        // getView is overridden.
        super(context, R.layout.list_item);
        this.iconSize = iconSize;
        inflater = LayoutInflater.from(context);
        this.alternateIcons = alternateIcons;
    }

    public int getIconSize()
    {
        return iconSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DeviceListAdapter$Holder holder = null;

        try
        {
            // A fresh row is inflated without a parent; a recycled row may already carry a holder
            // in its tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.list_item, null);
            }
            else
            {
                holder = (DeviceListAdapter$Holder)convertView.getTag();
            }

            // Also covers a recycled row with no tag, so every row leaves this block with a holder
            // attached.
            if (holder == null)
            {
                holder = new DeviceListAdapter$Holder(this);
                holder.text = (TextView)convertView.findViewById(R.id.item_text);
                holder.icon = (ImageView)convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            }

            // Since we are using a ListView might as well try to ellipsize when possible
            if (holder.text != null)
            {
                holder.text.setEllipsize(TextUtils.TruncateAt.END);
                holder.text.setLines(1);
                holder.text.setMaxLines(1);
                holder.text.setHorizontallyScrolling(false);
            }

            Device device = getItem(position);

            // A null item is skipped, and the row keeps whatever it showed before.
            if (device != null)
            {
                String deviceName = device.getName();

                if (deviceName == null)
                {
                    deviceName = "";
                }

                holder.text.setText(deviceName);
                // The icon is chosen by device type at the adapter's iconSize.
                holder.icon.setImageDrawable(getIcon(device.getDeviceType(), iconSize));
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }

        return convertView;
    }

    /**
     * Returns the cached drawable for a device type and loads it through loadIcon only on the
     * first request. The cache is keyed by type alone, so imageSize matters only on that first
     * load, and a later call with another size gets the drawable loaded at the first size. A null
     * type makes the switch throw NullPointerException; in getView this is caught and logged.
     */
    protected Drawable getIcon(Device.DeviceType deviceType, int imageSize)
    {
        Drawable iconDrawable = null;

        switch (deviceType)
        {
            case tvDeviceType:
                if (tvIcon == null)
                {
                    tvIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = tvIcon;
                break;
            case cableBoxDeviceType:
                if (cableBoxIcon == null)
                {
                    cableBoxIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = cableBoxIcon;
                break;
            case satelliteTVDeviceType:
                if (satelliteTVIcon == null)
                {
                    satelliteTVIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = satelliteTVIcon;
                break;
            case dvdPlayerDeviceType:
                if (dvdPlayerIcon == null)
                {
                    dvdPlayerIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = dvdPlayerIcon;
                break;
            case iPodDeviceType:
                if (iPodIcon == null)
                {
                    iPodIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = iPodIcon;
                break;
            case digitalAudioDeviceType:
                if (digitalAudioIcon == null)
                {
                    digitalAudioIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = digitalAudioIcon;
                break;
            case vcrDeviceType:
                if (vcrIcon == null)
                {
                    vcrIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = vcrIcon;
                break;
            case discChangerDeviceType:
                if (discChangerIcon == null)
                {
                    discChangerIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = discChangerIcon;
                break;
            case cdPlayerDeviceType:
                if (cdPlayerIcon == null)
                {
                    cdPlayerIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = cdPlayerIcon;
                break;
            case securitySystemDeviceType:
                if (securitySystemIcon == null)
                {
                    securitySystemIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = securitySystemIcon;
                break;
            // Webcam and IP camera types share one field, so whichever of them is requested first
            // decides the icon that both show.
            case webCamDeviceType:
            case ipCamerasDeviceType:
                if (camerasIcon == null)
                {
                    camerasIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = camerasIcon;
                break;
            case myMoviesDeviceType:
                if (myMoviesIcon == null)
                {
                    myMoviesIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = myMoviesIcon;
                break;
            case tvChannelsDeviceType:
                if (tvChannelsIcon == null)
                {
                    tvChannelsIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = tvChannelsIcon;
                break;
            case radioStationsDeviceType:
                if (radioStationsIcon == null)
                {
                    radioStationsIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = radioStationsIcon;
                break;
            case rhapsodyMusicDeviceType:
                if (rhapsodyIcon == null)
                {
                    rhapsodyIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = rhapsodyIcon;
                break;
            case mediaPlayerDeviceType:
                if (mediaPlayerIcon == null)
                {
                    mediaPlayerIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = mediaPlayerIcon;
                break;
            case tunerDeviceType:
                if (tunerIcon == null)
                {
                    tunerIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = tunerIcon;
                break;
            case xmTunerDeviceType:
                if (xmTunerIcon == null)
                {
                    xmTunerIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = xmTunerIcon;
                break;
            case receiverDeviceType:
                if (receiverIcon == null)
                {
                    receiverIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = receiverIcon;
                break;
            case poolControlDeviceType:
                if (poolControlIcon == null)
                {
                    poolControlIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = poolControlIcon;
                break;
            case zonesDeviceType:
                if (zonesIcon == null)
                {
                    zonesIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = zonesIcon;
                break;
            case nowPlayingDeviceType:
                if (nowPlayingIcon == null)
                {
                    nowPlayingIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = nowPlayingIcon;
                break;
            case wakeupControlsDeviceType:
                if (wakeupControlsIcon == null)
                {
                    wakeupControlsIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = wakeupControlsIcon;
                break;
            case contactDeviceType:
                if (contactIcon == null)
                {
                    contactIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = contactIcon;
                break;
            // Any type not listed above falls here and gets the shared default field.
            default:
                if (defaultIcon == null)
                {
                    defaultIcon = loadIcon(deviceType, imageSize);
                }
                iconDrawable = defaultIcon;
                break;
        }

        return iconDrawable;
    }

    /**
     * Resolves a resource id from the type, the requested size and the alternate-icon flag, then
     * loads that drawable from the context's resources; it keeps no cache of its own, so callers
     * other than getIcon trigger a new load each time.
     */
    protected Drawable loadIcon(Device.DeviceType deviceType, int imageSize)
    {
        int iconId = Navigator.getDeviceIconResource(deviceType, imageSize, alternateIcons);
        return getContext().getResources().getDrawable(iconId);
    }

    /**
     * Implemented by subclasses to fill the adapter from a room; the comfort adapter, for example,
     * clears the list first and accepts a null room.
     */
    public abstract void loadRoom(Room room);
}
