/*
 * Ties the screens to the Director: it starts connections, follows reconnects and keeps the
 * project's current room. start() connects the system saved in preferences; the listener
 * registered in the constructor then sets the current room when devices load and ends a reconnect
 * when the Director connects or fails. reconnect() and the Director's callbacks share the
 * reconnecting flag, so only reconnects that were asked for here report back. Room changes go
 * through setCurrentRoom, which tells the NavigatorListeners.
 */
package com.galdetix.myhome.navigator;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.myhome.R;
import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the screens stand on: the Director it serves, the project the Director loaded and the
 * current room. start() connects the selected system; once its devices are loaded, the project's
 * home room becomes the current room. Listeners hear of room changes and reconnects on the main
 * thread.
 */
@Singleton
public class Navigator {

    /** The overview video that the welcome screen's card opens. */
    public static final String VIDEO_OVERVIEW_URL = "http://www.vendor.example/video/overview";

    /**
     * Of these callbacks, this class itself calls onReconnectStarted, onReconnectFinished and
     * onCurrentRoomChanged.
     */
    public interface NavigatorListener {
        void onViewModeChanged(int viewMode, String expandedRoomId);

        boolean onNavigate(int viewMode, String contentId);

        void onReconnectStarted();

        void onReconnectFinished(boolean wasConnected);

        void onReconnectCanceled();

        void onCurrentRoomChanged(Room oldRoom, Room newRoom);
    }

    private final Director director;
    private final PreferenceService preferences;
    private final Application application;
    /**
     * Copy-on-write, so each loop runs over a snapshot and a listener may remove itself during its
     * own callback; addIfAbsent keeps duplicates out.
     */
    private final CopyOnWriteArrayList<NavigatorListener> listeners = new CopyOnWriteArrayList<NavigatorListener>();
    /**
     * Set by start and by setActive, and read by isStarted.
     */
    private volatile boolean started;
    /**
     * Set by reconnect and cleared by the Director's connect callbacks, so it is volatile.
     */
    private volatile boolean reconnecting;
    /**
     * Read only in start, so turning it off does not stop openDirector or reconnect.
     */
    private boolean autoConnect = true;
    private int resumedActivities;

    /**
     * Of the Director's callbacks, only devices loaded, connected and connect failed do anything.
     */
    private final Director.DirectorListener directorListener = new Director.DirectorListener() {
        @Override
        public void onDevicesLoaded() {
            // The room is found again by id in the project, because after a reload the project
            // holds new room objects. If the room with the current id still exists, that object
            // becomes current; if it is gone, or no room was current, the home room is used.
            Room current = getCurrentRoom();
            Room room = current != null ? getProject().getRoomById(current.getId()) : null;
            setCurrentRoom(room != null ? room : getProject().getHomeRoom());
        }

        @Override
        public void onConnected() {
            // Connections that reconnect() did not start tell no one. The flag is cleared before
            // the listeners run, so a listener that calls reconnect again sets it anew.
            if (reconnecting) {
                reconnecting = false;
                for (NavigatorListener listener : listeners) {
                    listener.onReconnectFinished(true);
                }
            }
        }

        @Override
        public void onConnectFailed() {
            if (reconnecting) {
                reconnecting = false;
                for (NavigatorListener listener : listeners) {
                    listener.onReconnectFinished(false);
                }
            }
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onAuthenticated() {
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onReconnecting() {
        }

        @Override
        public void onDisconnected(boolean willRetry) {
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onVersionReceived(String serverVersion) {
        }

        @Override
        public void onProjectLoaded() {
        }

        @Override
        public void onProjectChanged() {
        }

        @Override
        public void onRoomsLoaded() {
        }

        @Override
        public void onRoomsUpdated() {
        }

        @Override
        public void onDevicesUpdated() {
        }

        @Override
        public void onVariablesLoaded() {
        }

        @Override
        public void onNetworkChanged() {
        }

        @Override
        public void onItemsRetrieved() {
        }
    };

    @Inject
    public Navigator(Director director, PreferenceService preferences, Application application) {
        this.director = director;
        this.preferences = preferences;
        this.application = application;
        // Registered once, when the singleton is built, and never removed.
        director.addListener(directorListener);
    }

    /**
     * Connects the selected system, unless auto-connect is off or the Director is connected or
     * connecting already.
     */
    public void start() {
        // Marked started even when no connect follows.
        started = true;
        if (autoConnect && !director.isConnected() && !director.isConnecting()) {
            // A null system means none was ever selected, and then nothing is connected.
            Control4System system = preferences.loadSelectedSystem(application.getContentResolver());
            if (system != null) {
                director.connect(system);
            }
        }
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /** A screen came to the front; paired with activityPaused. */
    public void activityResumed() {
        resumedActivities++;
    }

    public void activityPaused() {
        resumedActivities--;
    }

    /** Opens the overview video in an app that can show it; without one the user is told so. */
    public void showVideoOverview() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // Application context, not from an Activity.
            application.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO_OVERVIEW_URL))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // The toast shows the title and the message joined by ": ".
            Toast.makeText(application, application.getString(R.string.welcome_video_title) + ": "
                    + application.getString(R.string.welcome_video_msg), Toast.LENGTH_LONG).show();
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The flag is set before director.reconnect() runs, so even an immediate onConnected sees it
     * and reports back.
     */
    public void reconnect() {
        reconnecting = true;
        for (NavigatorListener listener : listeners) {
            listener.onReconnectStarted();
        }
        director.reconnect();
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public Director getDirector() {
        return director;
    }

    public DirectorProject getProject() {
        return director.getProject();
    }

    public SQLiteDatabase getDatabase() {
        return director.getDatabase();
    }

    /** The project's root: every site, and so every room, is below it. */
    public Location getRootLocation() {
        return getProject().getLocation(0);
    }

    public Room getCurrentRoom() {
        return getProject().getCurrentRoom();
    }

    /**
     * Rooms are compared by reference, so passing the current room object again tells no one,
     * while the project is updated in every case. Passing null after a room tells the listeners
     * (old, null).
     */
    public void setCurrentRoom(Room room) {
        Room old = getCurrentRoom();
        getProject().setCurrentRoom(room);
        if (old != room) {
            for (NavigatorListener listener : listeners) {
                listener.onCurrentRoomChanged(old, room);
            }
        }
    }

    public void addListener(NavigatorListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(NavigatorListener listener) {
        listeners.remove(listener);
    }

    /** Marks the Navigator started or not; the home hub starts it again (start()). */
    public void setActive(boolean active) {
        // Only the flag changes; nothing connects or disconnects here.
        started = active;
    }

    /** Connects again to the Director's current system. */
    public void openDirector() {
        // Unlike start, this ignores autoConnect and whether the Director is already connected.
        director.connect(director.getCurrentSystem());
    }

    /**
     * The icon of a device type in the device lists. The lists come in one size and one set here,
     * so size and alternate pick nothing else.
     */
    public static int getDeviceIconResource(Device.DeviceType deviceType, int size, boolean alternate) {
        // deviceType must not be null, because a switch on a null enum throws
        // NullPointerException. Several types share one icon, and any type not listed falls back
        // to the generic device icon.
        switch (deviceType) {
            case tvDeviceType:
            case projectorDeviceType:
                return R.drawable.watch_tv;
            case cableBoxDeviceType:
                return R.drawable.watch_cable;
            case satelliteTVDeviceType:
                return R.drawable.watch_satellite;
            case dvdPlayerDeviceType:
            case mediaPlayerDeviceType:
                return R.drawable.watch_dvd;
            case discChangerDeviceType:
                return R.drawable.watch_discchanger;
            case vcrDeviceType:
                return R.drawable.watch_vcr;
            case myMoviesDeviceType:
                return R.drawable.watch_movies;
            case tvChannelsDeviceType:
                return R.drawable.watch_channels;
            case iPodDeviceType:
                return R.drawable.listen_ipod;
            case tunerDeviceType:
                return R.drawable.listen_amfmtuner;
            case xmTunerDeviceType:
                return R.drawable.listen_xmtuner;
            case cdPlayerDeviceType:
                return R.drawable.listen_audiocd;
            case digitalAudioDeviceType:
            case rhapsodyMusicDeviceType:
            case nowPlayingDeviceType:
                return R.drawable.listen_digitalaudio;
            case receiverDeviceType:
                return R.drawable.listen_receiver;
            case zonesDeviceType:
                return R.drawable.listen_zones;
            case radioStationsDeviceType:
                return R.drawable.radio_stations;
            case securitySystemDeviceType:
                return R.drawable.security_securitysystem;
            case webCamDeviceType:
            case ipCamerasDeviceType:
                return R.drawable.security_camera;
            case poolControlDeviceType:
                return R.drawable.more_pool;
            case wakeupControlsDeviceType:
                return R.drawable.more_wakeups;
            case thermostatDeviceType:
                return R.drawable.comfort_thermostat;
            default:
                return R.drawable.btnico_device;
        }
    }

    /** Lets the current room go, without telling the listeners; setCurrentRoom names the next one. */
    public void releaseCurrentRoom() {
        // Because no one is told, the next setCurrentRoom sees no old room and reports (null,
        // room).
        getProject().setCurrentRoom(null);
    }
}
