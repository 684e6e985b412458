/*
 * Supplies an Android adapter view with contact devices and shows each row's device name plus an
 * icon chosen by the device's type and triggered state. Rows come either from the director's whole
 * project or from one room, and the fromProject flag picks the source for every count and lookup,
 * which are read live rather than from ArrayAdapter's own list. registerDevices and
 * unregisterDevices do their work through director.post. getView also registers, refreshes and
 * attaches this adapter as listener for each row it binds. A device update hops to the activity's
 * UI thread, redraws the list and registers the devices again. Failures in counting, binding,
 * registration and update handling are caught and logged with Ln rather than thrown.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.Director;
import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.ContactDevice;
import com.galdetix.director.device.ContactDevice.ContactDeviceType;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.OnDeviceUpdateListener;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

/**
 * The adapter for contact sensors
 */
public class ContactDevicesListAdapter extends ArrayAdapter implements
        OnDeviceUpdateListener
{
    /**
     * Read once in the constructor for the project, then used only by registerDevices and
     * unregisterDevices, which hand their loops to it through post.
     */
    protected final Director director;
    /**
     * Assigned only in the constructor and only when director is non-null. While it is null,
     * project mode makes getCount return 0 and getDevice return null, because the resulting
     * exceptions are caught and logged.
     */
    protected Project project;
    /**
     * Source of rows when fromProject is false; getCount, getDevice and both registration loops
     * index it with the same positions.
     */
    protected final Room room;
    /**
     * Created once from the context and used by getView to inflate a row only when no recycled
     * view is offered.
     */
    private final LayoutInflater inflater;
    /**
     * Used to load icon drawables and, in onDeviceUpdated, cast to an Activity to reach the UI
     * thread; with a non-Activity context, updates are logged instead of redrawn.
     */
    private final Context context;
    // true: list the project's contact devices; false: list only the room's
    final boolean fromProject;

    /**
     * Icon cache with one pair of fields per contact type. getDeviceIcon loads each drawable the
     * first time its type and state are needed, then reuses that same instance for every later
     * row. A field stays null until then, so only the pairs for types actually shown are ever
     * loaded.
     */
    private Drawable fanCloseIcon;
    private Drawable gateOpenIcon;
    private Drawable gateCloseIcon;
    private Drawable drivewayHeaterOpenIcon;
    private Drawable drivewayHeaterCloseIcon;
    private Drawable drapesOpenIcon;
    private Drawable drapesCloseIcon;
    private Drawable garageOpenIcon;
    private Drawable garageCloseIcon;
    private Drawable radiantFloorCloseIcon;
    private Drawable radiantFloorOpenIcon;
    private Drawable sprinklerCloseIcon;
    private Drawable sprinklerOpenIcon;
    private Drawable carbonMonoxideOpenIcon;
    private Drawable carbonMonoxideCloseIcon;
    private Drawable doorbellOpenIcon;
    private Drawable doorbellCloseIcon;
    private Drawable drivewaySensorOpenIcon;
    private Drawable drivewaySensorCloseIcon;
    private Drawable glassBreakOpenIcon;
    private Drawable glassBreakCloseIcon;
    private Drawable heatDetectorOpenIcon;
    private Drawable heatDetectorCloseIcon;
    private Drawable humidityOpenIcon;
    private Drawable humidityCloseIcon;
    private Drawable irBeamOpenIcon;
    private Drawable irBeamCloseIcon;
    private Drawable motionOffIcon;
    private Drawable motionOnIcon;
    private Drawable pressureSensorOpenIcon;
    private Drawable pressureSensorCloseIcon;
    private Drawable smokeDetectorCloseIcon;
    private Drawable smokeDetectorOpenIcon;
    private Drawable waterSensorOpenIcon;
    private Drawable waterSensorClosedIcon;
    private Drawable windowOpenIcon;
    private Drawable windowCloseIcon;
    private Drawable blindsOpenIcon;
    private Drawable blindsCloseIcon;
    private Drawable contactSwitchCloseIcon;
    private Drawable contactSwitchOpenIcon;
    private Drawable relayOpenIcon;
    private Drawable relayCloseIcon;
    private Drawable doorCloseIcon;
    private Drawable doorOpenIcon;
    private Drawable lockCloseIcon;
    private Drawable lockOpenIcon;
    private Drawable pumpOpenIcon;
    private Drawable pumpCloseIcon;
    private Drawable screenDownIcon;
    private Drawable screenUpIcon;
    private Drawable liftOpenIcon;
    private Drawable liftCloseIcon;
    private Drawable fireplaceOpenIcon;
    private Drawable fireplaceCloseIcon;
    private Drawable fountainOpenIcon;
    private Drawable fountainCloseIcon;
    private Drawable fanOpenIcon;
   

    /**
     * Binds the adapter to one room and, through the director, to its project; fromProject decides
     * which of the two every later count and lookup uses.
     */
    public ContactDevicesListAdapter(Context context, Room room, Director director, boolean fromProject)
    {
        // Only the row layout is passed to ArrayAdapter, so the superclass holds an empty list of
        // its own and the overridden getCount, getItem and getView supply all rows.
        super(context, R.layout.sensor_grid_item);
        this.context = context;
        this.room = room;
        this.director = director;
        // A null director leaves project null; registerDevices and unregisterDevices then fail
        // inside director.post, and their outer catch logs it.
        if(director != null)
            project = this.director.getProject();
        inflater = LayoutInflater.from(context);
        this.fromProject = fromProject;
    }

    /**
     * Registers every listed device for events and attaches this adapter as its update listener.
     */
    public void registerDevices()
    {
        // The outer try only covers the call to post itself; the loop runs later, on whatever
        // thread the director runs posted Runnables, so the caller returns before any device is
        // registered.
        try
        {
            director.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // One try wraps the whole loop, so an exception on one device stops the pass
                    // for every device after it; the catch only logs it.
                    try
                    {
                        // Project mode walks indices up to getContactCount(), the same bound
                        // getCount() uses. This keeps the registered devices matching the rows
                        // shown.
                        if (fromProject)
                         {
                             // The count is read once, before the loop starts, and bounds every
                             // index the loop asks for.
                             int ct = project.getContactCount();
                             for (int i = 0; i < ct; i++){
                                        ContactDevice device = project.getContactDevice(i);
                                        if (device != null)
                                        {
                                        	// Event registration is requested only for devices
                                        	// that do not report connected, so a connected device
                                        	// is not registered again on the repeated passes that
                                        	// follow each update.
                                        	if (!device.isConnected()) {
                                        		device.registerForEvents();
                                        	}
                                        	
                                        	 // Refresh is asked only of enabled devices, whether
                                        	 // or not they were just registered.
                                        	 if (device.isEnabled()) {
                                        		device.refresh();
                                        	}
                                        
                                           // The listener is set on every non-null device,
                                           // connected or not; unregisterDevices later clears it
                                           // only if it is still this adapter.
                                           device.setOnDeviceUpdateListener(ContactDevicesListAdapter.this);
                                        }
                             }
                         }
                         else
                         {
                             // Same steps as the project branch, bounded by the room's count,
                             // which is what getCount returns when fromProject is false.
                             int ct = room.getContactDeviceCount();
                             for (int i = 0; i < ct; i++){
                            	 ContactDevice device = room.getContactDevice(i);
                                    if (device != null)
                                    {
                                    	if (!device.isConnected()) {
                                    		device.registerForEvents();
                                    	}
                                    	
                                    	 if (device.isEnabled()) {
                                    		device.refresh();
                                    	}
                                    
                                       device.setOnDeviceUpdateListener(ContactDevicesListAdapter.this);
                                    }
                         }
                     }
                    } catch (Exception e)
                    {
                        Ln.e(e);
                    }
                }
            });
        } catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Counts live on each call instead of caching, so a change in the project or room appears
     * after the next notifyDataSetChanged. Any exception, such as a null project or room, is
     * logged and gives 0, which shows an empty list.
     */
    @Override
    public int getCount()
    {
        int returnCount = 0;
        try
        {
            if (fromProject)
                returnCount = this.project.getContactCount();
            else
                returnCount = this.room.getContactDeviceCount();
        } catch (Exception e)
        {
            Ln.e(e);
        }
        return returnCount;
    }

    /**
     * Returns the ContactDevice itself, or null whenever getDevice fails, so callers must allow
     * for null items.
     */
    @Override
    public Object getItem(int position)
    {
        return getDevice(position);
    }

    /**
     * Public lookup using the same source choice as getCount; any exception from the project or
     * room lookup is logged and turned into a null result instead of being thrown.
     */
    public ContactDevice getDevice(int position)
    {
        ContactDevice device = null;
        try
        {
            if (fromProject)
                device = project.getContactDevice(position);
            else
                device = room.getContactDevice(position);
        } catch (Exception e)
        {
            Ln.e(e);
        }
        return device;
    }

    /**
     * The id is the position itself, so it follows list order and not device identity; a device
     * that moves to another index gets another id.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Binds one row: reuses convertView and its Holder when offered, fills name and icon from the
     * device at this position, then makes sure the device is registered, refreshed if enabled, and
     * reporting to this adapter. The list view calls this for each visible row on every redraw, so
     * those device calls repeat on each redraw as well.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        Holder holder = null;
        try
        {
            // Only a freshly inflated view gets a new Holder stored as its tag; every view this
            // adapter recycles was inflated here first, which is why the else branch can cast the
            // tag to Holder.
            if (view == null)
            {
                holder = new Holder();
                view = inflater.inflate(R.layout.sensor_grid_item, null);
                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else
            {
                holder = (Holder) view.getTag();
            }
            // Looked up through getDevice, so a failed lookup arrives here as null instead of an
            // exception.
            ContactDevice device = getDevice(position);
            // A null device returns the view as inflated or recycled, with its text and image left
            // as they were and no registration done.
            if (device == null)  
                return view;
            // Records which position the row view now shows.
            holder.position = position;
            holder.nameView.setText(device.getName());
            // The icon is recomputed from the device's current state on each bind, so after an
            // update and notifyDataSetChanged the row switches to the other icon of its pair. If
            // getDeviceIcon throws, the catch below skips registration for this row while the name
            // is already set.
            holder.thumbnail.setImageDrawable(getDeviceIcon(device));
            // Same register, refresh and listener steps as registerDevices, but run directly on
            // the thread calling getView instead of through director.post.
            if (!device.isConnected()) {
            	Ln.v("* Registering for events for contact device " + device.getName() + ", from list adapter getView() method since wasn't registered!");
            	device.registerForEvents();
            }
            if (device.isEnabled()) {
            	Ln.v("* Getting Updated info for contact device " + device.getName() + ", from list adapter getView() method since it was dirty!");
            	device.refresh();
            }
            // Makes this adapter the device's listener every time the row is bound, so updates
            // from any visible device reach onDeviceUpdated.
            device.setOnDeviceUpdateListener(this);
        } catch (Exception e)
        {
            Ln.e(e);
        }
        return view;
    }

    /**
     * Chooses a drawable by ContactDeviceType and isTriggered: triggered gives the type's close
     * icon (on for motion, up for screen, closed for water sensor); not triggered gives the open,
     * off or down icon. For example, a triggered garageDoorContactType device loads
     * motors_garage_close on the first call and returns the cached garageCloseIcon on later calls.
     */
    private Drawable getDeviceIcon(ContactDevice device)
    {
        Drawable icon = null;
        ContactDeviceType type = device.getContactDeviceType();

        // Switching on a null type throws NullPointerException, which reaches getView's catch and
        // is logged.
        switch (type)
        {
        // Each case tests isTriggered once and fills at most one of its two fields, so a type
        // whose devices are never triggered never loads its close drawable.
        case doorContactType:
            if (device.isTriggered())
            {
                if(doorCloseIcon == null)
                    doorCloseIcon = context.getResources().getDrawable(R.drawable.motors_door_close);
                icon = doorCloseIcon;
            }
            else
            {
                if(doorOpenIcon == null)
                    doorOpenIcon = context.getResources().getDrawable(R.drawable.motors_door_open);
                icon = doorOpenIcon;
            }
            break;

        case windowContactType:
            if (device.isTriggered())
            {
                if (windowCloseIcon == null)
                    windowCloseIcon = context.getResources().getDrawable(R.drawable.motors_windowcontactsensor_close);
                icon = windowCloseIcon;
            }
            else
            {
                if (windowOpenIcon == null)
                    windowOpenIcon = context.getResources().getDrawable(R.drawable.motors_windowcontactsensor_open);
                icon = windowOpenIcon;
            }
            break;

        case motionSensorContactType:
            if (device.isTriggered())
            {
                if(motionOnIcon == null)
                    motionOnIcon = context.getResources().getDrawable(R.drawable.motors_motion_on);
                icon = motionOnIcon;
            }
            else
            {
                if(motionOffIcon == null)
                    motionOffIcon = context.getResources().getDrawable(R.drawable.motors_motion_off);
                icon = motionOffIcon;
            }
            break;

        case smokeDetectorContactType:
            if (device.isTriggered())
            {
                if(smokeDetectorCloseIcon == null)
                    smokeDetectorCloseIcon = context.getResources().getDrawable(R.drawable.motors_smokedetector_close);
                icon = smokeDetectorCloseIcon;
            }
            else
            {
                if(smokeDetectorOpenIcon == null)
                    smokeDetectorOpenIcon = context.getResources().getDrawable(R.drawable.motors_smokedetector_open);
                icon = smokeDetectorOpenIcon;
            }
            break;

        case heatDetectorContactType:
            if (device.isTriggered())
            {
                if(heatDetectorCloseIcon == null)
                    heatDetectorCloseIcon = context.getResources().getDrawable(R.drawable.motors_heatdetector_close);
                icon = heatDetectorCloseIcon;
            }
            else
            {
                if(heatDetectorOpenIcon == null)
                    heatDetectorOpenIcon = context.getResources().getDrawable(R.drawable.motors_heatdetector_open);
                icon = heatDetectorOpenIcon;
            }
            break;

        case fanContactType:
            if (device.isTriggered())
            {
                if(fanCloseIcon == null)
                    fanCloseIcon = context.getResources().getDrawable(R.drawable.motors_fan_close);
                icon = fanCloseIcon;
            }
            else
            {
                if(fanOpenIcon == null)
                    fanOpenIcon = context.getResources().getDrawable(R.drawable.motors_fan_open);
                icon = fanOpenIcon;
            }
            break;

        case glassBreakContactType:
            if (device.isTriggered())
            {
                if(glassBreakCloseIcon == null)
                    glassBreakCloseIcon = context.getResources().getDrawable(R.drawable.motors_glassbreakdetector_close);
                icon = glassBreakCloseIcon;
            }
            else
            {
                if(glassBreakOpenIcon == null)
                    glassBreakOpenIcon = context.getResources().getDrawable(R.drawable.motors_glassbreakdetector_open);
                icon = glassBreakOpenIcon;
            }
            break;

        case carbonMonoxideContactType:
            if (device.isTriggered())
            {
                if(carbonMonoxideCloseIcon == null)
                    carbonMonoxideCloseIcon = context.getResources().getDrawable(R.drawable.motors_carbonmonoxidedetector_close);
                icon = carbonMonoxideCloseIcon;
            }
            else
            {
                if(carbonMonoxideOpenIcon == null)
                    carbonMonoxideOpenIcon = context.getResources().getDrawable(R.drawable.motors_carbonmonoxidedetector_open);
                icon = carbonMonoxideOpenIcon;
            }
            break;

        case gateContactType:
            if (device.isTriggered())
            {
                if(gateCloseIcon == null)
                    gateCloseIcon = context.getResources().getDrawable(R.drawable.motors_gate_close);
                icon = gateCloseIcon;
            }
            else
            {
                if(gateOpenIcon == null)
                    gateOpenIcon = context.getResources().getDrawable(R.drawable.motors_gate_open);
                icon = gateOpenIcon;
            }
            break;

        case doorLockContactType:
            if (device.isTriggered())
            {
                if(lockCloseIcon == null)
                    lockCloseIcon = context.getResources().getDrawable(R.drawable.motors_lock_close);
                icon = lockCloseIcon;
            }
            else
            {
                if(lockOpenIcon == null)
                    lockOpenIcon = context.getResources().getDrawable(R.drawable.motors_lock_open);
                icon = lockOpenIcon;
            }
            break;

        case blindsContactType:
            if (device.isTriggered())
            {
                if(blindsCloseIcon == null)
                    blindsCloseIcon = context.getResources().getDrawable(R.drawable.motors_blinds_close);
                icon = blindsCloseIcon;
            }
            else
            {
                if(blindsOpenIcon == null)
                    blindsOpenIcon = context.getResources().getDrawable(R.drawable.motors_blinds_open);
                icon = blindsOpenIcon;
            }
            break;

        case drapesContactType:
            if (device.isTriggered())
            {
                if(drapesCloseIcon == null)
                    drapesCloseIcon = context.getResources().getDrawable(R.drawable.motors_drapes_close);
                icon = drapesCloseIcon;
            }
            else
            {
                if(drapesOpenIcon == null)
                    drapesOpenIcon = context.getResources().getDrawable(R.drawable.motors_drapes_open);
                icon = drapesOpenIcon;
            }
            break;
            
        case garageDoorContactType:
            if (device.isTriggered())
            {
                if(garageCloseIcon == null)
                	garageCloseIcon = context.getResources().getDrawable(R.drawable.motors_garage_close);
                icon = garageCloseIcon;
            }
            else
            {
                if(garageOpenIcon == null)
                	garageOpenIcon = context.getResources().getDrawable(R.drawable.motors_garage_open);
                icon = garageOpenIcon;
            }
            break;

        case pumpContactType:
            if (device.isTriggered())
            {
                if(pumpCloseIcon == null)
                    pumpCloseIcon = context.getResources().getDrawable(R.drawable.motors_pump_close);
                icon = pumpCloseIcon;
            }
            else
            {
                if(pumpOpenIcon == null)
                    pumpOpenIcon = context.getResources().getDrawable(R.drawable.motors_pump_open);
                icon = pumpOpenIcon;
            }
            break;

        case radiantFloorContactType:
            if (device.isTriggered())
            {
                if(radiantFloorCloseIcon == null)
                    radiantFloorCloseIcon = context.getResources().getDrawable(R.drawable.motors_radiantfloor_close);
                icon = radiantFloorCloseIcon;
            }
            else
            {
                if(radiantFloorOpenIcon == null)
                	radiantFloorOpenIcon = context.getResources().getDrawable(R.drawable.motors_radiantfloor_open);
                icon = radiantFloorOpenIcon;
            }
            break;

        case fireplaceContactType:
            if (device.isTriggered())
            {
                if(fireplaceCloseIcon == null)
                	fireplaceCloseIcon = context.getResources().getDrawable(R.drawable.motors_fireplace_close);
                icon = fireplaceCloseIcon;
            }
            else
            {
                if(fireplaceOpenIcon == null)
                	fireplaceOpenIcon = context.getResources().getDrawable(R.drawable.motors_fireplace_open);
                icon = fireplaceOpenIcon;
            }
            break;

        case liftContactType:
            if (device.isTriggered())
            {
                if(liftCloseIcon == null)
                	liftCloseIcon = context.getResources().getDrawable(R.drawable.motors_motorizedlift_close);
                icon = liftCloseIcon;
            }
            else
            {
                if(liftOpenIcon == null)
                	liftOpenIcon = context.getResources().getDrawable(R.drawable.motors_motorizedlift_open);
                icon = liftOpenIcon;
            }
            break;

        case drivewaySensorContactType:
            if (device.isTriggered())
            {
                if(drivewaySensorCloseIcon == null)
                	drivewaySensorCloseIcon = context.getResources().getDrawable(R.drawable.motors_drivewaysensor_close);
                icon = drivewaySensorCloseIcon;
            }
            else
            {
                if(drivewaySensorOpenIcon == null)
                	drivewaySensorOpenIcon = context.getResources().getDrawable(R.drawable.motors_drivewaysensor_open);
                icon = drivewaySensorOpenIcon;
            }
            break;

        case drivewayHeaterContactType:
            if (device.isTriggered())
            {
                if(drivewayHeaterCloseIcon == null)
                	drivewayHeaterCloseIcon = context.getResources().getDrawable(R.drawable.motors_drivewayheater_close);
                icon = drivewayHeaterCloseIcon;
            }
            else
            {
                if(drivewayHeaterOpenIcon == null)
                	drivewayHeaterOpenIcon = context.getResources().getDrawable(R.drawable.motors_drivewayheater_open);
                icon = drivewayHeaterOpenIcon;
            }
            break;

        // The screen pair is up and down rather than close and open; a triggered screen shows
        // motors_screen_up.
        case screenContactType:
            if (device.isTriggered())
            {
                if(screenUpIcon == null)
                	screenUpIcon = context.getResources().getDrawable(R.drawable.motors_screen_up);
                icon = screenUpIcon;
            }
            else
            {
                if(screenDownIcon == null)
                	screenDownIcon = context.getResources().getDrawable(R.drawable.motors_screen_down);
                icon = screenDownIcon;
            }
            break;

        case doorbellContactType:
            if (device.isTriggered())
            {
                if(doorbellCloseIcon == null)
                	doorbellCloseIcon = context.getResources().getDrawable(R.drawable.motors_doorbell_close);
                icon = doorbellCloseIcon;
            }
            else
            {
                if(doorbellOpenIcon == null)
                	doorbellOpenIcon = context.getResources().getDrawable(R.drawable.motors_doorbell_open);
                icon = doorbellOpenIcon;
            }
            break;

        case waterSensorContactType:
            if (device.isTriggered())
            {
                if(waterSensorClosedIcon == null)
                	waterSensorClosedIcon = context.getResources().getDrawable(R.drawable.motors_watersensor_closed);
                icon = waterSensorClosedIcon;
            }
            else
            {
                if(waterSensorOpenIcon == null)
                	waterSensorOpenIcon = context.getResources().getDrawable(R.drawable.motors_watersensor_open);
                icon = waterSensorOpenIcon;
            }
            break;

        case sprinklerContactType:
            if (device.isTriggered())
            {
                if(sprinklerCloseIcon == null)
                	sprinklerCloseIcon = context.getResources().getDrawable(R.drawable.motors_sprinklers_close);
                icon = sprinklerCloseIcon;
            }
            else
            {
                if(sprinklerOpenIcon == null)
                	sprinklerOpenIcon = context.getResources().getDrawable(R.drawable.motors_sprinklers_open);
                icon = sprinklerOpenIcon;
            }
            break;

        case fountainContactType:
            if (device.isTriggered())
            {
                if(fountainCloseIcon == null)
                	fountainCloseIcon = context.getResources().getDrawable(R.drawable.motors_fountain_close);
                icon = fountainCloseIcon;
            }
            else
            {
                if(fountainOpenIcon == null)
                	fountainOpenIcon = context.getResources().getDrawable(R.drawable.motors_fountain_open);
                icon = fountainOpenIcon;
            }
            break;

        case humiditySensorContactType:
            if (device.isTriggered())
            {
                if(humidityCloseIcon == null)
                	humidityCloseIcon = context.getResources().getDrawable(R.drawable.motors_humiditysensor_close);
                icon = humidityCloseIcon;
            }
            else
            {
                if(humidityOpenIcon == null)
                	humidityOpenIcon = context.getResources().getDrawable(R.drawable.motors_humiditysensor_open);
                icon = humidityOpenIcon;
            }
            break;

        case irBeamContactType:
            if (device.isTriggered())
            {
                if(irBeamCloseIcon == null)
                	irBeamCloseIcon = context.getResources().getDrawable(R.drawable.motors_irbeam_close);
                icon = irBeamCloseIcon;
            }
            else
            {
                if(irBeamOpenIcon == null)
                	irBeamOpenIcon = context.getResources().getDrawable(R.drawable.motors_irbeam_open);
                icon = irBeamOpenIcon;
            }
            break;
            
        case relayContactType:
            if (device.isTriggered())
            {
                if(relayCloseIcon == null)
                    relayCloseIcon = context.getResources().getDrawable(R.drawable.motors_relay_close);
                icon = relayCloseIcon;
            }
            else
            {
                if(relayOpenIcon == null)
                    relayOpenIcon = context.getResources().getDrawable(R.drawable.motors_relay_open);
                icon = relayOpenIcon;
            }
            break;
            
        case pressureSensorContactType:
            if (device.isTriggered())
            {
                if(pressureSensorCloseIcon == null)
                	pressureSensorCloseIcon = context.getResources().getDrawable(R.drawable.motors_pressuresensor_close);
                icon = pressureSensorCloseIcon;
            }
            else
            {
                if(pressureSensorOpenIcon == null)
                	pressureSensorOpenIcon = context.getResources().getDrawable(R.drawable.motors_pressuresensor_open);
                icon = pressureSensorOpenIcon;
            }
            break;

        // Any enum value without its own case lands here and gets the contact switch pair, so
        // every non-null type leaves icon assigned.
        default:
            if (device.isTriggered())
            {
                if(contactSwitchCloseIcon == null)
                    contactSwitchCloseIcon = context.getResources().getDrawable(R.drawable.motors_contactswitch_close);
                icon = contactSwitchCloseIcon;
            }
            else
            {
                if(contactSwitchOpenIcon == null)
                    contactSwitchOpenIcon = context.getResources().getDrawable(R.drawable.motors_contactswitch_open);
                icon = contactSwitchOpenIcon;
            }
        }

        // The returned Drawable is the shared cached instance, so every row showing this type and
        // state holds the same object.
        return icon;
    }

    /**
     * Unregisters the listed devices from events and detaches this adapter where it is their listener.
     */
    public void unregisterDevices()
    {
        // Work is handed to the director like registerDevices, so devices are released after this
        // method returns, not during the call.
        try
        {
        	director.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                         // Walks the same devices registerDevices would for the same fromProject
                         // value, using counts read when the posted Runnable runs.
                         if (fromProject)
                         {
                             int ct = project.getContactCount();
                             for (int i = 0; i < ct; i++){
                                        ContactDevice device = project.getContactDevice(i);
                                        if (device != null)
                                        {
                                        	// Only devices that report connected are unregistered,
                                        	// the counterpart of the isConnected check in
                                        	// registerDevices.
                                        	if (device.isConnected()) {
                                        		device.unregisterForEvents();
                                        	}
                                            // The listener is cleared only while it is still this
                                            // adapter, so another adapter that has since set
                                            // itself as listener on the same device keeps
                                            // receiving updates.
                                            if (device.getOnDeviceUpdateListener() == ContactDevicesListAdapter.this)
                                                device.setOnDeviceUpdateListener(null);
                                        }
                             }
                         }
                         else
                         {
                             int ct = room.getContactDeviceCount();
                             for (int i = 0; i < ct; i++){
                            	 ContactDevice device = room.getContactDevice(i);
                                        if (device != null)
                                        {
                                        	if (device.isConnected()) {
                                        		device.unregisterForEvents();
                                        	}
                                            if (device.getOnDeviceUpdateListener() == ContactDevicesListAdapter.this)
                                                device.setOnDeviceUpdateListener(null);
                                        }
                                    }
                    } } catch (Exception e)
                    {
                        Ln.e(e);
                    }
                }
            });
        } catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Kept in one final field, so each update hands the same Runnable instance to runOnUiThread.
     */
    private final Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // This must run on the UI thread, which is why onDeviceUpdated routes through
            // runOnUiThread.
            notifyDataSetChanged();
            // Called after the redraw so that every device now in the project or room, including
            // ones added since the last pass, gets registered and this adapter as its listener;
            // the work itself is posted to the director.
            registerDevices();
        }
    };

    /**
     * Any single device update redraws the whole list rather than just that device's row.
     */
    @Override
    public void onDeviceUpdated(Device device)
    {
        try
        {
            // The context must be an Activity for the redraw to happen; otherwise the cast throws
            // ClassCastException, which is logged, and the update is dropped.
            Activity activity = (Activity) context;
            // runOnUiThread runs refreshRunnable at once when already on the UI thread and
            // otherwise queues it for that thread.
            activity.runOnUiThread(refreshRunnable);
        } catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Per-row cache stored as the row view's tag, so getView finds the thumbnail and name views of
     * a recycled row without searching the view tree again.
     */
    class Holder
    {
        public int position;
        ImageView thumbnail;
        TextView nameView;
    }

}
