package com.galdetix.director.audio;

import java.util.Vector;

/**
 * Controls the zones in a Control4 system.
 * <p>
 * Typically, you access a <code>ZoneManager</code> from the {@link Controller}
 * object for your Control4 system. For example, to register a listener to be 
 * notified when zones change:
 * 
 * <pre>
 * control4Director.getController().getZoneManager().setUpdateListener(this);
 * 
 * protected void onDestroy() {
 * 	control4Director.getController().getZoneManager().setUpdateListener(null);
 * 	super.onDestroy();
 * }
 * 
 * public void onZoneManagerUpdated(ZoneManager zoneManager) {
 * 	// handle the update
 * 	...
 * }
 * </pre>
 * 
 * @see com.galdetix.director.audio.ZoneManager.OnZoneManagerUpdateListener
 */
public interface ZoneManager {
	/**
	 * Returns false when nothing was sent, including null or empty input.
	 */
	boolean addRoomsToZone(Vector<Integer> roomIds, Zone zone);
	Zone getZoneAt(int index);
	Zone getZoneById(int zoneId);
	Zone getZoneByRoomId(int roomId);
	int getZoneCount();
	OnZoneManagerUpdateListener getUpdateListener();
	boolean isEventsRegistered();
	boolean isZonesLoaded();
	boolean isZonesRefreshing();
	/**
	 * Returns false while a refresh is already in progress.
	 */
	boolean refreshZones();
	boolean registerEvents();
	boolean removeRoomsFromZone(Vector<Integer> roomIds, Zone zone);
	/**
	 * Holds a single listener, so setting one replaces the previous one, and passing null stops
	 * notifications.
	 */
	void setUpdateListener(OnZoneManagerUpdateListener updateListener);
	boolean turnAllZonesOff();
	boolean unregisterEvents();

	public interface OnZoneManagerUpdateListener {
		void onZoneManagerUpdated(ZoneManager zoneManager);
	}
}
