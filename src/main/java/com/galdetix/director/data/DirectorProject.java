/*
 * Builds and holds the project the Director reports. addLocation hangs sites, buildings, floors
 * and rooms under a root node with id 0 and also files each into a list by kind; addDevice makes
 * devices through the Guice injector and keys them by id; lighting scenes sit in their own map,
 * read from and written to the media database. Most methods synchronize on the project, so reads
 * do not interleave with addLocation, addDevice or flush. The lists and linked maps keep insertion
 * order, which is the order the index-based getters expose.
 */
package com.galdetix.director.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.Director;
import com.galdetix.director.device.ContactDevice;
import com.galdetix.director.device.ContactDevicesDevice;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.device.Light;
import com.galdetix.director.device.Thermostat;
import com.galdetix.director.device.WakeupControls;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The home's project as the Director gave it on this connection: the location tree under a root
 * (location 0), the devices by id, and the lighting scenes, which are also kept in the media
 * database.
 */
public class DirectorProject implements Project {

    @Inject
    Director _director;

    @Inject
    Injector injector;

    /**
     * Id 0, no name until setProjectName, parent id -1; the same object stays in place across
     * flush.
     */
    private final DirectorLocation root = new DirectorLocation(0, null, -1);
    /**
     * Every location by id, the root under 0; addLocation looks parents up here, so a parent has
     * to be added before its children to be found.
     */
    private final HashMap<Integer, DirectorLocation> locations = new HashMap<Integer, DirectorLocation>();
    private final ArrayList<DirectorSite> sites = new ArrayList<DirectorSite>();
    private final ArrayList<DirectorBuilding> buildings = new ArrayList<DirectorBuilding>();
    private final ArrayList<DirectorFloor> floors = new ArrayList<DirectorFloor>();
    private final ArrayList<DirectorRoom> rooms = new ArrayList<DirectorRoom>();
    /**
     * Linked maps keep the order in which devices and scenes were first added, which getDeviceAt
     * and the index-based scene methods rely on.
     */
    private final LinkedHashMap<Integer, DirectorDevice> devices = new LinkedHashMap<Integer, DirectorDevice>();
    private final LinkedHashMap<Integer, LightingScene> lightingScenes = new LinkedHashMap<Integer, LightingScene>();
    private final ArrayList<CustomButtonScreen> buttonScreens = new ArrayList<CustomButtonScreen>();
    private ContactDevicesDevice contactDevicesDevice;
    /**
     * Volatile, as isLoaded, isReady and isValid read it without the lock.
     */
    private volatile boolean loaded;
    private volatile Room currentRoom;
    /**
     * Index into sites used by getHomeRoom, which clamps values past the end to the last site.
     */
    private int currentSite;

    public DirectorProject() {
        // Registers the root so getLocation(0) finds it and a location whose parent id is 0 hangs
        // under it.
        locations.put(0, root);
    }

    public void setProjectName(String name) {
        // Same package, so the root's protected name is set directly; getProjectName, getTitle and
        // getDescription all return it.
        root.name = name;
    }

    /** Adds a location below its parent (the root when the parent is unknown). */
    public synchronized void addLocation(DirectorLocation location) {
        // An unknown parent id, such as a room whose floor has not been added yet, puts the
        // location under the root at level 1 instead, and a later floor does not move it.
        DirectorLocation parent = locations.get(location.getParentId());
        (parent != null ? parent : root).addChild(location);
        locations.put(location.getId(), location);
        // Other kinds go into the tree and the id map only.
        if (location instanceof DirectorSite) {
            sites.add((DirectorSite) location);
        } else if (location instanceof DirectorBuilding) {
            buildings.add((DirectorBuilding) location);
        } else if (location instanceof DirectorFloor) {
            floors.add((DirectorFloor) location);
        } else if (location instanceof DirectorRoom) {
            rooms.add((DirectorRoom) location);
        }
    }

    public DirectorRoom createRoom(int id, String name, int floorId) {
        // Only creates the room; it joins the tree and the room list once passed to addLocation.
        return new DirectorRoom(_director, this, id, name, floorId);
    }

    /** Makes a device of the given class, with the app's injections, and adds it. */
    public synchronized DirectorDevice addDevice(Class<? extends DirectorDevice> type, int id, String name, int roomId) {
        // The type needs a constructor Guice can use; an id already present is replaced in the map
        // but keeps its earlier position.
        DirectorDevice device = injector.getInstance(type);
        device.setId(id);
        device.setName(name);
        device.setRoomId(roomId);
        devices.put(id, device);
        return device;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setCurrentRoom(Room room) {
        currentRoom = room;
    }

    public void markDevicesLoaded(DirectorRoom room) {
        room.setDevicesLoaded(true);
    }

    /** Whether every room has had its devices listed. */
    public synchronized boolean isDevicesLoaded() {
        // A project without rooms counts as loaded.
        for (DirectorRoom room : rooms) {
            if (!room.isDevicesLoaded()) {
                return false;
            }
        }
        return true;
    }

    public void markLightingScenesLoaded(DirectorRoom room) {
    }

    public synchronized void clearLightingScenes() {
        lightingScenes.clear();
    }

    @Override
    public Room getCurrentRoom() {
        return currentRoom;
    }

    @Override
    public void refresh() {
    }

    @Override
    public synchronized void flush() {
        // Removes each child from a copy of the list so the loop never changes the list it walks;
        // the removed nodes keep their parent links.
        for (DirectorLocation location : new ArrayList<DirectorLocation>(root.children)) {
            root.children.remove(location);
        }
        locations.clear();
        // The root goes back after the clear so id 0 is still found.
        locations.put(0, root);
        sites.clear();
        buildings.clear();
        floors.clear();
        rooms.clear();
        devices.clear();
        lightingScenes.clear();
        buttonScreens.clear();
        // currentSite is left as it was, so getHomeRoom keeps using the same site index after a
        // flush.
        currentRoom = null;
        loaded = false;
    }

    public synchronized void addButtonScreen(CustomButtonScreen screen) {
        buttonScreens.add(screen);
    }

    @Override
    public synchronized CustomButtonScreen getButtonScreen(int roomId, int index) {
        int n = 0;
        for (CustomButtonScreen screen : buttonScreens) {
            // n counts only that room's screens, so index is per room: with screens for rooms 5,
            // 7, 5, index 1 of room 5 is the third screen.
            if (screen.getRoomId() == roomId && n++ == index) {
                return screen;
            }
        }
        return null;
    }

    @Override
    public synchronized CustomButtonScreen getButtonScreenById(int id) {
        for (CustomButtonScreen screen : buttonScreens) {
            if (screen.getId() == id) {
                return screen;
            }
        }
        return null;
    }

    @Override
    public synchronized int getButtonScreenCount() {
        // Counts the screens of every room, not of one room.
        return buttonScreens.size();
    }

    /**
     * The scene of that id; when it isn't known yet and load is set, it is read from the media
     * database's lighting_scenes table.
     */
    @Override
    public synchronized LightingScene getLightingScene(int id, boolean load, SQLiteDatabase db) {
        LightingScene scene = lightingScenes.get(id);
        // Without load or a database only the map is consulted; a missing row leaves the result
        // null and caches nothing.
        if (scene == null && load && db != null) {
            // The id is bound as a string argument to the lighting_scene_id test, and only name
            // and version are read.
            Cursor c = db.query("lighting_scenes", new String[] { "name", "version" }, "lighting_scene_id = ?",
                    new String[] { String.valueOf(id) }, null, null, null);
            try {
                if (c.moveToFirst()) {
                    scene = injector.getInstance(LightingScene.class);
                    scene.setId(id);
                    scene.setName(c.getString(0));
                    scene.setVersion(c.getInt(1));
                    // Cached, so later calls for this id skip the query.
                    lightingScenes.put(id, scene);
                }
            } finally {
                // Closed in finally so the cursor is released even when reading a column throws.
                c.close();
            }
        }
        return scene;
    }

    @Override
    public synchronized LightingScene getLightingScene(int index) {
        // Copies the values into a list on each call to reach one by position; an index out of
        // range throws.
        return new ArrayList<LightingScene>(lightingScenes.values()).get(index);
    }

    @Override
    public synchronized LightingScene getLightingSceneById(int id) {
        return lightingScenes.get(id);
    }

    @Override
    public synchronized int indexOfLightingScene(LightingScene scene) {
        return new ArrayList<LightingScene>(lightingScenes.values()).indexOf(scene);
    }

    @Override
    public synchronized int getLightingSceneCount() {
        return lightingScenes.size();
    }

    @Override
    public synchronized boolean saveLightingScenes(SQLiteDatabase db) {
        for (LightingScene scene : lightingScenes.values()) {
            android.content.ContentValues values = new android.content.ContentValues(2);
            // db.replace runs an insert-or-replace with the id and the name for each scene.
            values.put("lighting_scene_id", scene.getSceneId());
            values.put("name", scene.getName());
            db.replace("lighting_scenes", null, values);
        }
        return true;
    }

    @Override
    public synchronized Site getSite(int index) {
        return sites.get(index);
    }

    @Override
    public Site getSiteAt(int index) {
        return getSite(index);
    }

    @Override
    public synchronized int getSiteCount() {
        return sites.size();
    }

    @Override
    public synchronized int indexOfSite(Site site) {
        return sites.indexOf(site);
    }

    @Override
    public void setCurrentSite(int index) {
        currentSite = index;
    }

    @Override
    public synchronized Building getBuilding(int index) {
        return buildings.get(index);
    }

    @Override
    public synchronized Building getBuildingById(int id) {
        DirectorLocation location = locations.get(id);
        return location instanceof Building ? (Building) location : null;
    }

    @Override
    public synchronized int getBuildingCount() {
        return buildings.size();
    }

    @Override
    public synchronized int indexOfBuilding(Building building) {
        return buildings.indexOf(building);
    }

    @Override
    public synchronized Floor getFloor(int index) {
        return floors.get(index);
    }

    @Override
    public synchronized Floor getFloorById(int id) {
        DirectorLocation location = locations.get(id);
        return location instanceof Floor ? (Floor) location : null;
    }

    @Override
    public synchronized int getFloorCount() {
        return floors.size();
    }

    @Override
    public synchronized int indexOfFloor(Floor floor) {
        return floors.indexOf(floor);
    }

    @Override
    public synchronized Room getRoom(int index) {
        return rooms.get(index);
    }

    @Override
    public synchronized Room getRoomById(int id) {
        DirectorLocation location = locations.get(id);
        return location instanceof Room ? (Room) location : null;
    }

    @Override
    public synchronized int getRoomCount() {
        return rooms.size();
    }

    @Override
    public int getRoomTotal() {
        return getRoomCount();
    }

    @Override
    public synchronized int indexOfRoom(Room room) {
        return rooms.indexOf(room);
    }

    /** The room to start in: the first room of the current site. */
    @Override
    public synchronized Room getHomeRoom() {
        for (DirectorRoom room : rooms) {
            // With no sites every room qualifies, so the first room wins; otherwise a room wins
            // when its level-1 ancestor is the current site, and currentSite 3 with two sites
            // picks the second site.
            if (sites.isEmpty() || room.getParent(1) == sites.get(Math.min(currentSite, sites.size() - 1))) {
                return room;
            }
        }
        return null;
    }

    /** The location of that id; 0 is the project's root, above the sites. */
    @Override
    public synchronized Location getLocation(int id) {
        // Any kind of location; null for an unknown id.
        return locations.get(id);
    }

    @Override
    public synchronized Device getDevice(int id, boolean load, SQLiteDatabase db) {
        return devices.get(id);
    }

    @Override
    public synchronized Device getDeviceById(int id) {
        Device device = devices.get(id);
        // Falls back to the lighting scenes, so a scene's id is found here when no device has it.
        return device != null ? device : lightingScenes.get(id);
    }

    @Override
    public synchronized int getDeviceCount() {
        return devices.size();
    }

    /** The device at that place, in the order the project listed them. */
    public synchronized Device getDeviceAt(int index) {
        // Copies the values on each call; an index out of range throws.
        return new ArrayList<DirectorDevice>(devices.values()).get(index);
    }

    /**
     * Builds a new filtered list on each call, in device order, so every count, index and id
     * getter below walks all devices.
     */
    private synchronized <T> ArrayList<T> devicesOf(Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        for (DirectorDevice device : devices.values()) {
            if (type.isInstance(device)) {
                list.add(type.cast(device));
            }
        }
        return list;
    }

    /**
     * Matches on getDeviceId rather than the map key; null when none matches.
     */
    private static <T extends Device> T byId(ArrayList<T> list, int id) {
        for (T device : list) {
            if (device.getDeviceId() == id) {
                return device;
            }
        }
        return null;
    }

    @Override
    public Thermostat getThermostat(int index) {
        // Index i means the i-th thermostat among the devices, not the i-th device.
        return devicesOf(Thermostat.class).get(index);
    }

    @Override
    public Thermostat getThermostatById(int id) {
        return byId(devicesOf(Thermostat.class), id);
    }

    @Override
    public int getThermostatCount() {
        return devicesOf(Thermostat.class).size();
    }

    @Override
    public Light getLight(int index) {
        return devicesOf(Light.class).get(index);
    }

    @Override
    public Light getLightById(int id) {
        return byId(devicesOf(Light.class), id);
    }

    @Override
    public int getLightCount() {
        return devicesOf(Light.class).size();
    }

    @Override
    public ContactDevice getContactDevice(int index) {
        return devicesOf(ContactDevice.class).get(index);
    }

    @Override
    public int getContactCount() {
        return devicesOf(ContactDevice.class).size();
    }

    /** The entry that stands for all contacts of a room in its security list. */
    public synchronized ContactDevicesDevice getContactDevicesDevice() {
        // Made on first call and kept, flush included.
        if (contactDevicesDevice == null) {
            contactDevicesDevice = injector.getInstance(ContactDevicesDevice.class);
        }
        return contactDevicesDevice;
    }

    @Override
    public WakeupControls getWakeupControls() {
        ArrayList<WakeupControls> list = devicesOf(WakeupControls.class);
        // The first WakeupControls in device order, or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public String getProjectName() {
        return root.name;
    }

    @Override
    public String getTitle() {
        return root.name;
    }

    @Override
    public String getDescription() {
        return root.name;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public boolean isValid() {
        // Loaded alone is not enough: a project with no rooms is not valid.
        return loaded && !rooms.isEmpty();
    }

    @Override
    public boolean isConnected() {
        // False when no Director was injected or it reports no connection.
        return _director != null && _director.isConnected();
    }

    /**
     * The project comes from the Director on each connection; only its lighting scenes are kept
     * in the media database (see saveLightingScenes and getLightingScene).
     */
    @Override
    public void load(SQLiteDatabase db) {
    }

    @Override
    public void save(SQLiteDatabase db) {
        saveLightingScenes(db);
    }

    @Override
    public boolean commit(SQLiteDatabase db) {
        return saveLightingScenes(db);
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean saveRooms(SQLiteDatabase db) {
        // The room, location, button screen and thermostat saves write nothing and return true.
        return true;
    }

    @Override
    public boolean saveLocations(SQLiteDatabase db) {
        return true;
    }

    @Override
    public boolean saveButtonScreens(SQLiteDatabase db) {
        return true;
    }

    @Override
    public boolean saveThermostats(SQLiteDatabase db) {
        return true;
    }
}
