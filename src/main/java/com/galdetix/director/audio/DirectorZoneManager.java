/*
 * Keeps a local copy of the controller's zones and sends zone commands through the injected
 * Control4Director. refreshZones asks for the zone list and sets a refreshing flag, which a timer
 * clears after 25 seconds unless setZonesRefreshing(false) clears it first. addZone, removeZone
 * and clearZones maintain two indexes: one keyed by zone id and one keyed by room id.
 * registerEvents subscribes to four controller events and then enables events; unregisterEvents
 * sends the four matching unsubscribes. Most command methods return false when no director is
 * injected, and they log and return false on an exception.
 */
package com.galdetix.director.audio;

import com.galdetix.director.Control4Director;
import com.galdetix.director.command.AllZonesOffCommand;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetZonesCommand;
import com.galdetix.director.command.JoinRoomsToZoneCommand;
import com.galdetix.director.command.RegisterEventListenerCommand;
import com.galdetix.director.command.RemoveRoomsFromZoneCommand;
import com.galdetix.director.command.UnregisterEventListenerCommand;
import com.galdetix.director.data.HashIndex;
import com.galdetix.director.data.Room;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import roboguice.util.Ln;

@Singleton
public class DirectorZoneManager implements ZoneManager {
	
	/**
	 * Injected by Guice and used for every send. When it is null, the command methods return
	 * false, except registerEvents once it is already registered.
	 */
	@Inject protected Control4Director _director;

	/**
	 * Set only through setZonesLoaded; addZone, removeZone and clearZones leave it unchanged.
	 */
	protected boolean zonesLoaded = false;
	/**
	 * Lock checked by refreshZones, which refuses a second refresh while it is true.
	 */
	protected boolean zonesRefreshing = false;
	/**
	 * Set true before the subscriptions are sent, so a call made in the meantime skips them. It
	 * ends as the OR of the send results.
	 */
	protected boolean eventsRegistered = false;
	
	/**
	 * Created on the first addZone, so it is null until then; the getters treat null as no zones.
	 */
	protected HashIndex<Integer, DirectorZone> zonesById;
	/**
	 * Maps each room id to the zone holding it. A room id found in two zones points to whichever
	 * zone was added last.
	 */
	protected HashIndex<Integer, DirectorZone> zonesByRoomId;
	
	protected OnZoneManagerUpdateListener updateListener = null;

	/**
	 * Created on demand for the refresh timeout, and cancelled and dropped when the lock is
	 * cleared.
	 */
	protected Timer timer;
	/**
	 * Only the most recently scheduled task may clear the lock; older tasks check against this
	 * field and do nothing.
	 */
	protected TimerTask refreshTimerTask;

	public DirectorZoneManager() {
		zonesLoaded = false;
		zonesRefreshing = false;
		eventsRegistered = false;
	}
	
	public void setZonesLoaded(boolean loaded) {
		zonesLoaded = loaded;
	}
	
	// Passing true also starts a time-out that clears the lock again; passing false
	// cancels the timer.
	public synchronized void setZonesRefreshing(boolean refreshing) {
		zonesRefreshing = refreshing;

		// Cancelling the old task first means each call restarts the 25-second window instead of
		// stacking timeouts.
		if (refreshTimerTask != null) {
			refreshTimerTask.cancel();
		}

		if (refreshing) {
			if (timer == null) {
				timer = new Timer();
			}

			refreshTimerTask = new TimerTask() {
				public void run() {
					synchronized (DirectorZoneManager.this) {
						// Runs on the timer thread, so it takes the same monitor as this method.
						// The identity check stops a stale task from clearing a lock that a later
						// refresh has set.
						if (refreshTimerTask == this) {
							setZonesRefreshing(false);
						}
					}
				}
			};

			// timeout after 25 seconds
			timer.schedule(refreshTimerTask, 25000);
		} else {
			// A cancelled java.util.Timer cannot schedule again, so the field is nulled and the
			// next true creates a fresh Timer.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	@Override
	public boolean isZonesLoaded() { return zonesLoaded; }
	@Override
	public boolean isZonesRefreshing() { return zonesRefreshing; }
	@Override
	public boolean isEventsRegistered() { return eventsRegistered; }
	
	@Override
	public boolean refreshZones() {
		try {
			if (_director == null) {
				return false;
			}
			
			if (zonesRefreshing) {
				// already refreshing
				return false;
			}

			// set the lock
			setZonesRefreshing(true);
			
			GetZonesCommand cmd = CommandFactory.GetZonesProvider.get();
	
			// On success the lock stays set until setZonesRefreshing(false) is called or the
			// 25-second task clears it.
			boolean result = _director.sendCommand(cmd);
			
			// if the command didn't work, we can just reset the lock
			if (!result) {
				setZonesRefreshing(false);
			}
			
			return result;
		}
		catch (Exception ex) {
			// If the exception comes after the lock was set, the lock stays until the timeout
			// clears it.
			Ln.e(ex);
		}
		
		return false;
	}
	
	/** The controller's device id, whose events tell of zone changes. */
	public static final int CONTROLLER_ID = 100002;

	protected static final int ZONE_EVENT_TYPE_66 		= 66;
	protected static final int ZONE_EVENT_TYPE_67 		= 67;
	protected static final int ZONE_EVENT_TYPE_68 		= 68;
	protected static final int ZONE_EVENT_TYPE_69 		= 69;
	    
	@Override
	public boolean registerEvents() {
		// Starts true so that a call made when events are already registered returns true without
		// sending anything.
		boolean triedSubscribe = true;
		boolean triedEnable = false;

		try {
			if (!eventsRegistered) {
				if (_director == null) {
					return false;
				}
				
				eventsRegistered = true;
				
				int controllerId = CONTROLLER_ID;
				RegisterEventListenerCommand regEvCmd1 = CommandFactory.RegisterEventListenerProvider.get();
				regEvCmd1.setDeviceId(controllerId);
				regEvCmd1.setEventId(ZONE_EVENT_TYPE_66);
				// The first send is assigned and the rest are ORed in. Over all five sends,
				// including enable, the result is true if any one succeeded.
				triedSubscribe = _director.sendCommand(regEvCmd1);
				
				RegisterEventListenerCommand regEvCmd2 = CommandFactory.RegisterEventListenerProvider.get();
				regEvCmd2.setDeviceId(controllerId);
				regEvCmd2.setEventId(ZONE_EVENT_TYPE_68);
				triedSubscribe |= _director.sendCommand(regEvCmd2);
				
				RegisterEventListenerCommand regEvCmd3 = CommandFactory.RegisterEventListenerProvider.get();
				regEvCmd3.setDeviceId(controllerId);
				regEvCmd3.setEventId(ZONE_EVENT_TYPE_67);
				triedSubscribe |= _director.sendCommand(regEvCmd3);
				
				RegisterEventListenerCommand regEvCmd4 = CommandFactory.RegisterEventListenerProvider.get();
				regEvCmd4.setDeviceId(controllerId);
				regEvCmd4.setEventId(ZONE_EVENT_TYPE_69);
				triedSubscribe |= _director.sendCommand(regEvCmd4);
				
				triedEnable |= _director.sendCommand(CommandFactory.EnableEventsProvider.get());
				
				triedSubscribe |= triedEnable;
				// Left false only when every send failed, so the next call retries them all.
				eventsRegistered = triedSubscribe;
			}
		}
		catch (Exception ex) {
			Ln.e(ex);
			// Reset so that a later call sends the subscriptions again.
			eventsRegistered = false;
			return false;
		}
		
		return triedSubscribe;
	}

	@Override
	public boolean unregisterEvents() {
		boolean result = false;
		
		try {
			if (_director == null) {
				return false;
			}
			
			UnregisterEventListenerCommand unregEvCmd1 = CommandFactory.UnregisterEventListenerProvider.get();
			unregEvCmd1.setDeviceId(CONTROLLER_ID);
			unregEvCmd1.setEventId(ZONE_EVENT_TYPE_66);
			// result becomes true if any of the four unsubscribe sends succeeded.
			result |= _director.sendCommand(unregEvCmd1);
			
			UnregisterEventListenerCommand unregEvCmd2 = CommandFactory.UnregisterEventListenerProvider.get();
			unregEvCmd2.setDeviceId(CONTROLLER_ID);
			unregEvCmd2.setEventId(ZONE_EVENT_TYPE_68);
			result |= _director.sendCommand(unregEvCmd2);
			
			UnregisterEventListenerCommand unregEvCmd3 = CommandFactory.UnregisterEventListenerProvider.get();
			unregEvCmd3.setDeviceId(CONTROLLER_ID);
			unregEvCmd3.setEventId(ZONE_EVENT_TYPE_67);
			result |= _director.sendCommand(unregEvCmd3);

			UnregisterEventListenerCommand unregEvCmd4 = CommandFactory.UnregisterEventListenerProvider.get();
			unregEvCmd4.setDeviceId(CONTROLLER_ID);
			unregEvCmd4.setEventId(ZONE_EVENT_TYPE_69);
			result |= _director.sendCommand(unregEvCmd4);

			// Cleared whatever the send results were, so registerEvents will subscribe again next
			// time.
			eventsRegistered = false;
		}
		catch (Exception ex) {
			Ln.e(ex);
			
			eventsRegistered = false;
			
			return false;
		}
		
		return result;
	}
	
	@Override
	public int getZoneCount() {
		return (zonesById != null) ? zonesById.size() : 0;
	}

	@Override
	public Zone getZoneAt(int index) {
		return (zonesById != null) ? zonesById.getAt(index) : null;
	}
	
	@Override
	public Zone getZoneById(int zoneId) {
		return (zonesById != null) ? zonesById.get(zoneId) : null;
	}
	@Override
	public boolean addRoomsToZone(Vector<Integer> roomIds, Zone zone) {
		try {
			if (_director == null) {
				return false;
			}
			
			// False here means no command was sent.
			if (zone == null || roomIds == null || roomIds.size() == 0) {
				return false;
			}

			// only send the rooms that aren't already in the zone
			
			StringBuilder sb = null;
			// Example: roomIds [5, 7, 9] with 7 already in the zone builds "5,9". If all are
			// already members, sb stays null and nothing is sent.
			for (int roomId: roomIds) {
				if (zone.getRoomById(roomId) == null) {
					if (sb == null) {
						// The int constructor argument only sets the builder's starting capacity;
						// the id itself is added by the append.
						sb = new StringBuilder(roomId);
						sb.append(roomId);
					}
					else {
						sb.append(",");
						sb.append(roomId);
					}
				}
			}
			
			if (sb == null) {
				return false;
			}
			
			JoinRoomsToZoneCommand cmd = CommandFactory.JoinRoomsToZoneProvider.get();
			cmd.setZoneId(zone.getId());
			// Room ids are sent as one comma-separated string.
			cmd.setRoomIds(sb.toString());
		
			return _director.sendCommand(cmd);
		}
		catch (Exception ex) {
			Ln.e(ex);
		}
		
		return false;
	}

	@Override
	public boolean removeRoomsFromZone(Vector<Integer> roomIds, Zone zone) {
		try {
			if (_director == null) {
				return false;
			}
			
			if (zone == null || roomIds == null || roomIds.size() == 0) {
				return false;
			}
			
			// only send the rooms that are currently in the zone
			
			StringBuilder sb = null;
			// Mirrors addRoomsToZone: [5, 7, 9] with only 7 in the zone sends "7", and with none
			// of them in the zone nothing is sent.
			for (int roomId: roomIds) {
				if (zone.getRoomById(roomId) != null) {
					if (sb == null) {
						sb = new StringBuilder();
						sb.append(roomId);
					}
					else {
						sb.append(",");
						sb.append(roomId);
					}
				}
			}
			
			if (sb == null) {
				return false;
			}
			
			RemoveRoomsFromZoneCommand cmd = CommandFactory.RemoveRoomsFromZoneProvider.get();
			cmd.setZoneId(zone.getId());
			cmd.setRoomIds(sb.toString());
		
			return _director.sendCommand(cmd);
		}
		catch (Exception ex) {
			Ln.e(ex);
		}

		return false;
	}
	
	@Override
	public boolean turnAllZonesOff() {
		try {
			if (_director == null) {
				return false;
			}
			
			AllZonesOffCommand cmd = CommandFactory.AllZonesOffProvider.get();
	
			return _director.sendCommand(cmd);		
		}
		catch (Exception ex) {
			Ln.e(ex);
		}
		
		return false;
	}
	
	@Override
	public void setUpdateListener(OnZoneManagerUpdateListener listener) {
		updateListener = listener;
	}
	
	@Override
	public OnZoneManagerUpdateListener getUpdateListener() {
		return updateListener;
	}
	
	/**
	 * Adding a zone whose id is already indexed replaces it in both indexes.
	 */
	public void addZone(DirectorZone zone) {
		if (zone == null) {
			return;
		}

		try {
			if (zonesById == null) {
				zonesById = new HashIndex<Integer, DirectorZone>();
			}
			
			// clear the current room entries for this zone
			removeZoneRoomEntries(zone.getId());
	
			zonesById.put(zone.getId(), zone);
			
			if (zonesByRoomId == null) {
				zonesByRoomId = new HashIndex<Integer, DirectorZone>();
			}
			for (int i = 0; i < zone.getRoomCount(); i++) {
				Room room = zone.getRoomAt(i);
				if (room != null) {
					zonesByRoomId.put(room.getId(), zone);
				}
			}
			
			// The listener is told only after both indexes are updated.
			if (updateListener != null) {
				updateListener.onZoneManagerUpdated(this);
			}
		}
		catch (Exception ex) {
			Ln.e(ex);
		}
	}
	
	private void removeZoneRoomEntries(int zoneId) {
		try {
			// Keys are gathered in a first pass and removed in a second, so the index is not
			// changed while its key set is walked.
			Vector<Integer> keysToRemove = new Vector<Integer>();
			if (zonesByRoomId != null) {
				for (Integer key: zonesByRoomId.keySet()) {
					DirectorZone zone = zonesByRoomId.get(key);
					if (zone != null) {
						if (zone.getId() == zoneId) {
							keysToRemove.add(key);
						}
					}					
				}
				
				for (Integer key: keysToRemove) {
					zonesByRoomId.remove(key);
				}
			}
		}
		catch (Exception ex) {
			Ln.e(ex);
		}
	}
	
	/**
	 * Unlike addZone and removeZone, no listener is called and zonesLoaded keeps its value.
	 */
	public void clearZones() {
		if (zonesById != null) {
			zonesById.clear();
		}
		
		if (zonesByRoomId != null) {
			zonesByRoomId.clear();
		}
	}
	
	public void removeZone(int zoneId) {
		if (zonesById != null) {
			zonesById.remove(zoneId);
		}
		
		removeZoneRoomEntries(zoneId);
		
		// The listener is told even if no zone had that id.
		if (updateListener != null) {
			updateListener.onZoneManagerUpdated(this);
		}
	}
	
	@Override
	public Zone getZoneByRoomId(int roomId) {
		try {
			// Returns null both for an unknown room and before any zone has been added.
			return (zonesByRoomId != null) ? zonesByRoomId.get(roomId) : null;
		}
		catch (Exception ex) {
			Ln.e(ex);
		}
		
		return null;
	}
}
