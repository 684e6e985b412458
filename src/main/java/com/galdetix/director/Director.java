/*
 * Declares the app's link to a home controller: callers register a DirectorListener, connect
 * locally or through a remote host with a link key, and then queue commands with sendCommand.
 * sendCommand's false result means nothing was sent, and the audio library relies on it to clear
 * its loading flags. The same object also carries per-connection state that other classes read:
 * the project, the media database, the base URL for artwork, the reported versions, and the
 * license and agent managers. Work can be posted to the main thread or to a background thread, and
 * a queued background task can be withdrawn before it starts.
 */
package com.galdetix.director;

import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.command.Command;
import com.galdetix.director.data.DirectorProject;

/**
 * The connection to the home's controller. Commands are queued and sent in turn; each answer goes
 * to its command's parser, and events go to the devices they name. Listener callbacks run on the
 * main thread.
 */
public interface Director {

    /**
     * The connection's progress.
     */
    interface DirectorListener {
        void onConnecting();

        void onConnected();

        /** Connecting failed, or every reconnect attempt did. */
        void onConnectFailed();

        void onAuthenticated();

        /** The open connection broke; onDisconnected(true) and the reconnect attempts follow. */
        void onConnectionLost();

        void onReconnecting();

        /** willRetry: whether the Director goes on to reconnect by itself. */
        void onDisconnected(boolean willRetry);

        void onError(String msg);

        void onVersionReceived(String serverVersion);

        void onProjectLoaded();

        void onProjectChanged();

        void onRoomsLoaded();

        void onRoomsUpdated();

        void onDevicesLoaded();

        void onDevicesUpdated();

        void onVariablesLoaded();

        void onNetworkChanged();

        void onItemsRetrieved();
    }

    /**
     * A listener hears every progress callback of the interface below until removeListener is
     * called with the same object.
     */
    void addListener(DirectorListener listener);

    void removeListener(DirectorListener listener);

    /**
     * Connects to the system's local address ("host" or "host:port"; the port is 5020 unless
     * given). Any open connection is closed first.
     */
    void connect(Control4System system);

    /** Connects again to the last system. */
    void reconnect();

    void disconnect();

    /**
     * The audio library's isConnected forwards to this method.
     */
    boolean isConnected();

    boolean isConnecting();

    /** Whether the Director is trying to win back a lost connection. */
    boolean isRetrying();

    /** A system is known to connect to: reconnect() has somewhere to go. */
    boolean isReady();

    /**
     * Queues the command. Returns false when it can't be sent: no connection, or the command is
     * disabled.
     */
    boolean sendCommand(Command command);

    /** The system connected to, or being connected to; null when none. */
    Control4System getCurrentSystem();

    /** Runs the task on the main thread. */
    void post(Runnable task);

    void setLocalAddress(String localAddress);

    void setDirectorUuid(String uuid);

    /** The project of the current connection; empty until it is loaded. */
    DirectorProject getProject();

    /** The media database of the current system. */
    SQLiteDatabase getDatabase();

    /** Where the Director serves media (cover art, camera stills), ending in "/". */
    String getBaseUrl();

    /**
     * The value should keep the trailing "/" that getBaseUrl promises, because album art URLs are
     * formed by plain appending. With a base ending in "/" and image id 42, the URL is the base
     * followed by album/42.jpg.
     */
    void setBaseUrl(String baseUrl);

    /** Runs the task on the Director's background thread. */
    void runInBackground(Runnable task);

    /** Drops a task given to runInBackground that has not started yet. */
    void removeTask(Runnable task);

    /** Whether the Director is closing its connection. */
    boolean isShuttingDown();

    /**
     * The manager keeps one licensed guid per navigator device id.
     */
    LicenseManager getLicenseManager();

    /**
     * Connects to the system through the address that the invite service gave for it, sending
     * the link key first; the connection is otherwise the same as connect's.
     */
    void connectRemote(Control4System system, String host, int port, String linkKey);

    /**
     * In demo mode the Director connects nowhere: it closes any connection and serves the demo
     * project and media bundled with the app.
     */
    void setDemoMode(boolean demoMode);

    /** The name of the system connected to, or null. */
    String getSystemName();

    /**
     * Reads the mode last set with setDemoMode.
     */
    boolean isDemoMode();

    /** The Director's software version, as it reported it (GetVersionInfo); null until then. */
    String getDirectorVersion();

    /** The version of the Director's media service; null until reported. */
    String getMediaVersion();

    /** Takes in the versions the Director reported; listeners hear onVersionReceived. */
    void setVersions(String directorVersion, String mediaVersion);

    /** The name of the system connected to, or being connected to; null when none. */
    String getDirectorName();

    /** The system connected to, in words: its name and address; null when none. */
    String getDirectorDescription();

    /** Whether the app runs as the home's own panel (the settings' home switch). */
    boolean isHomeMode();

    /**
     * Sets the value that isHomeMode reads back.
     */
    void setHomeMode(boolean homeMode);

    /** Whether the app uses the Director (the older settings' Director switch); on by default. */
    boolean isDirectorEnabled();

    /**
     * Sets the value that isDirectorEnabled reads back.
     */
    void setDirectorEnabled(boolean enabled);

    /** Whether there is a system to connect to: the current one. */
    boolean hasDirector();

    /** The Director's agents, such as the lighting-scene agent. */
    AgentManager getAgentManager();

    /** Whether the listen list shows its sources with the alternate icon set. */
    boolean getListenSource();
    /** The streaming-music service reached through this Director. */
    com.galdetix.director.rhapsody.Control4Rhapsody getRhapsody();
}
