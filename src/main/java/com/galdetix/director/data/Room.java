/*
 * Declares the contract a room offers to the rest of the program. A room exposes its devices in
 * two ways: as one full list, and again per category (watch, comfort, listen, security, contact,
 * cameras, lights, lighting scenes). Each count pairs with an indexed getter, so callers loop from
 * 0 to the count minus one. The room also exposes its current device, what that device plays, and
 * its audio and power controls. State changes are announced to each OnRoomUpdateListener added
 * with addListener, and each callback names the room.
 */
package com.galdetix.director.data;

import android.graphics.Bitmap;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.broadcast.BroadcastCollection;
import com.galdetix.director.command.Command;
import com.galdetix.director.device.ContactDevice;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDigitalAudio;

import com.galdetix.director.video.VideoLibrary;
import com.galdetix.director.device.Light;
import com.galdetix.director.device.WebCam;

/**
 * A room of the project: the devices in it, by category, and what it is playing. Listeners hear
 * of its changes.
 */
public interface Room extends Location {

    /**
     * The value getPlayState reports; onPlayStateChanged announces a change of it.
     */
    enum PlayState {
        stopped, playing, paused
    }

    /** What the room is playing now. */
    interface MediaInfo {
        String getTitle();

        String getArtist();

        String getAlbum();

        String getGenre();

        String getSubtitle();

        String getDescription();

        String getCaption();

        String getFooter();

        int getIndex();

        int getState();

        String getMediaType();

        String getSourceId();

        String getSourceType();

        String getChannel();

        String getName();

        String getStatus();

        String getStation();

        /**
         * The artwork is handled apart from the text fields: loadImage starts fetching it,
         * isImageLoading and isImageLoaded report progress, and setImage stores the result.
         */
        Bitmap getImage();

        void setImage(Bitmap image);

        void loadImage();

        boolean isImageLoading();

        boolean isImageLoaded();

        /**
         * Where the room's audio comes from: 0 none known, 1 an iPod, 2 a stream from a phone or
         * computer, 3 line in, 4 the digital audio's queue.
         */
        int getSource();
    }

    /**
     * Each callback passes the room that changed, so one listener can be added to several rooms
     * and still tell them apart.
     */
    interface OnRoomUpdateListener {
        void onFavoritesChanged(Room room);

        void onLightingChanged(Room room);

        void onCurrentDeviceChanged(Room room);

        /** The room's devices, or the state of one of them, changed. */
        void onDeviceListChanged(Room room);

        void onBusyChanged(Room room);

        void onPlayStateChanged(Room room);

        void onWatchSourceChanged(Room room);

        void onMuteChanged(Room room);

        void onVolumeChanged(Room room);

        void onListenSourcesChanged(Room room);

        void onAlertsChanged(Room room);

        void onPowerChanged(Room room);

        void onMediaInfoChanged(Room room);

        void onCurrentSongUpdated(Room room);
    }

    int getId();

    String getName();

    String getDisplayName();

    /** Whether the room is the Navigator's current room. */
    boolean isActive();

    /** All devices of the room. */
    int getDeviceCount();

    /**
     * Index runs from 0 to getDeviceCount() - 1 and covers devices of every category.
     */
    Device getDevice(int index);

    /** The room's device of that id, or null. */
    Device getDeviceById(int id);

    /**
     * The category lists follow the same count-and-index pattern as the full list.
     */
    int getWatchDeviceCount();

    Device getWatchDevice(int index);

    int getComfortDeviceCount();

    Device getComfortDevice(int index);

    int getListenDeviceCount();

    Device getListenDevice(int index);

    int getSecurityDeviceCount();

    Device getSecurityDevice(int index);

    int getContactDeviceCount();

    /**
     * Returns the ContactDevice type, so callers read the contact's state without a cast.
     */
    ContactDevice getContactDevice(int index);

    /** The room's cameras. */
    int getWebCamCount();

    WebCam getWebCam(int index);

    /** Asks the Director for the properties of the room's cameras again. */
    void loadCameras();

    /** The device the room is watching or listening to, or -1. */
    int getCurrentDeviceId();

    /** The device last selected, the same as the current one. */
    int getSelectedDeviceId();

    /** Makes the device the room's current one (SELECT_DEVICE to the room). */
    void selectDevice(Device device, int iconSize);

    /** Sends the command to the room, which passes it to its current device. */
    boolean sendCommand(String command);

    PlayState getPlayState();

    MediaInfo getMediaInfo();

    /**
     * onBusyChanged announces changes to this flag.
     */
    boolean isBusy();

    /** The movies the room can play, loaded from the Director on demand. */
    VideoLibrary getVideoLibrary();
    /** The room's TV channels; the first call loads them. */
    BroadcastCollection getBroadcastCollection();

    /** The room's radio stations; the first call loads them. */
    BroadcastCollection getRadioStations();

    void addListener(OnRoomUpdateListener listener);

    void removeListener(OnRoomUpdateListener listener);

    // Audio: the libraries, the queue and the playback of the room.

    /** The Director's media library, or null when the project has no digital audio. */
    AudioLibrary getAudioLibrary();

    /** The streaming service's library, or null. */
    AudioLibrary getRhapsodyLibrary();

    /** The project's digital audio, or null. */
    DirectorDigitalAudio getDigitalAudio();

    /** The room's queue on the digital audio, or null. */
    AudioQueue getAudioQueue();

    /**
     * Stays false until the queue asked for by loadAudioQueue has arrived.
     */
    boolean isAudioQueueLoaded();

    /** Asks for the room's queue; listeners hear once it is in. */
    void loadAudioQueue();

    /** Before songs are added to the queue: the room listens to the digital audio. */
    void prepareQueue();

    /** The room listens to the digital audio. */
    boolean selectDigitalAudio();

    /** The device the room listens to, or -1. */
    int getSelectedSourceId();

    /**
     * The playback, volume and power calls return a boolean result; the new state itself is
     * reported through callbacks such as onPlayStateChanged, onVolumeChanged, onMuteChanged and
     * onPowerChanged.
     */
    boolean play();

    boolean pause();

    boolean skipForward();

    boolean skipBack();

    boolean volumeUp();

    boolean volumeDown();

    /** Volume goes up (true) or down while held, until stopRamping. */
    boolean startRamping(boolean up);

    /**
     * Takes the same direction as the startRamping call that it ends.
     */
    boolean stopRamping(boolean up);

    boolean toggleMute();

    /** Off when on; on (listening to the digital audio) when off. */
    boolean togglePower();

    boolean powerOff();

    int getVolume();

    boolean isMuted();

    boolean isPowerOn();

    boolean hasVolumeControl();

    boolean isAudioEnabled();

    /**
     * Read together with isMediaInfoLoading, so that requestMediaInfo is called only when info is
     * needed and no request is pending.
     */
    boolean needsMediaInfo();

    boolean isMediaInfoLoading();

    /** Asks what the room plays; listeners hear onMediaInfoChanged once it is in. */
    void requestMediaInfo();

    boolean isQueueHidden();

    boolean isStreamStatusEnabled();

    boolean isShuffleRepeatDisabled();

    boolean isMediaArtClickDisabled();

    int getLightCount();

    Light getLight(int index);

    int getLightingSceneCount();

    /**
     * Index runs from 0 to getLightingSceneCount() - 1. The list is the one filled by
     * loadLightingScenes.
     */
    LightingScene getLightingScene(int index);

    /**
     * Asks the Director for the room's lighting scenes again (GetDevices in parse mode 11); the
     * listener hears when they have arrived.
     */
    void loadLightingScenes(Command.NotificationListener listener);

    /**
     * Takes a scene id, not an index into getLightingScene.
     */
    void removeLightingScene(int sceneId);

    /** The room listens to the digital audio: its media and queue are what it plays. */
    boolean isMediaRoom();

    /** The room watches or listens to a device other than the digital audio. */
    boolean isDeviceRoom();
}
