package com.galdetix.director.data;

import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.Control4Director;
import com.galdetix.director.Director;
import com.galdetix.director.broadcast.BroadcastCollection;
import com.galdetix.director.broadcast.RoomBroadcastCollection;
import com.galdetix.director.command.Command;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetDevicesCommand;
import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.device.ContactDevice;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.device.MyMoviesDevice;
import com.galdetix.director.video.DirectorVideoLibrary;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.director.device.Light;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;

import roboguice.util.Ln;

/**
 * A room of the project. Its devices arrive with the room's GetDevices answer; their category
 * lists follow from their types. Listeners hear of every change.
 */
public class DirectorRoom extends DirectorLocation implements Room {

    private static final EnumSet<Device.DeviceType> WATCH_TYPES = EnumSet.of(Device.DeviceType.tvDeviceType,
            Device.DeviceType.cableBoxDeviceType, Device.DeviceType.satelliteTVDeviceType, Device.DeviceType.dvdPlayerDeviceType,
            Device.DeviceType.vcrDeviceType, Device.DeviceType.mediaPlayerDeviceType, Device.DeviceType.myMoviesDeviceType,
            Device.DeviceType.tvChannelsDeviceType, Device.DeviceType.projectorDeviceType);
    private static final EnumSet<Device.DeviceType> SECURITY_TYPES = EnumSet.of(Device.DeviceType.securitySystemDeviceType,
            Device.DeviceType.contactDeviceType, Device.DeviceType.ipCamerasDeviceType, Device.DeviceType.webCamDeviceType);

    final Director _director;
    final LinkedHashSet<OnRoomUpdateListener> updateListeners = new LinkedHashSet<OnRoomUpdateListener>();
    Boolean audioInfoPending = Boolean.FALSE;

    private final DirectorProject project;
    private final ArrayList<Device> devices = new ArrayList<Device>();
    private final ArrayList<Integer> deviceIds = new ArrayList<Integer>();
    private final ArrayList<LightingScene> lightingScenes = new ArrayList<LightingScene>();
    private final DirectorRoom$MediaInfoImpl mediaInfo = new DirectorRoom$MediaInfoImpl(this);
    private PlayState playState = PlayState.stopped;
    private int currentDeviceId = -1;
    private boolean devicesLoaded;
    private boolean hasAudio;
    private boolean hasVideo;
    private boolean hasMovies;
    private boolean hasBroadcastVideo;
    private boolean hasBroadcastAudio;
    private MyMoviesDevice moviesDevice;
    private DirectorVideoLibrary videoLibrary;
    private RoomBroadcastCollection tvChannels;
    private RoomBroadcastCollection radioStations;

    public DirectorRoom(Director director, DirectorProject project, int id, String name, int floorId) {
        super(id, name, floorId);
        _director = director;
        this.project = project;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isActive() {
        return project.getCurrentRoom() == this;
    }

    /**
     * Adds a device of the room's answer; parseMode 1 is a device list.
     */
    public void addDevice(DirectorDevice device, int parseMode) {
        synchronized (devices) {
            if (!devices.contains(device)) {
                device.setRoomId(id);
                devices.add(device);
            }
        }
    }

    /** Records a device id of the room's answer, known to the project or not. */
    public void addDeviceId(int deviceId, int parseMode, SQLiteDatabase db) {
        synchronized (deviceIds) {
            if (!deviceIds.contains(deviceId)) {
                deviceIds.add(deviceId);
            }
        }
    }

    public void addLightingScene(LightingScene scene) {
        synchronized (lightingScenes) {
            if (!lightingScenes.contains(scene)) {
                lightingScenes.add(scene);
            }
        }
    }

    public boolean hasDevice(int deviceId) {
        synchronized (deviceIds) {
            return deviceIds.contains(deviceId);
        }
    }

    public boolean isDevicesLoaded() {
        return devicesLoaded;
    }

    void setDevicesLoaded(boolean loaded) {
        devicesLoaded = loaded;
        notifyListeners(Notification.DEVICE_LIST);
    }

    /** One of the room's devices changed: its state shows in the room's lists. */
    public void deviceUpdated(Device device) {
        notifyListeners(Notification.DEVICE_LIST);
    }

    @Override
    public int getDeviceCount() {
        synchronized (devices) {
            return devices.size();
        }
    }

    @Override
    public Device getDevice(int index) {
        synchronized (devices) {
            return devices.get(index);
        }
    }

    @Override
    public Device getDeviceById(int deviceId) {
        synchronized (devices) {
            for (Device device : devices) {
                if (device.getDeviceId() == deviceId) {
                    return device;
                }
            }
        }
        return null;
    }

    private ArrayList<Device> devicesOf(EnumSet<Device.DeviceType> types) {
        ArrayList<Device> list = new ArrayList<Device>();
        synchronized (devices) {
            for (Device device : devices) {
                if (types.contains(device.getDeviceType())) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    @Override
    public int getWatchDeviceCount() {
        return devicesOf(WATCH_TYPES).size();
    }

    @Override
    public Device getWatchDevice(int index) {
        return devicesOf(WATCH_TYPES).get(index);
    }

    /** The security devices, with the room's contacts as one Motors/Sensors entry after them. */
    private ArrayList<Device> securityDevices() {
        ArrayList<Device> list = devicesOf(SECURITY_TYPES);
        ArrayList<ContactDevice> contacts = contactDevices();
        if (!contacts.isEmpty()) {
            list.removeAll(contacts);
            list.add(project.getContactDevicesDevice());
        }
        return list;
    }

    @Override
    public int getSecurityDeviceCount() {
        return securityDevices().size();
    }

    @Override
    public Device getSecurityDevice(int index) {
        return securityDevices().get(index);
    }

    private ArrayList<ContactDevice> contactDevices() {
        ArrayList<ContactDevice> list = new ArrayList<ContactDevice>();
        synchronized (devices) {
            for (Device device : devices) {
                if (device instanceof ContactDevice) {
                    list.add((ContactDevice) device);
                }
            }
        }
        return list;
    }

    @Override
    public int getContactDeviceCount() {
        return contactDevices().size();
    }

    @Override
    public ContactDevice getContactDevice(int index) {
        return contactDevices().get(index);
    }

    @Override
    public int getCurrentDeviceId() {
        return currentDeviceId;
    }

    @Override
    public int getSelectedDeviceId() {
        return currentDeviceId;
    }

    @Override
    public void selectDevice(Device device, int iconSize) {
        currentDeviceId = device.getDeviceId();
        sendDeviceCommand("SELECT_DEVICE", SendToDeviceCommand.deviceParam("DEVICE_ID", "INT", currentDeviceId));
    }

    @Override
    public boolean sendCommand(String command) {
        return sendDeviceCommand(command, "");
    }

    private boolean sendDeviceCommand(String command, String params) {
        SendToDeviceCommand sendCommand = CommandFactory.SendToDeviceProvider.get();
        sendCommand.setDeviceId(id);
        sendCommand.setCommand(command);
        sendCommand.setParams(params);
        return _director.sendCommand(sendCommand);
    }

    @Override
    public PlayState getPlayState() {
        return playState;
    }

    @Override
    public Room.MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public boolean isBusy() {
        return audioInfoPending;
    }

    @Override
    public synchronized BroadcastCollection getBroadcastCollection() {
        if (tvChannels == null) {
            tvChannels = new RoomBroadcastCollection((Control4Director) _director, id, false);
            tvChannels.load();
        }
        return tvChannels;
    }

    @Override
    public synchronized BroadcastCollection getRadioStations() {
        if (radioStations == null) {
            radioStations = new RoomBroadcastCollection((Control4Director) _director, id, true);
            radioStations.load();
        }
        return radioStations;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    /** A room with movies lists the movie library among its devices (MyMoviesDevice). */
    public void setHasMovies(boolean hasMovies) {
        this.hasMovies = hasMovies;
        if (hasMovies && moviesDevice == null) {
            moviesDevice = project.injector.getInstance(MyMoviesDevice.class);
            addDevice(moviesDevice, 1);
            notifyListeners(Notification.DEVICE_LIST);
        }
    }

    @Override
    public synchronized VideoLibrary getVideoLibrary() {
        if (videoLibrary == null) {
            videoLibrary = project.injector.getInstance(DirectorVideoLibrary.class);
            videoLibrary.setRoomId(id);
        }
        return videoLibrary;
    }

    public void setHasBroadcastVideo(boolean hasBroadcastVideo) {
        this.hasBroadcastVideo = hasBroadcastVideo;
    }

    public void setHasBroadcastAudio(boolean hasBroadcastAudio) {
        this.hasBroadcastAudio = hasBroadcastAudio;
    }

    @Override
    public void addListener(OnRoomUpdateListener listener) {
        synchronized (updateListeners) {
            updateListeners.add(listener);
        }
    }

    @Override
    public void removeListener(OnRoomUpdateListener listener) {
        synchronized (updateListeners) {
            updateListeners.remove(listener);
        }
    }

    @Override
    public int getLightCount() {
        return lights().size();
    }

    @Override
    public Light getLight(int index) {
        return lights().get(index);
    }

    private ArrayList<Light> lights() {
        ArrayList<Light> list = new ArrayList<Light>();
        synchronized (devices) {
            for (Device device : devices) {
                if (device instanceof Light) {
                    list.add((Light) device);
                }
            }
        }
        return list;
    }

    @Override
    public int getLightingSceneCount() {
        synchronized (lightingScenes) {
            return lightingScenes.size();
        }
    }

    @Override
    public LightingScene getLightingScene(int index) {
        synchronized (lightingScenes) {
            return lightingScenes.get(index);
        }
    }

    @Override
    public void loadLightingScenes(Command.NotificationListener listener) {
        synchronized (lightingScenes) {
            lightingScenes.clear();
        }
        GetDevicesCommand command = CommandFactory.GetDevicesProvider.get();
        command.setRoomId(id);
        command.setParseMode(11);
        command.setNotificationListener(listener);
        _director.sendCommand(command);
    }

    @Override
    public void removeLightingScene(int sceneId) {
        synchronized (lightingScenes) {
            for (int i = lightingScenes.size() - 1; i >= 0; i--) {
                if (lightingScenes.get(i).getSceneId() == sceneId) {
                    lightingScenes.remove(i);
                }
            }
        }
    }

    /** The room's media changed. */
    void notifyRoomChanged() {
        notifyListeners(Notification.MEDIA_INFO);
    }

    private enum Notification {
        DEVICE_LIST, MEDIA_INFO
    }

    private void notifyListeners(Notification notification) {
        synchronized (updateListeners) {
            for (OnRoomUpdateListener listener : updateListeners) {
                try {
                    if (notification == Notification.DEVICE_LIST) {
                        listener.onDeviceListChanged(this);
                    } else {
                        listener.onMediaInfoChanged(this);
                    }
                } catch (Exception e) {
                    Ln.e(e);
                }
            }
        }
    }
}
