/*
 * Models one room: it collects the devices, device ids and lighting scenes that arrive for it,
 * sorts the devices into watch, listen, comfort and security lists by type, and reports changes to
 * OnRoomUpdateListener instances. Audio state comes in through handleVariableUpdate, which parses
 * named values into volume, mute, power, source and play state, or passes shuffle, repeat, queue
 * index and queue changes to the DirectorAudioQueue of the digital audio that getDigitalAudio
 * finds. Commands leave as SendToDevice commands addressed with the room's id. A media info
 * request sets a pending flag, which the answer (mediaInfoLoaded) or a ten-second main-thread
 * timeout clears.
 */
package com.galdetix.director.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.galdetix.director.Control4Director;
import com.galdetix.director.Director;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.AudioQueue.OnAudioQueueUpdateListener;
import com.galdetix.director.audio.DirectorAudioQueue;
import com.galdetix.director.audio.Song;
import com.galdetix.director.audio.Song.OnSongUpdateListener;
import com.galdetix.director.broadcast.BroadcastCollection;
import com.galdetix.director.broadcast.RoomBroadcastCollection;
import com.galdetix.director.command.Command;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetDevicesCommand;
import com.galdetix.director.command.GetMediaInfoCommand;
import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.command.GetCamerasCommand;
import com.galdetix.director.device.ContactDevice;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.device.DirectorDigitalAudio;
import com.galdetix.director.device.MyMoviesDevice;
import com.galdetix.director.device.RadioStationsDevice;
import com.galdetix.director.device.TVChannelsDevice;
import com.galdetix.director.video.DirectorVideoLibrary;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.director.device.Light;
import com.galdetix.director.device.WebCam;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import roboguice.util.Ln;

/**
 * A room of the project. Its devices arrive with the room's GetDevices answer; their category
 * lists follow from their types. Listeners hear of every change.
 *
 * Its audio: the room listens to a source (the project's digital audio, with the room's queue on
 * it), at a volume, muted or not, powered or not. Commands go to the room as device commands
 * (PLAY, PAUSE, SKIP_FWD, SKIP_REV, PULSE_VOL_UP/DOWN, START_VOL_UP/DOWN, STOP_VOL_UP/DOWN,
 * MUTE_TOGGLE, ROOM_OFF, SELECT_AUDIO_DEVICE); the room's variables report its state: VOLUME,
 * MUTED, POWER, CURRENT_SOURCE, PLAY_STATE (play, pause, stop), SHUFFLE, REPEAT, QUEUE_INDEX, and
 * QUEUE and MEDIA_INFO, which change when the queue or what plays did and are asked for again.
 */
public class DirectorRoom extends DirectorLocation implements Room {

    /**
     * Category lists are filtered against these sets on each call, so a device whose type is in no
     * set appears only through getDevice and getDeviceById.
     */
    private static final EnumSet<Device.DeviceType> WATCH_TYPES = EnumSet.of(Device.DeviceType.tvDeviceType,
            Device.DeviceType.cableBoxDeviceType, Device.DeviceType.satelliteTVDeviceType, Device.DeviceType.dvdPlayerDeviceType,
            Device.DeviceType.vcrDeviceType, Device.DeviceType.mediaPlayerDeviceType, Device.DeviceType.myMoviesDeviceType,
            Device.DeviceType.tvChannelsDeviceType, Device.DeviceType.projectorDeviceType);
    private static final EnumSet<Device.DeviceType> SECURITY_TYPES = EnumSet.of(Device.DeviceType.securitySystemDeviceType,
            Device.DeviceType.contactDeviceType, Device.DeviceType.ipCamerasDeviceType, Device.DeviceType.webCamDeviceType);
    private static final EnumSet<Device.DeviceType> COMFORT_TYPES = EnumSet.of(Device.DeviceType.thermostatDeviceType,
            Device.DeviceType.poolControlDeviceType, Device.DeviceType.wakeupControlsDeviceType);
    private static final EnumSet<Device.DeviceType> LISTEN_TYPES = EnumSet.of(Device.DeviceType.digitalAudioDeviceType,
            Device.DeviceType.iPodDeviceType, Device.DeviceType.tunerDeviceType, Device.DeviceType.xmTunerDeviceType,
            Device.DeviceType.receiverDeviceType, Device.DeviceType.cdPlayerDeviceType, Device.DeviceType.discChangerDeviceType,
            Device.DeviceType.radioStationsDeviceType, Device.DeviceType.rhapsodyMusicDeviceType, Device.DeviceType.zonesDeviceType,
            Device.DeviceType.nowPlayingDeviceType);

    final Director _director;
    /**
     * Also the lock for notifying: notifyListeners, SongListener and the timeout runnable all call
     * listeners while holding it.
     */
    final LinkedHashSet<OnRoomUpdateListener> updateListeners = new LinkedHashSet<OnRoomUpdateListener>();
    /**
     * Set TRUE by requestMediaInfo and cleared by mediaInfoLoaded, a failed send or the timeout;
     * isBusy and isMediaInfoLoading unbox it. Only requestMediaInfo and the timeout take
     * audioInfoLock when writing it.
     */
    Boolean audioInfoPending = Boolean.FALSE;
    final Object audioInfoLock = new Object();

    private final DirectorProject project;
    private final ArrayList<Device> devices = new ArrayList<Device>();
    /**
     * Kept apart from the device objects: hasDevice answers from this list, so an id can be known
     * here without a device in devices.
     */
    private final ArrayList<Integer> deviceIds = new ArrayList<Integer>();
    private final ArrayList<LightingScene> lightingScenes = new ArrayList<LightingScene>();
    /**
     * One object for the room, reused for each answer; mediaInfoLoaded asks it to load its image.
     */
    private final DirectorRoom$MediaInfoImpl mediaInfo = new DirectorRoom$MediaInfoImpl(this);
    private volatile PlayState playState = PlayState.stopped;
    /**
     * -1 until CURRENT_SOURCE arrives, or after a value that does not parse; isDeviceRoom treats
     * anything not above zero as having no source.
     */
    private volatile int currentDeviceId = -1;
    private volatile int volume;
    private volatile boolean muted;
    private volatile boolean powerOn;
    private volatile boolean mediaInfoLoaded;
    /**
     * One instance, moved from song to song by watchCurrentSong, which removes it from the
     * previous song before adding it to the next.
     */
    private final SongListener songListener = new SongListener(this);
    private Song watchedSong;
    private boolean devicesLoaded;
    private boolean hasAudio;
    private boolean hasVideo;
    private boolean hasMovies;
    private boolean hasBroadcastVideo;
    private boolean hasBroadcastAudio;
    /**
     * Each is created at most once, by its setHas method, and added to devices beside the real
     * devices.
     */
    private MyMoviesDevice moviesDevice;
    private TVChannelsDevice tvChannelsDevice;
    private RadioStationsDevice radioStationsDevice;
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
        // Compares by identity with the project's current room.
        return project.getCurrentRoom() == this;
    }

    /**
     * Adds a device of the room's answer; parseMode 1 is a device list.
     */
    public void addDevice(DirectorDevice device, int parseMode) {
        synchronized (devices) {
            // The same device, by equals, is not added twice; the room id is set only on the first
            // add.
            if (!devices.contains(device)) {
                device.setRoomId(id);
                devices.add(device);
            }
        }
    }

    /** Records a device id of the room's answer, known to the project or not. */
    public void addDeviceId(int deviceId, int parseMode, SQLiteDatabase db) {
        synchronized (deviceIds) {
            // Duplicate ids are ignored; this list is filled apart from devices.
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
        // Listeners hear of the list before the variables request goes out. The request is sent
        // each time loaded becomes true, addressed with the room's own id, so volume, mute and
        // power start from the controller's values.
        devicesLoaded = loaded;
        notifyListeners(Notification.DEVICE_LIST);
        if (loaded) {
            // The room's starting volume, mute and power: its variables, asked for as a device's are.
            com.galdetix.director.command.GetVariablesCommand variables = CommandFactory.GetVariablesProvider.get();
            variables.setDeviceId(id);
            _director.sendCommand(variables);
        }
    }

    /** One of the room's devices changed: its state shows in the room's lists. */
    public void deviceUpdated(Device device) {
        // Any single device change is reported as a change of the whole device list.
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
            // The index is into the full list; an index out of range throws from ArrayList.get.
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
        // Builds a fresh filtered list, in devices order, under the devices lock on each call, so
        // a count call and an index call each see the list as it is at that moment.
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

    @Override
    public int getComfortDeviceCount() {
        return devicesOf(COMFORT_TYPES).size();
    }

    @Override
    public Device getComfortDevice(int index) {
        return devicesOf(COMFORT_TYPES).get(index);
    }

    @Override
    public int getListenDeviceCount() {
        return devicesOf(LISTEN_TYPES).size();
    }

    @Override
    public Device getListenDevice(int index) {
        return devicesOf(LISTEN_TYPES).get(index);
    }

    /** The security devices, with the room's contacts as one Motors/Sensors entry after them. */
    private ArrayList<Device> securityDevices() {
        // Contacts are found by class, removed from the list and replaced by the project's single
        // entry. A room with a security system and two contacts gives [security system, that
        // entry]: a count of 2, not 3.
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
        // Chooses by class rather than by device type, so a ContactDevice of any type counts.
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
    public int getWebCamCount() {
        // Counts webCamDeviceType only; getWebCam casts the same filtered list to WebCam.
        return devicesOf(EnumSet.of(Device.DeviceType.webCamDeviceType)).size();
    }

    @Override
    public WebCam getWebCam(int index) {
        return (WebCam) devicesOf(EnumSet.of(Device.DeviceType.webCamDeviceType)).get(index);
    }

    @Override
    public void loadCameras() {
        GetCamerasCommand command = CommandFactory.GetCamerasProvider.get();
        command.setRoomId(id);
        _director.sendCommand(command);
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
        // currentDeviceId changes at once, before the controller answers; a later CURRENT_SOURCE
        // update overwrites it with the controller's value.
        currentDeviceId = device.getDeviceId();
        sendDeviceCommand("SELECT_DEVICE", SendToDeviceCommand.deviceParam("DEVICE_ID", "INT", currentDeviceId));
    }

    @Override
    public boolean sendCommand(String command) {
        return sendDeviceCommand(command, "");
    }

    private boolean sendDeviceCommand(String command, String params) {
        // Uses the command's default async and retry settings, where sendRoomCommand sets async
        // and turns retry off.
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
        // Created and loaded on the first call under the room's monitor, so concurrent first calls
        // make one collection; the director must be a Control4Director or the cast throws.
        if (tvChannels == null) {
            tvChannels = new RoomBroadcastCollection((Control4Director) _director, id, false);
            tvChannels.load();
        }
        return tvChannels;
    }

    @Override
    public synchronized BroadcastCollection getRadioStations() {
        // Same as getBroadcastCollection, with true in place of false.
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
        // Only the first true adds the device; later calls, true or false, change the flag and
        // leave the device in the list.
        if (hasMovies && moviesDevice == null) {
            moviesDevice = project.injector.getInstance(MyMoviesDevice.class);
            addDevice(moviesDevice, 1);
            notifyListeners(Notification.DEVICE_LIST);
        }
    }

    @Override
    public synchronized VideoLibrary getVideoLibrary() {
        // Created on first use under the room's monitor, and given this room's id before anyone
        // can read it.
        if (videoLibrary == null) {
            videoLibrary = project.injector.getInstance(DirectorVideoLibrary.class);
            videoLibrary.setRoomId(id);
        }
        return videoLibrary;
    }

    /** A room with broadcast video lists its TV channels among its devices (TVChannelsDevice). */
    public void setHasBroadcastVideo(boolean hasBroadcastVideo) {
        this.hasBroadcastVideo = hasBroadcastVideo;
        // Same rule as setHasMovies: only the first true adds the device.
        if (hasBroadcastVideo && tvChannelsDevice == null) {
            tvChannelsDevice = project.injector.getInstance(TVChannelsDevice.class);
            addDevice(tvChannelsDevice, 1);
            notifyListeners(Notification.DEVICE_LIST);
        }
    }

    /** A room with broadcast audio lists its radio stations among its devices (RadioStationsDevice). */
    public void setHasBroadcastAudio(boolean hasBroadcastAudio) {
        this.hasBroadcastAudio = hasBroadcastAudio;
        // Same rule as setHasMovies: only the first true adds the device.
        if (hasBroadcastAudio && radioStationsDevice == null) {
            radioStationsDevice = project.injector.getInstance(RadioStationsDevice.class);
            addDevice(radioStationsDevice, 1);
            notifyListeners(Notification.DEVICE_LIST);
        }
    }

    @Override
    public void addListener(OnRoomUpdateListener listener) {
        synchronized (updateListeners) {
            // A LinkedHashSet keeps the order of adding and drops a second add of the same
            // listener.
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
        // Chosen by class, so a Light of any device type counts.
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
            // Cleared before sending, so getLightingSceneCount reads zero until scenes come back;
            // the caller's listener goes onto the GetDevices command.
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
            // Walks backward, so a removal does not shift scenes still to be checked; every scene
            // with that id goes.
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
        DEVICE_LIST, MEDIA_INFO, VOLUME, MUTE, POWER, SOURCE, PLAY_STATE, BUSY
    }

    private void notifyListeners(Notification notification) {
        // Loops over a copy but keeps the lock, so another thread adding or removing a listener
        // waits. On this thread the lock is reentrant, and the copy keeps the loop valid.
        // MEDIA_INFO falls to the last else.
        synchronized (updateListeners) {
            for (OnRoomUpdateListener listener : new ArrayList<OnRoomUpdateListener>(updateListeners)) {
                try {
                    // if rather than a switch: a switch on the enum would make javac add a class
                    // DirectorRoom$n beside the hand-made ones
                    if (notification == Notification.DEVICE_LIST) {
                        listener.onDeviceListChanged(this);
                    } else if (notification == Notification.VOLUME) {
                        listener.onVolumeChanged(this);
                    } else if (notification == Notification.MUTE) {
                        listener.onMuteChanged(this);
                    } else if (notification == Notification.POWER) {
                        listener.onPowerChanged(this);
                    } else if (notification == Notification.SOURCE) {
                        listener.onCurrentDeviceChanged(this);
                    } else if (notification == Notification.PLAY_STATE) {
                        listener.onPlayStateChanged(this);
                    } else if (notification == Notification.BUSY) {
                        listener.onBusyChanged(this);
                    } else {
                        listener.onMediaInfoChanged(this);
                    }
                } catch (Exception e) {
                    // A failing listener is logged, and those after it are still called.
                    Ln.e(e);
                }
            }
        }
    }

    // Audio

    /** A variable of the room changed: its audio state follows. */
    public void handleVariableUpdate(Variable variable) {
        String name = variable.getName();
        String value = variable.getValue();
        // Looked up once per update; this may scan other rooms' devices. Names not matched below
        // are ignored.
        DirectorAudioQueue queue = (DirectorAudioQueue) getAudioQueue();
        if ("VOLUME".equals(name)) {
            // A value that does not parse keeps the old volume: "abc" leaves 40 at 40, while " 55
            // " becomes 55, since toInt trims.
            volume = toInt(value, volume);
            notifyListeners(Notification.VOLUME);
        } else if ("MUTED".equals(name)) {
            // Only the exact string "1" means on; "true" and "0" both read as off.
            muted = "1".equals(value);
            notifyListeners(Notification.MUTE);
        } else if ("POWER".equals(name)) {
            powerOn = "1".equals(value);
            notifyListeners(Notification.POWER);
        } else if ("CURRENT_SOURCE".equals(name)) {
            // An unparseable source becomes -1, no source.
            currentDeviceId = toInt(value, -1);
            notifyListeners(Notification.SOURCE);
        } else if ("PLAY_STATE".equals(name)) {
            // Case is ignored: "PLAY" and "Play" both mean playing. Any value other than play or
            // pause, null included, means stopped.
            playState = "play".equalsIgnoreCase(value) ? PlayState.playing
                    : "pause".equalsIgnoreCase(value) ? PlayState.paused : PlayState.stopped;
            DirectorDigitalAudio audio = getDigitalAudio();
            // The digital audio's playing flag follows only while it is the room's current source.
            if ((audio != null) && (currentDeviceId == audio.getDeviceId())) audio.setPlaying(playState == PlayState.playing);
            if (queue != null) {
                queue.setState(playState == PlayState.playing ? AudioQueue.QueueState.playState
                        : playState == PlayState.paused ? AudioQueue.QueueState.pausedState : AudioQueue.QueueState.stoppedState);
                queue.notifyQueueChanged();
            }
            notifyListeners(Notification.PLAY_STATE);
        } else if (queue != null && "SHUFFLE".equals(name)) {
            queue.setShuffleState("1".equals(value));
            queue.notifyQueueChanged();
        } else if (queue != null && "REPEAT".equals(name)) {
            queue.setRepeatState("1".equals(value));
            queue.notifyQueueChanged();
        } else if (queue != null && "QUEUE_INDEX".equals(name)) {
            // An unparseable index reaches the queue as -1; the current song is then checked
            // again.
            queue.setCurrentIndex(toInt(value, -1));
            watchCurrentSong(queue);
        } else if (queue != null && "QUEUE".equals(name)) {
            queue.refresh();
        } else if ("MEDIA_INFO".equals(name)) {
            // Any change of this variable asks again for the whole media info.
            requestMediaInfo();
        }
    }

    private static int toInt(String value, int otherwise) {
        try {
            // Null input throws inside the try as well, and gets the fallback.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** Listeners hear onCurrentSongUpdated when the queue's current song changes. */
    private void watchCurrentSong(AudioQueue queue) {
        Song song = queue.getCurrentSong();
        // Returns while the same song object is current, so listeners hear only when it switches;
        // after a switch they are called once at once, even when the new song is null.
        if (song == watchedSong) return;
        if (watchedSong != null) watchedSong.removeUpdateListener(songListener);
        watchedSong = song;
        if (song != null) song.addUpdateListener(songListener);
        songListener.onSongUpdated(song);
    }

    @Override
    public AudioLibrary getAudioLibrary() {
        DirectorDigitalAudio audio = getDigitalAudio();
        return (audio != null) ? audio.getAudioLibrary() : null;
    }

    @Override
    public AudioLibrary getRhapsodyLibrary() {
        return _director.getRhapsody().getLibrary();
    }

    /** The room's own digital audio, else the project's. */
    @Override
    public DirectorDigitalAudio getDigitalAudio() {
        // Looks in this room first, then takes the first digital audio found in any other room in
        // project order; each room's list is locked only while it is scanned.
        synchronized (devices) {
            for (Device device : devices) {
                if (device instanceof DirectorDigitalAudio) return (DirectorDigitalAudio) device;
            }
        }
        for (int i = 0; i < project.getRoomCount(); i++) {
            DirectorRoom room = (DirectorRoom) project.getRoom(i);
            if (room == this) continue;
            synchronized (room.devices) {
                for (Device device : room.devices) {
                    if (device instanceof DirectorDigitalAudio) return (DirectorDigitalAudio) device;
                }
            }
        }
        return null;
    }

    @Override
    public AudioQueue getAudioQueue() {
        DirectorDigitalAudio audio = getDigitalAudio();
        // One queue per room, taken from the shared digital audio by this room's id.
        return (audio != null) ? audio.getAudioQueue(id) : null;
    }

    @Override
    public boolean isAudioQueueLoaded() {
        DirectorAudioQueue queue = (DirectorAudioQueue) getAudioQueue();
        return (queue != null) && queue.isLoaded();
    }

    @Override
    public void loadAudioQueue() {
        DirectorAudioQueue queue = (DirectorAudioQueue) getAudioQueue();
        if (queue != null) {
            // Registers a new QueueListener on each call; it removes itself after the next queue
            // change, so each call gives one room notification.
            queue.addQueueListener(new QueueListener(this));
            queue.refresh();
        }
    }

    @Override
    public void prepareQueue() {
        DirectorDigitalAudio audio = getDigitalAudio();
        // Sends a select only when the digital audio is not already the current source.
        if ((audio != null) && (currentDeviceId != audio.getDeviceId())) selectDigitalAudio();
    }

    @Override
    public boolean selectDigitalAudio() {
        DirectorDigitalAudio audio = getDigitalAudio();
        // Returns false without sending when no digital audio is found.
        return (audio != null) && sendRoomCommand("SELECT_AUDIO_DEVICE",
                DirectorDigitalAudio.param("deviceid", "INTEGER", String.valueOf(audio.getDeviceId())));
    }

    private boolean sendRoomCommand(String command, String params) {
        com.galdetix.director.command.SendToDeviceCommand send = CommandFactory.SendToDeviceProvider.get();
        send.setDeviceId(id);
        send.setCommand(command);
        send.setParams(params);
        // Async and without retry, unlike sendDeviceCommand.
        send.setAsync(true);
        send.setRetryOnFailure(false);
        return _director.sendCommand(send);
    }

    @Override
    public int getSelectedSourceId() {
        return currentDeviceId;
    }

    @Override
    public boolean play() {
        return sendRoomCommand("PLAY", "");
    }

    @Override
    public boolean pause() {
        return sendRoomCommand("PAUSE", "");
    }

    @Override
    public boolean skipForward() {
        return sendRoomCommand("SKIP_FWD", "");
    }

    @Override
    public boolean skipBack() {
        return sendRoomCommand("SKIP_REV", "");
    }

    @Override
    public boolean volumeUp() {
        return sendRoomCommand("PULSE_VOL_UP", "");
    }

    @Override
    public boolean volumeDown() {
        return sendRoomCommand("PULSE_VOL_DOWN", "");
    }

    @Override
    public boolean startRamping(boolean up) {
        return sendRoomCommand(up ? "START_VOL_UP" : "START_VOL_DOWN", "");
    }

    @Override
    public boolean stopRamping(boolean up) {
        return sendRoomCommand(up ? "STOP_VOL_UP" : "STOP_VOL_DOWN", "");
    }

    @Override
    public boolean toggleMute() {
        return sendRoomCommand("MUTE_TOGGLE", "");
    }

    @Override
    public boolean togglePower() {
        // Power goes on by selecting digital audio as the source, not by a power command; the
        // choice rests on the last POWER value received.
        return powerOn ? powerOff() : selectDigitalAudio();
    }

    @Override
    public boolean powerOff() {
        return sendRoomCommand("ROOM_OFF", "");
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPowerOn() {
        return powerOn;
    }

    @Override
    public boolean hasVolumeControl() {
        return isAudioEnabled();
    }

    @Override
    public boolean isAudioEnabled() {
        // True with the hasAudio flag or when any room of the project has a digital audio device,
        // since getDigitalAudio looks past this room.
        return hasAudio || (getDigitalAudio() != null);
    }

    @Override
    public boolean needsMediaInfo() {
        // Once an answer has arrived this stays false; nothing here sets mediaInfoLoaded back.
        return !mediaInfoLoaded;
    }

    @Override
    public boolean isMediaInfoLoading() {
        return audioInfoPending;
    }

    @Override
    public void requestMediaInfo() {
        synchronized (audioInfoLock) {
            // Set before sending, so listeners told BUSY see it; when the send fails the flag
            // drops at once, and BUSY is sent either way.
            audioInfoPending = Boolean.TRUE;
        }
        GetMediaInfoCommand command = CommandFactory.GetMediaInfoProvider.get();
        command.setRoomId(id);
        if (_director.sendCommand(command)) {
            // Posted to the main looper, so the timeout and its listener calls run on the main
            // thread 10,000 ms later, whatever thread sent the request.
            new Handler(Looper.getMainLooper()).postDelayed(new MediaInfoTimeoutRunnable(this), MEDIA_INFO_TIMEOUT_MILLIS);
        } else {
            audioInfoPending = Boolean.FALSE;
        }
        notifyListeners(Notification.BUSY);
    }

    /** The media info answer is in: its cover is asked for and listeners hear of both. */
    public void mediaInfoLoaded() {
        // Written without audioInfoLock; a timeout that runs after this finds the flag false and
        // does nothing.
        audioInfoPending = Boolean.FALSE;
        mediaInfoLoaded = true;
        mediaInfo.loadImage();
        notifyListeners(Notification.MEDIA_INFO);
        notifyListeners(Notification.BUSY);
    }

    private static final long MEDIA_INFO_TIMEOUT_MILLIS = 10000;

    /**
     * These four return constants, whatever the room's devices.
     */
    @Override
    public boolean isQueueHidden() {
        return false;
    }

    @Override
    public boolean isStreamStatusEnabled() {
        return true;
    }

    @Override
    public boolean isShuffleRepeatDisabled() {
        return false;
    }

    @Override
    public boolean isMediaArtClickDisabled() {
        return false;
    }

    @Override
    public boolean isMediaRoom() {
        // True only while the digital audio is the current source. With digital audio id 100:
        // source 100 is a media room, source 57 a device room, and source -1 neither.
        DirectorDigitalAudio audio = getDigitalAudio();
        return (audio != null) && (currentDeviceId == audio.getDeviceId());
    }

    @Override
    public boolean isDeviceRoom() {
        return (currentDeviceId > 0) && !isMediaRoom();
    }

    /**
     * Relays a song update to every room listener as a current-song change.
     */
    private static class SongListener implements Song.OnSongUpdateListener
    {
    	final DirectorRoom room;
	
    	SongListener(DirectorRoom room)
    	{
    		super();
    		this.room = room;
    	}
	
    	@Override
    	public void onSongUpdated(Song song) 
    	{	
    		// send out the changes
    		if (room.updateListeners != null)
    		{
    			// Listeners run while the set is locked, so code that also locks it waits until all
    			// have been called.
    			synchronized(room.updateListeners)
    			{
    				// Walks the live set, not a copy, so listeners called here must not add or
    				// remove room listeners. Nothing catches exceptions: one that is thrown ends
    				// the loop and reaches the caller of onSongUpdated.
    				Iterator iterator = room.updateListeners.iterator();
    				while(iterator.hasNext()) 
    				{	
    					Room.OnRoomUpdateListener listener = (Room.OnRoomUpdateListener) iterator.next();
    					listener.onCurrentSongUpdated(room);
    				}
    			}
    		}
    	}
    }

    /**
     * Forwards a queue change to the room once.
     */
    private static class QueueListener implements AudioQueue.OnAudioQueueUpdateListener
    {
    	final DirectorRoom room;
	
    	QueueListener(DirectorRoom room)
    	{
    		super();
    		this.room = room;
    	}
	
    	@Override
    	public void onQueueChanged(AudioQueue queue) 
    	{
    		// forward all audio updates to the controller
    		room.notifyRoomChanged();
    		// Unregisters after the first change, so each registration yields one notification.
    		queue.removeQueueListener(this);
    	}
    }

    /**
     * Timeout for an audio info request.
     */
    private static class MediaInfoTimeoutRunnable
    implements Runnable
    {
    	final DirectorRoom room;
	
    	MediaInfoTimeoutRunnable(DirectorRoom room)
    	{
    		super();
    		this.room = room;
    	}

    	/**
    	 * Holds audioInfoLock over the check, the reset and the listener calls, so
    	 * requestMediaInfo waits on it while listeners run.
    	 */
    	@Override
    	public void run()
    	{
    		// if we haven't heard from the system assume that it isn't going to respond and reset the state
    		synchronized(room.audioInfoLock)
    		{
    			// Acts only if the request is still pending, so a reply that arrives first turns this
    			// into a no-op.
    			if (room.audioInfoPending)
    			{
    				Ln.v("Timeout on getting audio info state");
				
    				// clear out the busy flag
    				room.audioInfoPending = false;
					
    				// send out the changes
    				if (room.updateListeners != null)
    				{
    					synchronized(room.updateListeners)
    					{
    						// The flag was reset just above, so this logs "Busy: false".
    						Ln.v("Notify listeners of change in busy state. Busy: " + room.isBusy());
								
    						// An exception from one listener is logged and skips the listeners after
    						// it.
    						try 
    						{
    							// Walks the live set, as SongListener does.
    							Iterator iterator = room.updateListeners.iterator();					
    							while(iterator.hasNext()) 
    							{	
    								Room.OnRoomUpdateListener listener = (Room.OnRoomUpdateListener) iterator.next();
    								listener.onBusyChanged(room);
    							}
    						} 
    						catch (Exception e) {Ln.e(e);}
    					}
    				}
    			}
    		}
    	}
    }
}
