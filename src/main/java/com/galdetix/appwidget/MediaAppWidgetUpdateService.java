/*
 * Keeps the home-control widgets in step with the current room: it redraws them, runs their button
 * commands and asks for reconnects. Static listeners on the director, navigator, rooms, audio
 * queues and devices turn events into startService intents carrying an action and, when known, a
 * widget id. onHandleIntent handles these one at a time: it registers the listeners, handles
 * connect and disconnect actions, fills the static room cache, runs the command and redraws
 * through buildRemoteViews and AppWidgetManager. The static state shared between the listeners and
 * the service is the room cache, the reconnecting and refreshPending flags, and the per-widget
 * values in prefs. Refreshes are delayed by REFRESH_DELAY_MS on a Handler, and the refresh of all
 * widgets is posted at most once at a time.
 */
package com.galdetix.appwidget;

import com.galdetix.myhome.R;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.galdetix.director.Director;
import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.data.Site;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DigitalAudio;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.service.WidgetPreferences;
import com.galdetix.ui.DeviceActivityFactory;
import com.galdetix.ui.HomeActivity;
import com.galdetix.ui.MusicNowPlayingActivity;
import com.galdetix.ui.ZoneListActivity;
import com.galdetix.util.CustomLogPrint;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Random;
import java.util.Vector;

import roboguice.service.RoboIntentService;
import roboguice.util.Ln;

public class MediaAppWidgetUpdateService extends RoboIntentService {
	/**
	 * Static so the static listeners below can reach a Context and start this service without
	 * holding a service instance.
	 */
	@Inject static Provider<Application> contextProvider;

   /**
    * onHandleIntent matches these with equals. REFRESH and ENABLED are public and DELETED and
    * CONNECT are protected, so code outside this class can send them; the rest are only put in
    * this class's own PendingIntents.
    */
   public static final String ACTION_REFRESH = "com.galdetix.appwidget.MediaAppWidget.REFRESH";
   protected static final String ACTION_DELETED = "com.galdetix.appwidget.MediaAppWidget.DELETED";
   public static final String ACTION_ENABLED = "com.galdetix.appwidget.MediaAppWidget.ENABLED";
   protected static final String ACTION_CONNECT = "com.galdetix.appwidget.MediaAppWidget.CONNECT";
   private static final String ACTION_SKIP_FWD = "com.galdetix.appwidget.MediaAppWidget.SKIP_FWD";
   private static final String ACTION_SKIP_BACK = "com.galdetix.appwidget.MediaAppWidget.SKIP_BACK";
   private static final String ACTION_PLAY = "com.galdetix.appwidget.MediaAppWidget.PLAY";
   private static final String ACTION_PREV_ROOM = "com.galdetix.appwidget.MediaAppWidget.PREV_ROOM";
   private static final String ACTION_NEXT_ROOM = "com.galdetix.appwidget.MediaAppWidget.NEXT_ROOM";
   private static final String ACTION_MUTE = "com.galdetix.appwidget.MediaAppWidget.MUTE";
   private static final String ACTION_POWER = "com.galdetix.appwidget.MediaAppWidget.POWER";
   private static final String ACTION_VOLUME_UP = "com.galdetix.appwidget.MediaAppWidget.VOLUME_UP";
   private static final String ACTION_VOLUME_DOWN = "com.galdetix.appwidget.MediaAppWidget.VOLUME_DOWN";
   private static final String ACTION_VOLUME_TOGGLE = "com.galdetix.appwidget.MediaAppWidget.VOLUME_TOGGLE";
   private static final String ACTION_CONNECTED = "com.galdetix.appwidget.MediaAppWidget.CONNECTED";
   private static final String ACTION_DISCONNECTED = "com.galdetix.appwidget.MediaAppWidget.DISCONNECTED";

   
   /**
    * Delay before a queued refresh runs. The same delay is used to retry a redraw when the
    * director is connected but the navigator has no current room yet.
    */
   private static final int REFRESH_DELAY_MS = 100;
   
   /**
    * Static cache of every room in the project, shared by all service instances and listeners.
    * loadRooms fills it once per connection and DISCONNECTED clears it. Its order sets the cycle
    * order for PREV_ROOM and NEXT_ROOM.
    */
   private static final Vector<Room> rooms = new Vector<Room>();
	@Inject static WidgetPreferences prefs;
	@Inject private Director director;
	@Inject private Navigator navigator;
	 /**
	  * Built when the service object is constructed, so it is bound to that thread's looper (the
	  * main thread) and not to the IntentService worker; posted redraws run there.
	  */
	 final Handler handler = new Handler();
	private final Random random = new Random();
	/**
	 * The single shared runnable for the all-widgets refresh. It removes any other posted copy of
	 * itself and redraws every widget. Clearing refreshPending last lets the next general REFRESH
	 * post it again.
	 */
	final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(refreshRunnable);

			Ln.v("Delayed REFRESH executed");
			updateAllWidgets();
		
			refreshPending = false;
		}
	};
   
   public MediaAppWidgetUpdateService() {
      // The name labels the IntentService worker thread.
      super("MediaAppWidgetUpdateService");
   }
   
   
   @Override public void onCreate() {
      super.onCreate();
		Ln.d("MediaAppWidgetUpdateService.onCreate");
		
		if (prefs.isEnabled()) {
			CustomLogPrint.startLogging();
		}
		// The navigator is started only when at least one widget instance exists; with none placed
		// there is nothing to drive.
		if (!navigator.isStarted() && getWidgetIds().length > 0) {
			Ln.d("Starting navigator");
			navigator.start();
		}
   }
   
   @Override public void onDestroy() {
		Ln.d("MediaAppWidgetUpdateService.onDestroy");
      super.onDestroy();
   }
   
   /**
    * Runs on the IntentService worker, one intent at a time. widgetId is -1 when the intent has no
    * widget extra, as for general REFRESH and CONNECTED.
    */
   @Override
   public void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		final int widgetId = intent.getIntExtra("com.galdetix.appwidget.APPWIDGET_ID", -1);
      // REFRESH arrives in bursts from the listeners, so it is left out of the debug log.
      if (!ACTION_REFRESH.equals(action)) {
		Ln.d("MediaAppWidgetUpdateService action: " + action + " appWidgetId: " + widgetId);
      }
		
		// Registered again on every intent, before any action branch, so even an early-returning
		// DISCONNECTED or DELETED intent passes through registration. DELETED removes them again
		// once the last widget is gone.
		director.addListener(directorListener);
		navigator.addListener(navigatorListener);
		
      // On disconnect the room cache is emptied so it is rebuilt from the project after
      // reconnecting. Each selected widget is unbound from the current room, and all widgets are
      // redrawn; with the director not connected they get the connect layout. The return skips
      // loadRooms, which would not load while disconnected anyway.
      if (ACTION_DISCONNECTED.equals(action)) {
			synchronized (rooms) {
				rooms.clear(); // clear all cached rooms
			}
			Room currentRoom = navigator.getCurrentRoom();
			if (currentRoom != null) {
				Vector<Integer> widgetIds = prefs.getSelectedIds();
				for (int i=0; i<widgetIds.size(); i++) {
					unbindWidgetFromRoom(widgetIds.get(i), currentRoom);
				}
			}
			updateAllWidgets(); // update with disconnected layout
			return;
      } else if (ACTION_CONNECTED.equals(action)) {
			// Binds each selected widget to the current room, then continues to loadRooms. With no
			// widget id this intent then reaches the widgetId == -1 branch and returns without a
			// redraw, because its action is not REFRESH.
			Room currentRoom = navigator.getCurrentRoom();
			if (currentRoom != null) {
				Vector<Integer> widgetIds = prefs.getSelectedIds();
				for (int i=0; i<widgetIds.size(); i++) {
					bindWidgetToRoom(widgetIds.get(i), currentRoom);
				}
			}
		} else if (ACTION_ENABLED.equals(action)) {
			// Nothing to do here; logging and the navigator are started in onCreate
        } else if (ACTION_DELETED.equals(action)) {
			// Removes the widget's stored values. Once no widget instance remains the static
			// listeners are detached, so director and navigator events stop starting this service.
			prefs.remove(widgetId);
			if (getWidgetIds().length == 0) {
				// That was the last widget
				director.removeListener(directorListener);
				navigator.removeListener(navigatorListener);
			}
			return;
		} else if (ACTION_CONNECT.equals(action)) {
			// Sent by the connect button of the disconnected layout. A reconnect starts only when
			// the director is ready, idle and not connected, and the navigator is not already
			// reconnecting, so repeated taps don't stack reconnects.
			if (!director.isConnecting() && director.isReady() && !director.isConnected() && !navigator.isReconnecting()) {
				Ln.d("Widget reconnecting because of CONNECT request.");
				navigator.reconnect();
			}
		} else if (!director.isConnected() && !director.isConnecting() && director.isReady() && director.isRetrying() && !navigator.isReconnecting() && !reconnecting) {
			// Director is not connected and no reconnect is under way, so instruct the navigator to reconnect.
			Ln.d("Widget reconnecting because director not connected.");
			// The reconnecting flag must be false here. After a canceled or failed reconnect it
			// stays set, so other intents (such as REFRESH) don't keep retrying until
			// onReconnectStarted or onConnected clears it.
			navigator.reconnect();
		}
		
		// Runs after the connect handling so that a director that has just connected can fill the
		// cache before room cycling below uses it.
		loadRooms();
		
      // Without a widget id only a general REFRESH does work. Example: three REFRESH intents in
      // 100 ms; the first sets refreshPending and posts refreshRunnable, and the next two see the
      // flag and skip. After the delay one redraw of all widgets runs and clears the flag.
      if (widgetId == -1) {
          if (ACTION_REFRESH.equals(action)) {
          	// a general refresh, refresh all of them
          	if (getWidgetIds().length > 0) {
          		// Avoid constantly refreshing when all the widgets are removed
					if (!refreshPending) {
						refreshPending = true;
	           		Ln.v("Posting delayed REFRESH for all");
	           		handler.postDelayed(refreshRunnable, REFRESH_DELAY_MS);
					}
          	}
          } 
          return;
	   }

		// The room listener is attached before the command so that state changes caused by the
		// command reach updateWidgetsForRoom.
		Room currentRoom = navigator.getCurrentRoom();
	   if (currentRoom != null) {
	   	Ln.d("Adding listener for room: " + currentRoom.getName());
      	currentRoom.addListener(roomListener);
		}

      if (action != null) {
         if (ACTION_SKIP_BACK.equals(action)) {
         	if (currentRoom != null) currentRoom.skipBack();
         } else if (ACTION_SKIP_FWD.equals(action)) {
         	if (currentRoom != null) currentRoom.skipForward();
         } else if (ACTION_PLAY.equals(action)) {
         	if (currentRoom != null) {
	         	if (currentRoom.getPlayState() == Room.PlayState.playing) {
	         		currentRoom.pause();
	         	} else {
	         		currentRoom.play();
	         	}
         	}
         } else if (ACTION_PREV_ROOM.equals(action)) {
         	// Steps back with wraparound. With 4 cached rooms and the current one at index 0,
         	// index becomes -1 and wraps to 3. With no current room, index starts at 0 and also
         	// wraps to the last room. With an empty cache the range check fails and room stays the
         	// old current room, which is bound again.
         	Room room = currentRoom;
         	int index = 0;
				if (currentRoom != null) {
					// The widget is unbound and the listener removed before the room is released,
					// so the old room stops triggering refreshes for this widget.
					unbindWidgetFromRoom(widgetId, currentRoom);
					currentRoom.removeListener(roomListener);
					navigator.releaseCurrentRoom();
					index = rooms.indexOf(currentRoom);
				}
				index--;
				if (index < 0) index = rooms.size()-1;
				if (index >= 0 && index < rooms.size()) room = rooms.get(index);
				if (room != null) {
					room.addListener(roomListener);
					bindWidgetToRoom(widgetId, room);
					navigator.setCurrentRoom(room);
				}
         } else if (ACTION_NEXT_ROOM.equals(action)) {
         	// Steps forward with wraparound. With 4 rooms and the current at index 3, index
         	// becomes 4 and wraps to 0. A current room missing from the cache gives indexOf -1, so
         	// the first room is chosen. An empty cache leaves room as the old current room.
         	Room room = currentRoom;
         	int index = 0;
				if (currentRoom != null) {
					unbindWidgetFromRoom(widgetId, currentRoom);
					currentRoom.removeListener(roomListener);
					navigator.releaseCurrentRoom();
					index = rooms.indexOf(currentRoom);
				}
				index++;
				if (index >= rooms.size()) index = 0;
				if (index >= 0 && index < rooms.size()) room = rooms.get(index);
				if (room != null) {
					room.addListener(roomListener);
					bindWidgetToRoom(widgetId, room);
					navigator.setCurrentRoom(room);
				}
         } else if (ACTION_MUTE.equals(action)) {
        	 if (currentRoom != null) currentRoom.toggleMute();
         } else if (ACTION_POWER.equals(action)) {
        	 if (currentRoom != null) currentRoom.powerOff();
         } else if (ACTION_VOLUME_UP.equals(action)) {
        	 if (currentRoom != null) currentRoom.volumeUp();
         } else if (ACTION_VOLUME_DOWN.equals(action)) {
        	 if (currentRoom != null) currentRoom.volumeDown();
         } else if (ACTION_VOLUME_TOGGLE.equals(action)) {
        	 // Only flips the stored mode; the updateWidget call at the end then draws the volume
        	 // or room controls to match.
        	 toggleWidgetMode(widgetId);
         } else if (ACTION_REFRESH.equals(action)) {
         	// Room changes come in bursts of notifications, so delay briefly
         	// instead of redrawing the widget for each of them
       		Ln.v("Posting delayed REFRESH for widget:" + widgetId);
          	// Per-widget refreshes are delayed but not de-duplicated, unlike the general refresh.
          	// Each intent posts its own runnable, and the return skips the immediate redraw.
          	handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateWidget(widgetId);
					}
          	}, REFRESH_DELAY_MS);
          	return;
         }
      }
      
      // Every other action, including an unknown or null one, redraws at once. This redraw reads
      // room state right after the command; later changes arrive through roomListener.
      updateWidget(widgetId);
      
   }
   
   /**
    * Cleared by onConnected and onReconnectStarted; onReconnectFinished sets it to true when the
    * reconnect did not connect.
    */
   static boolean reconnecting = false; // set when a reconnect was canceled or failed, so the widget does not reconnect on its own
   /**
    * volatile because it is set on the IntentService worker and cleared by refreshRunnable on the
    * handler's thread.
    */
   static volatile boolean refreshPending = false;
   /**
    * One static instance, so repeated addListener calls from onHandleIntent pass the same object.
    * Only connect and disconnect are acted on, and each is turned into a service intent so the
    * work runs through onHandleIntent.
    */
   private static final Director.DirectorListener directorListener = new Director.DirectorListener() {
		
		@Override
		public void onProjectLoaded() {
          }
		@Override
		public void onAuthenticated() {
		}
		@Override
		public void onConnectFailed() {
		}
		@Override
		public void onConnecting() {
		}
		@Override
		public void onConnected() {
			Ln.d("DirectorListener.onConnected");
			
			// Clearing the flag before the CONNECTED intent lets the automatic-reconnect branch
			// work again after a later disconnect.
			reconnecting = false;
			Context context = contextProvider.get();
			context.startService(new Intent(context, MediaAppWidgetUpdateService.class).setAction(ACTION_CONNECTED));
		}
		@Override
		public void onProjectChanged() {
		}
		@Override
		public void onVariablesLoaded() {
		}
		@Override
		public void onDevicesLoaded() {
		}
		@Override
		public void onRoomsLoaded() {
		}
		@Override
		public void onDisconnected(boolean willRetry) {
			Ln.d("DirectorListener.onDisconnected");

			Context context = contextProvider.get();
			context.startService(new Intent(context, MediaAppWidgetUpdateService.class).setAction(ACTION_DISCONNECTED));
		}
		@Override
		public void onVersionReceived(String serverVersion) {
		}
		@Override
		public void onItemsRetrieved() {
			Ln.d("DirectorListener.onItemsRetrieved");
		}

		@Override
		public void onConnectionLost() {
		}

		@Override
		public void onReconnecting() {
		}

		@Override
		public void onError(String msg) {
		}

		@Override
		public void onRoomsUpdated() {
		}

		@Override
		public void onDevicesUpdated() {
		}

		@Override
		public void onNetworkChanged() {
		}
	};
	
	/**
	 * Keeps the reconnecting flag in step with the navigator's reconnect attempts. Each change
	 * requests a general refresh, because the disconnected layout shows the busy indicator only
	 * while navigator.isReconnecting() is true.
	 */
	private static Navigator.NavigatorListener navigatorListener = new Navigator.NavigatorListener() {
		
		@Override
		public void onViewModeChanged(int viewMode, String expandedRoomId) {
		}
		
		@Override
		public boolean onNavigate(int viewMode, String contentId) {
			return false;
		}
		
		@Override
		public void onReconnectCanceled() {
			Ln.d("onReconnectCanceled");
			reconnecting = true;
			requestRefresh();
		}
		
		@Override
		public void onReconnectFinished(boolean wasConnected) {
			Ln.d("onReconnectFinished. connected: " + wasConnected);
			reconnecting = !wasConnected;
			requestRefresh();
		}
		
		@Override
		public void onReconnectStarted() {
			Ln.d("onReconnectStarted");
			reconnecting = false;
			requestRefresh();
		}
		
		@Override
		public void onCurrentRoomChanged(Room oldRoom, Room newRoom) {
			// In case the current room has changed, we need to
			// add a listener to start watching it
	      Ln.d("navigatorListener.onCurrentRoomChanged");
	      if (oldRoom != null) {
		      oldRoom.removeListener(roomListener);
	      }
	      // Moves the single room listener from the old current room to the new one, then
	      // refreshes the widgets tied to the new room.
	      newRoom.addListener(roomListener);
	      updateWidgetsForRoom(newRoom);
		}
	};
	
	/**
	 * Only changes that buildRemoteViews draws (device, busy, play state, mute, volume, power,
	 * media info) cause a refresh; the other callbacks are left empty.
	 */
	static final Room.OnRoomUpdateListener roomListener = new Room.OnRoomUpdateListener() {
		
		@Override
		public void onFavoritesChanged(Room room) {
		}
		
		@Override
		public void onLightingChanged(Room room) {
		}
		
		@Override
		public void onCurrentDeviceChanged(Room room) {
			updateWidgetsForRoom(room);
		}
		
		@Override
		public void onDeviceListChanged(Room room) {
		}
		
		@Override
		public void onBusyChanged(Room room) {
			updateWidgetsForRoom(room);
		}
		
		@Override
		public void onPlayStateChanged(Room room) {
			updateWidgetsForRoom(room);
		}
		
		@Override
		public void onWatchSourceChanged(Room room) {
		}
		
		@Override
		public void onMuteChanged(Room room) {
			updateWidgetsForRoom(room);
		}
		
		@Override
		public void onVolumeChanged(Room room) {
			updateWidgetsForRoom(room);
		}
		
		@Override
		public void onListenSourcesChanged(Room room) {
		}
		
		@Override
		public void onAlertsChanged(Room room) {
		}
		
		@Override
		public void onPowerChanged(Room room) {
			updateWidgetsForRoom(room);
		}
		
		@Override
		public void onMediaInfoChanged(Room room) {
			updateWidgetsForRoom(room);
		}

		@Override
		public void onCurrentSongUpdated(Room room) {
		}
	};
	
	/**
	 * Finds widgets by the id of the queue's room, the index bindWidgetToRoom stores with
	 * setAssignment. If no widget matches, all widgets are refreshed instead.
	 */
	private static final AudioQueue.OnAudioQueueUpdateListener audioQueueListener = new AudioQueue.OnAudioQueueUpdateListener() {
		
		@Override
		public void onQueueChanged(AudioQueue queue) {
			Ln.d("onAudioQueueUpdated");
			Context context = contextProvider.get();
			// Starts empty so that a queue matching no cached room falls through to the general
			// refresh.
			Vector<Integer> widgetIds = new Vector<Integer>();
			synchronized (rooms) {
				for (Room room : rooms) {
					// Every room is checked and no loop exits early, so if more than one room
					// returns this queue, the ids of the last such room in cache order are used.
					if (room.getAudioQueue() == queue) widgetIds = prefs.getSortedIds(room.getId());
				}
			}
			if (widgetIds.size() > 0) {
				for (int i=0; i<widgetIds.size(); i++) {
					context.startService(buildActionIntent(context, widgetIds.get(i), ACTION_REFRESH));
				}
			} else { // No widget is assigned, so post a generic refresh of all
				context.startService(new Intent(context, MediaAppWidgetUpdateService.class).setAction(ACTION_REFRESH));
			}
		}
	};
	
	/**
	 * Finds widgets by device id through getIdsByKey; bindWidgetToRoom stores that id with
	 * setValue.
	 */
	private static final Device.OnDeviceUpdateListener deviceListener = new Device.OnDeviceUpdateListener() {
		
		@Override
		public void onDeviceUpdated(Device device) {
			Ln.d("onDeviceUpdated");
			Context context = contextProvider.get();
			// No widget for this device leads to a general refresh of all widgets, the same
			// fallback the queue listener uses.
			Vector<Integer> widgetIds = prefs.getIdsByKey(device.getDeviceId());
			if (widgetIds.size() > 0) {
				for (int i=0; i<widgetIds.size(); i++) {
					context.startService(buildActionIntent(context, widgetIds.get(i), ACTION_REFRESH));
				}
			} else { // No widget is assigned, so post a generic refresh of all
				context.startService(new Intent(context, MediaAppWidgetUpdateService.class).setAction(ACTION_REFRESH));
			}
		}
	};
	
	/**
	 * Links a widget to the room's live data source. For a media room with an audio queue, it
	 * listens to the queue and records the room id. For a device room whose current device is
	 * found in the project, it listens to the device and records the device id. Whichever of the
	 * two links was not made is handed to setDefaultId or setLast instead.
	 */
	private void bindWidgetToRoom(int widgetId, Room room) {
		// Start listening for updates of the room's audio queue or current device
		boolean usesQueue = false;
		boolean usesLast = false;
		int deviceId = room.getCurrentDeviceId();
		if (room.isMediaRoom()) {
	   	// now get the audio queue
	   	AudioQueue queue = room.getAudioQueue();
	   	if (queue != null) {
				usesQueue = true;
				queue.addQueueListener(audioQueueListener);
				prefs.setAssignment(widgetId, room.getId());
			}
		} else if (room.isDeviceRoom()) {
			Project project = navigator.getProject();
			if (project != null) {
				Device device = project.getDevice(deviceId, true, navigator.getDatabase());
				if (device != null) {
					usesLast = true;
					device.setOnDeviceUpdateListener(deviceListener);
				}
			}
		}
		
		// If nothing used the widget we need to free up our id
		if (!usesQueue) {
			prefs.setDefaultId(widgetId);
		}
		if (!usesLast) {
			prefs.setLast(widgetId);
		} else {
			prefs.setValue(widgetId, deviceId);
		}
	}
	

	/**
	 * Detaches the listeners recorded for the widget, using the values prefs holds for it; -1
	 * means nothing is stored. The room is needed to look up the queue through its DigitalAudio.
	 */
	private void unbindWidgetFromRoom(int widgetId, Room room) {
		int queuePos = prefs.getValue(widgetId);
		if (queuePos != -1) {
  	   DigitalAudio audio = room.getDigitalAudio();
  	   if (audio != null) {
				AudioQueue queue = audio.getAudioQueue(queuePos);
				if (queue != null) {
					queue.removeQueueListener(audioQueueListener);
				}
			}
		}
		int deviceId = prefs.getLast(widgetId);
		if (deviceId != -1) {
			Device device = navigator.getProject().getDeviceById(deviceId);
			if (device != null) {
				device.setOnDeviceUpdateListener(null);
			}
		}
	}
   
   
	/**
	 * Walks the project tree four levels deep (site, location, floor, room), casting each leaf
	 * Location to Room. It fills only when the cache is empty and the director is connected, so
	 * the cache is built once per connection. Holding the lock keeps the queue listener from
	 * reading a half-filled cache.
	 */
	private void loadRooms() {
		synchronized(rooms) {
			if (rooms.size() == 0 && director.isConnected()) {

				Project proj = navigator.getProject();

				if (proj != null) {
				   for(int siteIndex=0; siteIndex<proj.getSiteCount(); ++siteIndex)
				   {
				      Site site = proj.getSite(siteIndex);
				      for(int locationIndex=0; locationIndex<site.getCount(); ++locationIndex)
				      {
				         Location location = site.getChild(locationIndex);
				         for(int floorIndex=0; floorIndex<location.getCount(); ++floorIndex)
				         {
				            Location floorLocation = location.getChild(floorIndex);
		
		
				           for(int roomIndex=0; roomIndex<floorLocation.getCount(); ++roomIndex)
				           {
				              Location childLoc = floorLocation.getChild(roomIndex);
				   
				              rooms.add((Room)childLoc);
				           }
				         }
				      }
				   }
				}
			}
		}

	}
   
   /**
    * The flag chooses what buildRemoteViews shows: set means volume controls, clear means room
    * controls.
    */
   private void toggleWidgetMode(int widgetId) {
	   boolean isSet = prefs.isSet(widgetId);
	   boolean setIt = !isSet;
	   prefs.setFlag(widgetId, setIt);
   }
   
   /**
    * Lists the instances placed for the MediaAppWidget provider; an empty array means none are
    * placed.
    */
   private int[] getWidgetIds() {
      AppWidgetManager manager = AppWidgetManager.getInstance(this);
      return manager.getAppWidgetIds(new ComponentName(this, MediaAppWidget.class));
   }
   
   /**
    * An exception from any widget ends the loop, so the widgets after it in the array are not
    * updated on this pass; the error is only logged.
    */
   final void updateAllWidgets() {
      Ln.v("Updating all media app widgets");
      try
      { 
	      AppWidgetManager manager = AppWidgetManager.getInstance(this);
	      int[] widgetIds = manager.getAppWidgetIds(new ComponentName(this, MediaAppWidget.class));
	      
	      for(int i=0; i<widgetIds.length; ++i) {
	         int widgetId = widgetIds[i];
	         updateWidget(widgetId);
	      }
      }
      catch(Exception e)
      {
    	  Ln.e(e, "Failed to update widgets");
      }
      
   }   
   
   /**
    * A null view means buildRemoteViews has already posted a retry, so nothing is pushed now.
    */
   private void updateWidget(final int widgetId) {
      Ln.v("Updating media app widget "+widgetId);
      RemoteViews view = buildRemoteViews(this, widgetId);
      if (view != null) {
      	AppWidgetManager manager = AppWidgetManager.getInstance(this);
      	manager.updateAppWidget(widgetId, view);
      }
   }
   
   /**
    * Builds one of three layouts. Connected with a current room gives full controls, split into
    * media, device and other rooms. Connected with no current room yet gives no view, and a redraw
    * is posted again every REFRESH_DELAY_MS until a room is set. Not connected gives the connect
    * layout.
    */
   private RemoteViews buildRemoteViews(final Context context, final int widgetId) {
      RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.media_appwidget);
	   Room currentRoom = navigator.getCurrentRoom();
	   
	   if (currentRoom == null && director.isConnected()) {
   		// The current room may not be set yet even though director
   		// is connected.  Let's delay one more time
   		Ln.v("currentRoom null but director is connected, so delaying refresh");
      	handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					updateWidget(widgetId);
				}
      	}, REFRESH_DELAY_MS);
   		return null;
	   }
	   if (currentRoom != null && director.isConnected()) {
		   view.setViewVisibility(R.id.cover, View.VISIBLE);
		   view.setViewVisibility(R.id.volume_toggle, View.VISIBLE);
		   view.setViewVisibility(R.id.connect, View.INVISIBLE);
		   view.setViewVisibility(R.id.zones, View.VISIBLE);
		   Ln.v("Show busy layout (isBusy)? "+currentRoom.isBusy());
		   // GONE rather than INVISIBLE, so the busy indicator takes no space when idle.
		   view.setViewVisibility(R.id.busy, currentRoom.isBusy() ? View.VISIBLE : View.GONE);
		   if (currentRoom.isMediaRoom()) {
		   	view.setViewVisibility(R.id.skip_back, View.VISIBLE);
		   	view.setViewVisibility(R.id.play, View.VISIBLE);
		   	view.setViewVisibility(R.id.skip_fwd, View.VISIBLE);
		   	view.setViewVisibility(R.id.source, View.VISIBLE);
		   	view.setViewVisibility(R.id.media_text, View.VISIBLE);
		   	view.setViewVisibility(R.id.room, View.GONE);
		   	
		   	Room.MediaInfo mediaInfo = currentRoom.getMediaInfo();
		   	if(mediaInfo != null) {
		   		Bitmap image = mediaInfo.getImage();
		   		if (image != null) {
		   			view.setImageViewBitmap(R.id.cover, image);
		   		} else {
		   			view.setImageViewResource(R.id.cover, R.drawable.channel_art_thumb_default);
		   		}
		   		view.setViewVisibility(R.id.cover, View.VISIBLE);
			   	view.setTextViewText(R.id.media_text, mediaInfo.getTitle());
			   	view.setTextViewText(R.id.source, mediaInfo.getAlbum());
			   	
			   	if (currentRoom.getPlayState() == Room.PlayState.playing) {
			   		view.setImageViewResource(R.id.play, R.drawable.maw_pause_button);
			   	} else {
			   		view.setImageViewResource(R.id.play, R.drawable.maw_play_button);
			   	}
		   	}
		   	
		   	Intent intent = new Intent(context, MusicNowPlayingActivity.class);
		   	intent.putExtra("com.galdetix.ui.NavigationActivity.RoomId", currentRoom.getId());
		   	// The room id in the data makes this intent differ per room, because PendingIntent
		   	// matching uses Intent.filterEquals, which compares data but ignores extras.
		   	intent.setData(ContentUris.withAppendedId(Uri.parse("music://"), currentRoom.getId()));
		   	Intent home = new Intent(context, HomeActivity.class);
		   	home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   	home.putExtra("NavigateTo", intent);
		   	// A random id in the data makes each home PendingIntent new, so getActivity with
		   	// request code 0 does not return an earlier one carrying an older NavigateTo extra.
		   	home.setData(ContentUris.withAppendedId(Uri.parse("home.music://"), random.nextLong()));
		   	
		   	view.setOnClickPendingIntent(R.id.cover, PendingIntent.getActivity(context, 0, home, 0));
		   } else if (currentRoom.isDeviceRoom()) {
		   	view.setViewVisibility(R.id.skip_back, View.GONE);
		   	view.setViewVisibility(R.id.play, View.GONE);
		   	view.setViewVisibility(R.id.skip_fwd, View.GONE);
		   	view.setViewVisibility(R.id.source, View.GONE);
		   	view.setViewVisibility(R.id.media_text, View.GONE);
		   	view.setViewVisibility(R.id.room, View.VISIBLE);
		   	
		   	
		   	int deviceId = currentRoom.getCurrentDeviceId();
		   	// With a device id of 0 or below, the cover keeps the layout's default image and gets
		   	// no click action.
		   	if (deviceId > 0) {
			   	Device device = navigator.getProject().getDevice(deviceId, true, navigator.getDatabase());
		   		if (device != null) {
		   			view.setImageViewResource(R.id.cover, Navigator.getDeviceIconResource(device.getDeviceType(), 5, false));
			   		view.setTextViewText(R.id.room, device.getName());
		   		} else {
		   			Ln.d("No device found for device id: "+deviceId+" in room: "+currentRoom);
		   			// Falls back to a generic icon and empty text when the project has no device
		   			// for this id.
		   			view.setImageViewResource(R.id.cover, R.drawable.ico_settings);
			   		view.setTextViewText(R.id.room, "");
		   		}
		   	

		   		Intent intent = DeviceActivityFactory.createIntent(this, device);
		   		if (intent != null) {
		   			intent.setData(ContentUris.withAppendedId(Uri.parse("device://"), currentRoom.getId()));
		   		} else {
		   			Ln.d("Device activity was null for device: "+device);
		   		}
			   	Intent home = new Intent(context, HomeActivity.class);
			   	home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   	// The home intent is still built without NavigateTo when no device activity
			   	// exists, so tapping the cover opens the home screen.
			   	if (intent != null) {
			   		home.putExtra("NavigateTo", intent);
			   	}
			   	home.setData(ContentUris.withAppendedId(Uri.parse("home.device://"), random.nextLong()));
			   	
			  		view.setOnClickPendingIntent(R.id.cover, PendingIntent.getActivity(context, 0, home, 0));
		   	}
		   	
		   } else {
			   // A room that is neither a media room nor a device room gets no playback controls,
			   // no text and a hidden cover.
			   view.setViewVisibility(R.id.skip_back, View.GONE);
			   view.setViewVisibility(R.id.play, View.GONE);
			   view.setViewVisibility(R.id.skip_fwd, View.GONE);
			   view.setViewVisibility(R.id.source, View.GONE);
			   view.setViewVisibility(R.id.media_text, View.GONE);
			   view.setViewVisibility(R.id.room, View.GONE);
			   view.setViewVisibility(R.id.cover, View.INVISIBLE);
			   view.setTextViewText(R.id.media_text, "");
			   view.setTextViewText(R.id.source, "");
			   
		   }
		   
			// The per-widget flag set by toggleWidgetMode; either branch hides one control group
			// and shows the other.
			boolean volMode = prefs.isSet(widgetId);
			if (volMode) {
				view.setViewVisibility(R.id.volume_controls, View.VISIBLE);
				view.setViewVisibility(R.id.room_controls, View.GONE);
				
				// Set the mute state and volume
				if (currentRoom.hasVolumeControl()) {
					int mVolume = currentRoom.getVolume();
					// For example, a volume of 40 is shown as "40%"; rooms without volume control
					// show the not-applicable string.
					view.setTextViewText(R.id.volume, mVolume+"%");
				} else {
					view.setTextViewText(R.id.volume, context.getText(R.string.not_applicable));
				}
		
				// Update mute button
				if (currentRoom.isMuted()) {
					view.setImageViewResource(R.id.mute, R.drawable.maw_muteon_button);
				} else {
					view.setImageViewResource(R.id.mute, R.drawable.maw_mute_button);
				}
			} else {
				view.setViewVisibility(R.id.volume_controls, View.GONE);
				view.setViewVisibility(R.id.room_controls, View.VISIBLE);
				view.setTextViewText(R.id.mode_text_room, currentRoom.getName());
				
				// Launch the home activity for this room when the room name is clicked
				Intent intent = new Intent(context, HomeActivity.class);
		    	// The room id in the data gives each room its own PendingIntent. The one
		    	// PendingIntent serves both the room name and the home button.
		    	intent.setData(ContentUris.withAppendedId(Uri.parse("home://"), currentRoom.getId()));
		    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		    	view.setOnClickPendingIntent(R.id.mode_text_room, pendingIntent);
		    	view.setOnClickPendingIntent(R.id.nav_home, pendingIntent);
		    }
			// These service PendingIntents differ by action and by the widget-id data that
			// buildActionIntent sets, so each widget's buttons act on that widget.
			view.setOnClickPendingIntent(R.id.volume_toggle, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_VOLUME_TOGGLE), 0));
			view.setOnClickPendingIntent(R.id.skip_fwd, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_SKIP_FWD), 0));
			view.setOnClickPendingIntent(R.id.skip_back, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_SKIP_BACK), 0));
			view.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_PLAY), 0));
			
    	  	Intent intent = new Intent(context, ZoneListActivity.class);
    	  	intent.putExtra("com.galdetix.ui.ZoneListActivity.RoomId", currentRoom.getId());
    	  	intent.setData(ContentUris.withAppendedId(Uri.parse("zones://"), currentRoom.getId()));
    	  	Intent home = new Intent(context, HomeActivity.class);
		   	home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   	home.putExtra("NavigateTo", intent);
		   	// Random data again, so the zones PendingIntent is not matched to an earlier one with
		   	// a different room extra.
		   	home.setData(ContentUris.withAppendedId(Uri.parse("home.zones://"), random.nextLong()));
    	  	view.setOnClickPendingIntent(R.id.zones, PendingIntent.getActivity(context, 0, home, 0));
			// Only the buttons of the visible control group get click actions: power, mute and
			// volume in volume mode, room cycling otherwise.
			if (volMode) {
				view.setOnClickPendingIntent(R.id.power, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_POWER), 0));
				view.setOnClickPendingIntent(R.id.mute, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_MUTE), 0));
				view.setOnClickPendingIntent(R.id.volume_down, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_VOLUME_DOWN), 0));
				view.setOnClickPendingIntent(R.id.volume_up, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_VOLUME_UP), 0));
			} else {
				view.setOnClickPendingIntent(R.id.prev_room, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_PREV_ROOM), 0));
				view.setOnClickPendingIntent(R.id.next_room, PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_NEXT_ROOM), 0));
			}
		} else {   	
			// Disconnected layout: every control is hidden except the connect button, which sends
			// ACTION_CONNECT for this widget.
			view.setViewVisibility(R.id.cover, View.INVISIBLE);
			view.setViewVisibility(R.id.skip_back, View.INVISIBLE);
			view.setViewVisibility(R.id.play, View.INVISIBLE);
			view.setViewVisibility(R.id.skip_fwd, View.INVISIBLE);
			view.setViewVisibility(R.id.zones, View.INVISIBLE);
			view.setViewVisibility(R.id.media_text, View.INVISIBLE);
			view.setViewVisibility(R.id.source, View.INVISIBLE);
			view.setViewVisibility(R.id.volume_controls, View.INVISIBLE);
			view.setViewVisibility(R.id.room_controls, View.INVISIBLE);
			view.setViewVisibility(R.id.volume_toggle, View.INVISIBLE);
			view.setViewVisibility(R.id.room, View.GONE);
			view.setViewVisibility(R.id.connect, View.VISIBLE);
			
			PendingIntent connect = PendingIntent.getService(context, 0, buildActionIntent(this, widgetId, ACTION_CONNECT), 0);
	   	view.setOnClickPendingIntent(R.id.connect, connect);
	   	Ln.v("Show busy layout (isReconnecting) ? "+navigator.isReconnecting());
	   	// The busy indicator here follows the navigator's reconnect state, which the navigator
	   	// listener reports by requesting refreshes.
	   	view.setViewVisibility(R.id.busy, navigator.isReconnecting() ? View.VISIBLE: View.GONE);
		}
		
		return view;
	}
   
   /**
    * Static so room listeners can call it. Widgets tied to the room each get a per-widget REFRESH;
    * if none is tied to it, one general REFRESH is sent, which is de-duplicated in onHandleIntent.
    */
   private static void updateWidgetsForRoom(Room room) {
   	Context context = contextProvider.get();
   	Vector<Integer> widgetIds = prefs.getIdsFor(room.getId());
   	if (widgetIds.size() > 0) {
			for (int i=0; i<widgetIds.size(); i++) {
				context.startService(buildActionIntent(context, widgetIds.get(i), ACTION_REFRESH));
			}
   	} else { // No widget is assigned, so post a generic refresh of all
   		requestRefresh();
   	}
   }

	/**
	 * Sends a REFRESH without a widget id, which onHandleIntent handles as a delayed redraw of all
	 * widgets posted at most once at a time.
	 */
	public static void requestRefresh() {
		Context context = contextProvider.get();
		context.startService(new Intent(context, MediaAppWidgetUpdateService.class).setAction(ACTION_REFRESH));
	}
	
   /**
    * The extra key matches the one onHandleIntent reads. The widget id is also appended to the
    * data, so intents for widgets 7 and 8 differ under Intent.filterEquals and
    * PendingIntent.getService with request code 0 makes a separate PendingIntent for each widget.
    */
   static Intent buildActionIntent(Context context, int widgetId, String action) {
   	return new Intent(context, MediaAppWidgetUpdateService.class).setAction(action)
   			.putExtra("com.galdetix.appwidget.APPWIDGET_ID", widgetId)
   			.setData(ContentUris.withAppendedId(Uri.EMPTY, widgetId));
   }
    
}
