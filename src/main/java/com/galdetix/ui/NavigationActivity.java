/*
 * Gives each screen below a shared navigation bar and keeps that screen in step with the current
 * room and the Director connection. onCreate builds the bar and inserts the subclass's content.
 * onResume registers the navigator, Director and room listeners and catches up on any room change
 * missed while paused; onPause removes them again, so callbacks reach the screen only while it is
 * in front. Room and navigator events are passed to the UI thread before the subclass hooks run. A
 * screensaver countdown is started on resume, restarted on each user interaction and cancelled on
 * pause.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galdetix.director.Director;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RoomPicker;
import com.google.inject.Inject;

/**
 * Base of the screens under the navigation bar (layout nav_activity): Home, Back and the room
 * button, which opens the room picker. A subclass gives its content through createContentView.
 * The current room is in room; the screen hears of room changes (onRoomChanged), of changes to
 * the room's devices and sources (onDataChanged, onListenUpdated, onWatchUpdated), of refreshes
 * (onRefresh) and of the Director connecting (onDirectorConnected) and disconnecting
 * (onDirectorDisconnected). Without a Director or a room it goes home (handleMissingDirector,
 * handleMissingRoom).
 */
public abstract class NavigationActivity extends HomeControlActivity {

    /**
     * Read in onCreate only after super.onCreate returns; onResume and onPause add and remove
     * navigatorListener on it.
     */
    @Inject
    protected Navigator _navigator;

    @Inject
    protected Director _director;

    /**
     * Subclasses inflate their content with it in createContentView.
     */
    @Inject
    protected LayoutInflater _layoutInflater;

    /** The current room, or null. */
    protected Room room;

    /** Whether the screen is in front. */
    protected boolean _isVisible;

    /** Whether the Director is connected. */
    protected boolean _isConnected;

    /** Whether the screen shows tabs under the navigation bar. */
    protected boolean hasTabBar;

    /** Set by a subclass once its content is built. */
    protected boolean initialized;

    /**
     * Kept for subclasses; its click goes to onNavHomeClicked.
     */
    protected View homeButton;

    /**
     * Null until onCreate finds it, and showRoomName does nothing while it is null.
     */
    private TextView roomText;

    /**
     * Of the navigator's events only the current-room change is acted on. roomChanged goes through
     * runOnUiThread because it updates roomText and calls onRoomChanged, where subclasses update
     * their views.
     */
    private final Navigator.NavigatorListener navigatorListener = new Navigator.NavigatorListener() {
        @Override
        public void onCurrentRoomChanged(Room oldRoom, Room newRoom) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomChanged(newRoom);
                }
            });
        }

        @Override
        public void onViewModeChanged(int viewMode, String expandedRoomId) {
        }

        @Override
        public boolean onNavigate(int viewMode, String contentId) {
            return false;
        }

        @Override
        public void onReconnectStarted() {
        }

        @Override
        public void onReconnectFinished(boolean wasConnected) {
        }

        @Override
        public void onReconnectCanceled() {
        }
    };

    /**
     * Attached to the current room only, and only while the screen is in front. Each handled event
     * reaches its hook on the UI thread. Play state, volume, mute, power and current-device
     * changes all end in refreshUi, and media info ends in onMediaInfoChanged, which also calls
     * refreshUi unless overridden. Favorites, lighting, busy, alerts and current-song events are
     * dropped.
     */
    private final Room.OnRoomUpdateListener roomListener = new Room.OnRoomUpdateListener() {
        @Override
        public void onDeviceListChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.onDataChanged();
                }
            });
        }

        @Override
        public void onListenSourcesChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.onListenUpdated();
                }
            });
        }

        @Override
        public void onWatchSourceChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.onWatchUpdated();
                }
            });
        }

        @Override
        public void onMediaInfoChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.onMediaInfoChanged();
                }
            });
        }

        @Override
        public void onPlayStateChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.refreshUi();
                }
            });
        }

        @Override
        public void onVolumeChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.refreshUi();
                }
            });
        }

        @Override
        public void onMuteChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.refreshUi();
                }
            });
        }

        @Override
        public void onPowerChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.refreshUi();
                }
            });
        }

        @Override
        public void onCurrentDeviceChanged(Room r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigationActivity.this.refreshUi();
                }
            });
        }

        @Override
        public void onFavoritesChanged(Room room) {
        }

        @Override
        public void onLightingChanged(Room room) {
        }

        @Override
        public void onBusyChanged(Room room) {
        }

        @Override
        public void onAlertsChanged(Room room) {
        }

        @Override
        public void onCurrentSongUpdated(Room room) {
        }
    };

    /**
     * Unlike the navigator and room listeners, these callbacks run the hooks directly on whatever
     * thread delivers them, with no runOnUiThread. Only devices loaded, connected and disconnected
     * are acted on.
     */
    private final Director.DirectorListener directorListener = new Director.DirectorListener() {
        @Override
        public void onDevicesLoaded() {
            onDirectorConnected();
        }

        @Override
        public void onConnected() {
            // restored is true only when the last known state was down. For example, after
            // onDisconnected set _isConnected to false, onConnected calls
            // onServiceStateChanged(true) and then onConnectionRestored; a second onConnected in a
            // row calls only onServiceStateChanged(true). onResume seeds _isConnected from the
            // Director, so a connection made while paused is never reported as restored.
            boolean restored = !_isConnected;
            _isConnected = true;
            onServiceStateChanged(true);
            if (restored) {
                onConnectionRestored();
            }
        }

        @Override
        public void onDisconnected(boolean willRetry) {
            // Cleared before the hooks run, so onServiceStateChanged and onDirectorDisconnected
            // already see the link as down; willRetry makes no difference here.
            _isConnected = false;
            onServiceStateChanged(false);
            onDirectorDisconnected();
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnectFailed() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set, so showRoomName further down has the room to show.
        room = _navigator.getCurrentRoom();
        // requestWindowFeature works only before setContentView; Android throws if it is called
        // after content has been added.
        if (!isTitleBarVisible()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.nav_activity);
        if (!isNavigationVisible()) {
            // INVISIBLE rather than GONE keeps the button's space in the bar; its click listener
            // is still attached below.
            findViewById(R.id.room_button).setVisibility(View.INVISIBLE);
        }
        homeButton = findViewById(R.id.nav_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavHomeClicked(v);
            }
        });
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBackClicked(v);
            }
        });
        findViewById(R.id.nav_lights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLightsClicked(v);
            }
        });
        findViewById(R.id.room_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomSelector();
            }
        });
        // GONE takes the whole bar out of the layout, Home, Back and Lights included, rather than
        // just hiding it.
        if (!isNavigationEnabled()) {
            findViewById(R.id.nav_toolbar).setVisibility(View.GONE);
        }
        roomText = (TextView) findViewById(R.id.room_text);
        showRoomName();
        // The subclass's view fills nav_content in both directions, and with null the area stays
        // empty. It is built after the bar, so the subclass can already read room and the bar's
        // views.
        View content = createContentView();
        if (content != null) {
            ((ViewGroup) findViewById(R.id.nav_content)).addView(content,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The screen's content, placed under the navigation bar; null for none. */
    protected View createContentView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        _isVisible = true;
        // Director events during the pause went unheard, so the flag is read afresh here;
        // directorListener's restored check compares against this value.
        _isConnected = _director.isConnected();
        _navigator.addListener(navigatorListener);
        _director.addListener(directorListener);
        // Catches up on a room change made while paused, for example through another screen's
        // picker. A different room goes through roomChanged, which attaches roomListener because
        // _isVisible is already true. The same room only needs roomListener again, because onPause
        // removed it.
        Room current = _navigator.getCurrentRoom();
        if (current != room) {
            roomChanged(current);
        } else if (room != null) {
            room.addListener(roomListener);
        }
        // Runs on every resume, after room and the listeners are current; true is always passed
        // here.
        onRefresh(true);
        if (_preferences.isScreensaverEnabled()) {
            startScreensaver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        _isVisible = false;
        // Drops the pending post so the screensaver can't open from a screen that has left the
        // front.
        stopScreensaver();
        _navigator.removeListener(navigatorListener);
        _director.removeListener(directorListener);
        // roomListener is removed here and added back in onResume; while the screen is paused,
        // roomChanged leaves the new room without it because _isVisible is false.
        if (room != null) {
            room.removeListener(roomListener);
        }
    }

    /**
     * The old room's listener is removed before the swap so its events stop reaching this screen.
     * newRoom may be null, which shows the choose-a-room text. onRoomChanged runs last, once room
     * and the bar already hold the new room.
     */
    private void roomChanged(Room newRoom) {
        if (room != null) {
            room.removeListener(roomListener);
        }
        room = newRoom;
        if (room != null && _isVisible) {
            room.addListener(roomListener);
        }
        showRoomName();
        onRoomChanged();
    }

    private void showRoomName() {
        if (roomText != null) {
            roomText.setText(room != null ? room.getName() : getString(R.string.choose_a_room));
        }
    }

    /** Makes the room the current one. */
    public void setRoom(Room room) {
        // The navigator learns of the room first. The direct roomChanged updates this screen at
        // once instead of waiting for the navigator's callback, and it is skipped when the room is
        // already current.
        _navigator.setCurrentRoom(room);
        if (this.room != room) {
            roomChanged(room);
        }
    }

    /** Opens the room picker; picking a room makes it current. */
    protected void showRoomSelector() {
        // The window is as wide as the screen's decor view and lists the rooms of the navigator's
        // project.
        final RoomPickerWindow window = new RoomPickerWindow(this, getWindow().getDecorView().getWidth());
        window.getPicker().setProject(_navigator.getProject());
        window.getPicker().setOnRoomSelectedListener(new RoomPicker.OnRoomSelectedListener() {
            @Override
            public void onRoomSelected(Room picked) {
                // Closed before setRoom, so a subclass's onRoomChanged runs with the picker
                // already gone.
                window.dismiss();
                setRoom(picked);
            }
        });
        window.show(findViewById(R.id.nav_layout));
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopped();
    }

    /** The screen is no longer visible. */
    protected void onStopped() {
    }

    /** Shows the room's state again: its play state, volume, mute, power or source changed. */
    protected void refreshUi() {
    }

    /** What the room plays changed. */
    protected void onMediaInfoChanged() {
        refreshUi();
    }

    /** Builds the screen's content again. */
    protected void refreshContent() {
    }

    /** Shows the room's queue again. */
    protected void refreshQueueView() {
    }

    /** The Director's connection went up (true) or down (false). */
    protected void onServiceStateChanged(boolean state) {
    }

    /** The Director is connected again after the connection was down. */
    protected void onConnectionRestored() {
    }

    /** Whether the screen shows the navigation bar. */
    protected boolean isNavigationEnabled() {
        return true;
    }

    /** Whether the navigation bar shows the room, which can be changed from there. */
    protected boolean isNavigationVisible() {
        return true;
    }

    /** Whether the window's title bar shows. */
    protected boolean isTitleBarVisible() {
        return true;
    }

    /** Whether the screen offers the room's media art, which opens now playing. */
    protected boolean showsMediaArt() {
        return true;
    }

    /** Whether the screen offers the room's now playing controls. */
    protected boolean showsNowPlayingBar() {
        return true;
    }

    /** The room's media art: now playing. */
    public void onMediaArtClicked(View view) {
        startActivity(new Intent(this, MusicNowPlayingActivity.class));
    }

    /** The room's queue. */
    public void onQueueClicked(View view) {
        startActivity(new Intent(this, QueueActivity.class));
    }

    /**
     * Created with the activity on the main thread, so screensaverTask runs on the UI thread.
     */
    private final Handler screensaverHandler = new Handler();

    private final Runnable screensaverTask = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(NavigationActivity.this, ScreensaverActivity.class));
        }
    };

    /**
     * Opens the screensaver once the screen has been left alone for the device's screen timeout
     * (set in the display settings).
     */
    protected void startScreensaver() {
        // Removing the earlier post first makes each call restart the countdown instead of queuing
        // a second one. The delay is the system screen-off timeout in milliseconds, or 60000 when
        // that setting is missing; with a timeout of 30000, the screensaver opens 30 seconds after
        // the last interaction.
        stopScreensaver();
        screensaverHandler.postDelayed(screensaverTask,
                Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000));
    }

    protected void stopScreensaver() {
        screensaverHandler.removeCallbacks(screensaverTask);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key restarts the countdown, but only while the screen is in front and the
        // preference is on; a paused screen doesn't restart it.
        if (_isVisible && _preferences.isScreensaverEnabled()) {
            startScreensaver();
        }
    }

    /** The screen's tabs have been set up. */
    protected void onTabsCreated() {
    }

    /** The current room changed; room holds the new one. */
    protected void onRoomChanged() {
    }

    /** The screen should show fresh state. */
    protected void onRefresh(boolean bRefresh) {
    }

    /** The room's devices or their state changed. */
    protected void onDataChanged() {
    }

    protected void onListenUpdated() {
    }

    protected void onWatchUpdated() {
    }

    /** The Director is connected and the project's devices are loaded. */
    protected void onDirectorConnected() {
    }

    /** The Director's connection ended or broke. */
    protected void onDirectorDisconnected() {
    }

    /** Rebuilds the screen's items. */
    protected void refreshItems() {
    }

    /** There is no current room: back to the home hub, which connects and picks one. */
    protected void handleMissingRoom() {
        goHome();
        finish();
    }

    /** There is no Director connection: back to the home hub, which connects. */
    protected void handleMissingDirector() {
        goHome();
        finish();
    }

    /** The screen is being left through Home or Back. */
    protected void onNavigateAway() {
    }

    public void onNavHomeClicked(View view) {
        // onNavigateAway runs before either way out. Home doesn't finish this screen itself, while
        // Back does.
        onNavigateAway();
        goHome();
    }

    public void onNavBackClicked(View view) {
        onNavigateAway();
        finish();
    }

    /**
     * Built on the first Lights tap on a tablet and kept, so later taps show the same dialog.
     */
    private LightingDialog lightingDialog;

    /** The bar's Lights button: the lighting dialog on a tablet, the lights screen otherwise. */
    public void onLightsClicked(View view) {
        if (isTabletLayout()) {
            if (lightingDialog == null) {
                lightingDialog = new LightingDialog(this, _navigator, getSupportFragmentManager());
            }
            lightingDialog.show();
        } else {
            startActivity(new Intent(this, LightsActivity.class));
        }
    }

    /**
     * Tablet here means an extra-large screen in any orientation; isLandscapeTablet also requires
     * landscape.
     */
    public boolean isTabletLayout() {
        return isXLargeScreen();
    }

    public boolean isLandscapeTablet() {
        return isXLargeScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first started the
        // screen.
        setIntent(intent);
    }
}
