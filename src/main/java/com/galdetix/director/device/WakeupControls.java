/*
 * Keeps the rooms' wake-up settings and the scenes they can run, and rebuilds both from XML
 * whenever the SCENES or SETTINGS variable arrives. Wake-up changes go out as device commands
 * keyed by room id. handleVariableUpdate parses the XML into fresh lists and swaps them in, after
 * which the lookups and the registered update listeners see the new state. ACTIVE is read straight
 * from the variables. The local lists change only when the settings variables come back, not when
 * a command is sent.
 */
package com.galdetix.director.device;

import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.Variable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import roboguice.util.Ln;

/**
 * The wake-ups of the rooms: each room's setting (enabled, time, the scene to run) and the scenes
 * to choose from. Both come as XML in variables: &lt;scene id="" name=""/&gt; elements, and
 * &lt;setting room="" enabled="0|1" hour="" minute="" scene=""/&gt; elements. A change is sent to
 * the Director, which answers with the changed settings.
 */
public class WakeupControls extends DirectorDevice {

    public static final int SCENES = 1301;
    public static final int SETTINGS = 1302;
    public static final int ACTIVE = 1303;

    /**
     * Replaced as a whole on each update and never edited in place; objects returned earlier keep
     * their old values, while the lookup methods see the new list.
     */
    private ArrayList<WakeupScene> scenes = new ArrayList<WakeupScene>();
    private ArrayList<WakeupSetting> settings = new ArrayList<WakeupSetting>();
    /**
     * Copy-on-write, so listeners may be added or removed, even from inside a callback, while
     * notifyDeviceUpdated is walking the list.
     */
    private final CopyOnWriteArrayList<OnDeviceUpdateListener> listeners = new CopyOnWriteArrayList<OnDeviceUpdateListener>();

    /** A scene a wake-up can run. */
    public static class WakeupScene {
        public String id;
        public String name;
    }

    /** A room's wake-up; hour and minute as the Director sends them. */
    public static class WakeupSetting {
        public int roomId;
        public boolean enabled;
        public String hour;
        public String minute;
        public String sceneId;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.wakeupControlsDeviceType;
    }

    @Override
    public void initialize() {
        super.initialize();
        refresh();
    }

    @Override
    public void refresh() {
        requestVariables();
    }

    public void addUpdateListener(OnDeviceUpdateListener listener) {
        // addIfAbsent keeps a listener from being registered, and so called, twice.
        listeners.addIfAbsent(listener);
    }

    public void removeUpdateListener(OnDeviceUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void notifyDeviceUpdated() {
        super.notifyDeviceUpdated();
        // Runs after the base notification, passing this device to each listener registered here.
        for (OnDeviceUpdateListener listener : listeners) {
            listener.onDeviceUpdated(this);
        }
    }

    @Override
    public void handleVariableUpdate(Variable var, boolean batchOperationInProgress) {
        // Only SCENES and SETTINGS are parsed; every variable, these included, then goes on to the
        // base class.
        if (var.getId() == SCENES) {
            ArrayList<WakeupScene> list = new ArrayList<WakeupScene>();
            for (String[] item : readItems(var.getValue(), "scene", "id", "name")) {
                WakeupScene scene = new WakeupScene();
                scene.id = item[0];
                scene.name = item[1];
                list.add(scene);
            }
            // Swapped in only after the whole XML is read, so a lookup never sees a half-built
            // list; after an XML error, the list holds the elements read before it.
            scenes = list;
        } else if (var.getId() == SETTINGS) {
            ArrayList<WakeupSetting> list = new ArrayList<WakeupSetting>();
            for (String[] item : readItems(var.getValue(), "setting", "room", "enabled", "hour", "minute", "scene")) {
                WakeupSetting setting = new WakeupSetting();
                // item[0] is the room attribute; enabled is true only for exactly "1", and hour
                // and minute stay as the strings sent.
                setting.roomId = Integer.parseInt(item[0]);
                setting.enabled = "1".equals(item[1]);
                setting.hour = item[2];
                setting.minute = item[3];
                setting.sceneId = item[4];
                list.add(setting);
            }
            settings = list;
        }
        // The lists are already replaced at this point, so whatever the base class does with the
        // update finds the new state.
        super.handleVariableUpdate(var, batchOperationInProgress);
    }

    /** The named attributes of each element of that tag. */
    private static ArrayList<String[]> readItems(String xml, String tag, String... attributes) {
        ArrayList<String[]> items = new ArrayList<String[]>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null value is parsed as an empty string; with no elements, the result is an empty
            // list whether or not the parser complains.
            parser.setInput(new StringReader(xml != null ? xml : ""));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The tag is matched case-insensitively at any depth; attribute names are looked
                // up exactly as given, with no namespace.
                if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase(tag)) {
                    String[] item = new String[attributes.length];
                    for (int i = 0; i < attributes.length; i++) {
                        // A missing attribute leaves null in its slot, and each array holds the
                        // attributes in the order asked for, e.g. item[1] is name for scenes.
                        item[i] = parser.getAttributeValue(null, attributes[i]);
                    }
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // A parse error is logged and ends the loop; items read before the error are still
            // returned.
            Ln.e(e);
        }
        return items;
    }

    /** The wake-ups have entries to show: scenes to run. */
    public int getEntryCount() {
        return scenes.size();
    }

    public int getSceneCount() {
        return scenes.size();
    }

    /** The scene at that place, or null when there is none. */
    public WakeupScene getScene(int index) {
        return index >= 0 && index < scenes.size() ? scenes.get(index) : null;
    }

    public WakeupScene getSceneById(String sceneId) {
        for (WakeupScene scene : scenes) {
            if (scene.id.equals(sceneId)) {
                return scene;
            }
        }
        return null;
    }

    /** The room's setting, or null when the room has none. */
    public WakeupSetting getSetting(int roomId) {
        for (WakeupSetting setting : settings) {
            if (setting.roomId == roomId) {
                return setting;
            }
        }
        return null;
    }

    /** A wake-up is running now. */
    public boolean isActive() {
        return "1".equals(getVariableValue(ACTIVE));
    }

    /** Stops the running wake-up. */
    public void deactivate() {
        sendCommand("DEACTIVATE");
    }

    /** Asks the Director for the room's setting again. */
    public void requestSetting(int roomId) {
        sendDeviceCommand("GET_WAKEUP", false, true, roomParam(roomId));
    }

    public void enableWakeup(int roomId) {
        sendDeviceCommand("ENABLE_WAKEUP", false, true, roomParam(roomId));
    }

    public void disableWakeup(int roomId) {
        sendDeviceCommand("DISABLE_WAKEUP", false, true, roomParam(roomId));
    }

    /**
     * Sets the room's wake-up. time is "hour:minute" of a 24-hour day ("7:05", "7:5"); a time
     * outside the day is not sent.
     */
    public boolean setWakeup(String time, String sceneId, int roomId, boolean enabled) {
        // "7:05" gives hour 7 and minute 5. "7" has no parts[1], and that index error, like a
        // non-number, is caught as a RuntimeException and gives false.
        String[] parts = time.split(":");
        int hour, minute;
        try {
            hour = Integer.parseInt(parts[0].trim());
            minute = Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return false;
        }
        // Checked after parsing, so "7:05:30" parses its first two parts and is then refused for
        // having three; "24:00" and "7:60" fall outside the day.
        if (parts.length != 2 || hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            return false;
        }
        // The parameters are concatenated deviceParam strings in room, hour, minute, scene,
        // enabled order; enabled goes as 1 or 0.
        return sendDeviceCommand("SET_WAKEUP", false, true, roomParam(roomId)
                + SendToDeviceCommand.deviceParam("HOUR", "INT", hour) + SendToDeviceCommand.deviceParam("MINUTE", "INT", minute)
                + SendToDeviceCommand.deviceParam("SCENE_ID", "STRING", sceneId)
                + SendToDeviceCommand.deviceParam("ENABLED", "INT", enabled ? 1 : 0));
    }

    private static String roomParam(int roomId) {
        return SendToDeviceCommand.deviceParam("ROOM_ID", "INT", roomId);
    }
}
