/*
 * Maps a device's type to the screen that controls it and builds the intent that opens it, logging
 * an analytics event for each device picked. Callers such as DeviceListActivity add their own
 * extras and start the intent. The device id extra set here is the one DeviceActivity requires.
 * FLAG_ACTIVITY_CLEAR_TOP makes an existing copy of the target screen in the task come forward,
 * reaching DeviceActivity.onNewIntent, instead of stacking another copy.
 */
package com.galdetix.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.galdetix.director.Director;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.DeviceType;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
 * Encapsulates the mechanism for deciding which type of device activity
 * to open for a given device, and a set of intent parameters, and
 * package them together into an appropriate Intent.
 */
public class DeviceActivityFactory {

    /**
     * Returns null for a null device, or if an exception is thrown before a case assigns the
     * intent. Otherwise some screen is always chosen, because unmatched types fall to
     * FeatureNotSupportedActivity.
     */
    public static Intent createIntent(Context context, Device device){
        Intent intent = null;
        try {
            if (device != null) {
                DeviceType deviceType = device.getDeviceType();
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("Device_Name", device.getName());
                // The event name is "Submenu " plus the enum constant name, for example "Submenu
                // tvDeviceType", with the device name as a parameter.
                FlurryAgent.logEvent("Submenu "+deviceType.name(), eventMap);

                switch (deviceType) {
                case tvDeviceType:
                    intent = new Intent(context, TVGridActivity.class);
                    break;
                // Cable and satellite boxes share one screen, as do tuners and XM tuners (below)
                // and the four disc and media player types that open DVDGridActivity.
                case cableBoxDeviceType:
                    intent = new Intent(context, CableBoxGridActivity.class);
                    break;
                case satelliteTVDeviceType:
                    intent = new Intent(context, CableBoxGridActivity.class);
                    break;
                case tvChannelsDeviceType:
                    intent = new Intent(context, TVChannelsListActivity.class);
                    break;
                case radioStationsDeviceType:
                    intent = new Intent(context, RadioStationsListActivity.class);
                    break;
                case vcrDeviceType:
                    intent = new Intent(context, VCRGridActivity.class);
                    break;
                case tunerDeviceType:
                    intent = new Intent(context, TunerGridActivity.class);
                    break;
                case dvdPlayerDeviceType:
                    intent = new Intent(context, DVDGridActivity.class);
                    break;
                case discChangerDeviceType:
                    intent = new Intent(context, DVDGridActivity.class);
                    break;
                case cdPlayerDeviceType:
                    intent = new Intent(context, DVDGridActivity.class);
                    break;
                case mediaPlayerDeviceType:
                    intent = new Intent(context, DVDGridActivity.class);
                    break;
                case digitalAudioDeviceType:
                    intent = new Intent(context, MyMusicActivity.class);
                    break;
                case myMoviesDeviceType:
                    intent = new Intent(context, MyMoviesActivity.class);
                    break;
                case ipCamerasDeviceType:
                    intent = new Intent(context, IPCameraListActivity.class);
                    break;
                case zonesDeviceType:
                    intent = new Intent(context, ZoneListActivity.class);
                    break;
                case nowPlayingDeviceType:
                    intent = new Intent(context, MusicNowPlayingActivity.class);
                    break;
                case contactDeviceType:
                    intent = new Intent(context, ContactDevicesActivity.class);
                    break;
                case securitySystemDeviceType:
                    intent = new Intent(context, SecurityDeviceActivity.class);
                    break;
                case wakeupControlsDeviceType:
                    intent = new Intent(context, WakeupControlsActivity.class);
                    break;
                case xmTunerDeviceType:
                    intent = new Intent(context, TunerGridActivity.class);
                    break;
                case iPodDeviceType:
                    intent = new Intent(context, iPodActivity.class);
                    break;
                case webCamDeviceType:
                    intent = new Intent(context, IPCameraActivity.class);
                    // Only web cams carry this extra, so IPCameraActivity can tell which of the
                    // room's cameras to show.
                    intent.putExtra(IPCameraActivity.CAMERA_INDEX_EXTRA, cameraIndex(context, device));
                    break;
                case rhapsodyMusicDeviceType:
                    int screenLayout = context.getResources().getConfiguration().screenLayout;
                    // True on large and xlarge screens, which open the tablet home screen.
                    boolean show51Listen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                    if (show51Listen
                            && (Build.PRODUCT.equalsIgnoreCase("NOOKTablet"))) {
                        show51Listen = false;
                        Ln.v("Recognizing NOOK Tablet as not xlarge!");
                    }
                    if (show51Listen) {
                        intent = new Intent(context, RhapsodyHomeTabletActivity.class);
                    } else {
                        intent = new Intent(context, RhapsodyHomeActivity.class);
                    }
                    break;
                case receiverDeviceType:
                    intent = new Intent(context, ReceiverActivity.class);
                    break;
                case thermostatDeviceType:
                    intent = new Intent(context, ThermostatActivity.class);
                    break;
                default:
                    intent = new Intent(context, FeatureNotSupportedActivity.class);
                    break;
                }
                if (intent != null) {
                    // Set after the switch, so every branch, including the default one, carries
                    // the device id.
                    intent.putExtra("com.galdetix.ui.DeviceId", device.getDeviceId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        } catch(Exception e){
            Ln.e(e);
        }
        return intent;
    }

    /** The camera's place among its room's cameras, by which IPCameraActivity shows it. */
    private static int cameraIndex(Context context, Device device) {
        // The Director comes from the context's RoboGuice injector, and its project gives the
        // device's room.
        Room room = RoboGuice.getInjector(context).getInstance(Director.class).getProject().getRoomById(device.getRoomId());
        for (int i = 0; room != null && i < room.getWebCamCount(); i++) {
            // Compares by identity, not equals. For example, with cameras A, B and C in the room
            // and device B, the result is 1. It is 0 if the room is null or has no match.
            if (room.getWebCam(i) == device) {
                return i;
            }
        }
        return 0;
    }


}
