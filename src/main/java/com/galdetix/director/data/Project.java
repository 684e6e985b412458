/*
 * Describes a project made of sites, buildings, floors and rooms, devices (lights, thermostats and
 * contact devices), lighting scenes and custom button screens, along with a current room, a home
 * room and wakeup controls. Collections are exposed through position getters, getXById lookups,
 * counts and indexOfX methods, though not every collection has all four. Persistence runs through
 * a caller-supplied SQLiteDatabase: load fills the project, save and commit write it back, and the
 * saveX methods each write one category.
 */
package com.galdetix.director.data;

import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.device.ContactDevice;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Light;
import com.galdetix.director.device.Thermostat;
import com.galdetix.director.device.WakeupControls;

/**
 * Extends Flushable, so every project also carries that interface's members.
 */
public abstract interface Project extends Flushable {
	public abstract Room getCurrentRoom();

	public abstract void refresh();

	/**
	 * Button screens are addressed by a room id plus an index, not by one flat position.
	 */
	public abstract CustomButtonScreen getButtonScreen(int roomId, int index);

	/**
	 * Unlike getLightingSceneById, this lookup and getDevice take a load flag and a database
	 * handle alongside the id.
	 */
	public abstract LightingScene getLightingScene(int id, boolean load, SQLiteDatabase db);

	public abstract Site getSite(int index);

	public abstract void load(SQLiteDatabase db);

	public abstract boolean isLoaded();

	public abstract int indexOfBuilding(Building building);

	public abstract int indexOfFloor(Floor floor);

	public abstract int indexOfLightingScene(LightingScene scene);

	public abstract int indexOfRoom(Room room);

	public abstract int indexOfSite(Site site);

	public abstract Site getSiteAt(int index);

	public abstract void save(SQLiteDatabase db);

	public abstract boolean hasChanges();

	public abstract Building getBuildingById(int id);

	public abstract Device getDevice(int id, boolean load, SQLiteDatabase db);

	public abstract boolean commit(SQLiteDatabase db);

	public abstract boolean isModified();

	public abstract Building getBuilding(int index);

	public abstract boolean isConnected();

	public abstract String getProjectName();

	public abstract Floor getFloor(int index);

	public abstract String getDescription();

	public abstract Floor getFloorById(int id);

	public abstract String getAuthor();

	public abstract Room getRoom(int index);

	public abstract String getTitle();

	public abstract Room getRoomById(int id);

	public abstract boolean isValid();

	public abstract boolean saveLightingScenes(SQLiteDatabase db);

	public abstract LightingScene getLightingSceneById(int id);

	public abstract Device getDeviceById(int id);

	public abstract int getRoomCount();

	public abstract boolean saveRooms(SQLiteDatabase db);

	public abstract int getFloorCount();

	public abstract boolean saveButtonScreens(SQLiteDatabase db);

	public abstract CustomButtonScreen getButtonScreenById(int id);

	public abstract int getSiteCount();

	public abstract boolean saveLocations(SQLiteDatabase db);

	public abstract Location getLocation(int id);

	public abstract int getBuildingCount();

	/**
	 * Selects the current site by position.
	 */
	public abstract void setCurrentSite(int index);

	public abstract int getDeviceCount();

	/**
	 * Thermostats, lights and contact devices each have their own position getter and count,
	 * separate from the general device lookups.
	 */
	public abstract Thermostat getThermostat(int index);

	public abstract boolean saveThermostats(SQLiteDatabase db);

	public abstract Thermostat getThermostatById(int id);

	public abstract int getLightCount();

	public abstract Light getLight(int index);

	public abstract Light getLightById(int id);

	public abstract int getContactCount();

	public abstract ContactDevice getContactDevice(int index);

	public abstract int getThermostatCount();

	public abstract Room getHomeRoom();

	public abstract int getLightingSceneCount();

	public abstract int getButtonScreenCount();

	public abstract int getRoomTotal();

	/**
	 * Wakeup controls come as one object for the whole project rather than as a collection.
	 */
	public abstract WakeupControls getWakeupControls();

	public abstract boolean isReady();

	/** The lighting scene at that position, in the order the scenes arrived. */
	public abstract LightingScene getLightingScene(int index);
}
