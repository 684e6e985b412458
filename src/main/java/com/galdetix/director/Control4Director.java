/*
 * Keeps one TCP link to a Director. connect opens the socket on its own thread. A writer thread
 * then drains the shared command queue, and a reader thread splits incoming bytes on NUL and
 * passes each message to handleMessage. Sent commands wait in pending under their sequence number
 * until the matching answer takes them out. When the reader sees a break, connectionLost puts
 * retryable commands back and tries to reconnect a few times. The connection field decides which
 * Connection is wanted: every thread compares it with its own before acting, so a replaced or
 * closed one stops quietly. Listener events are always posted to the main thread in call order.
 */
package com.galdetix.director;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.galdetix.director.audio.DirectorZoneManager;
import com.galdetix.director.command.Command;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetDevicesCommand;
import com.galdetix.director.command.GetMediaAvailableCommand;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.Room;
import com.galdetix.director.data.MediaDatabaseHelper;
import com.galdetix.director.data.Variable;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.service.PreferenceService;
import com.galdetix.util.BlockingPriorityCommandQueue;
import com.google.inject.Inject;
import com.google.inject.Injector;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import roboguice.util.Ln;

/**
 * The Director over TCP.
 *
 * Framing: every message, either way, is one UTF-8 XML document followed by a NUL byte. A request
 * is a c4soap envelope, &lt;c4soap name="Function" seq="N"&gt;params&lt;/c4soap&gt;; its answer is
 * a c4soap element with the same seq and result="1" (or "0" with an &lt;error&gt; on failure),
 * holding what the command's parser reads. A request that is not an envelope (the streaming-music
 * service's own requests) is sent inside &lt;c4soap name="SendToMusicService" seq="N"&gt;.
 * Messages without a seq are events: &lt;c4soap name="VariableChanged"&gt; with devid, varid,
 * name, value and &lt;attrib name=""&gt; children; &lt;c4soap name="PropertyChanged"&gt; with
 * devid, name and value (a property such as "Device State", whose value may be XML).
 *
 * Once connected, the Director asks for events (EnableEvents), loads the project (GetProject),
 * then each room's devices (GetDevices) and media (GetMediaAvailable); listeners hear
 * onProjectLoaded and then onDevicesLoaded.
 */
public class Control4Director implements Director {

    /**
     * Bounds each socket connect. With RECONNECT_ATTEMPTS and RECONNECT_DELAY_MILLIS, a lost link
     * is retried for at most about 3 × (1000 + 5000) ms = 18 s before onConnectFailed, plus the
     * time any link-key exchange takes.
     */
    static final int CONNECT_TIMEOUT_MILLIS = 5000;
    static final int RECONNECT_ATTEMPTS = 3;
    static final long RECONNECT_DELAY_MILLIS = 1000;

    @Inject
    Injector injector;

    @Inject
    Application application;

    @Inject
    AgentManager agentManager;

    private final PreferenceService _preferences;
    /**
     * One thread and an unbounded queue, so background tasks, such as loading the demo project,
     * run one at a time in the order given.
     */
    private final ThreadPoolExecutor background = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final LicenseManager licenseManager = new LicenseManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<DirectorListener> listeners = new CopyOnWriteArrayList<DirectorListener>();
    /**
     * Commands waiting to be written, taken by whichever writer belongs to the current connection.
     */
    private final BlockingPriorityCommandQueue queue = new BlockingPriorityCommandQueue();
    /**
     * Sent commands without an answer yet, by sequence number: the reader takes out the answered
     * ones, connectionLost requeues or drops the rest, and disconnect drops all.
     */
    private final Map<Long, Command> pending = new ConcurrentHashMap<Long, Command>();
    /**
     * Shared by all connections, so sequence numbers keep rising across reconnects and are never
     * reused.
     */
    private final AtomicLong sequence = new AtomicLong();

    private volatile Control4System currentSystem;
    /**
     * Set before the socket opens and swapped during reconnect attempts; threads compare it with
     * their own Connection to learn whether they are still wanted.
     */
    private volatile Connection connection;
    /**
     * True from connect until the first open succeeds or fails; retrying is true only while
     * connectionLost is reconnecting.
     */
    private volatile boolean connecting;
    private volatile boolean retrying;
    /**
     * True from disconnect until the next connect.
     */
    private volatile boolean shuttingDown;
    private volatile DirectorProject project;
    private SQLiteDatabase database;
    private String localAddress;
    private String directorUuid;
    private String baseUrl;

    public Control4Director(PreferenceService preferences) {
        _preferences = preferences;
    }

    @Override
    public void addListener(DirectorListener listener) {
        // addIfAbsent means a listener added twice still hears each event once.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(DirectorListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void connect(Control4System system) {
        // Drops any old link first, which also clears queued and pending commands and reports
        // onDisconnected(false) if there was one.
        disconnect();
        // Compared by identity: the same object keeps the current room; any other clears it,
        // including the new object connectRemote always passes.
        if (system != currentSystem) getProject().setCurrentRoom(null);
        currentSystem = system;
        connecting = true;
        shuttingDown = false;
        // Published before it opens, so sendCommand already accepts commands, which wait in the
        // queue until the writer starts.
        final Connection c = new Connection(system.getLocalAddress());
        connection = c;
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onConnecting();
            }
        });
        // Opening blocks for up to CONNECT_TIMEOUT_MILLIS, so it runs off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (c.open()) {
                    connected(c);
                } else if (connection == c) {
                    connecting = false;
                    connection = null;
                    notifyListeners(new Notification() {
                        @Override
                        public void notify(DirectorListener listener) {
                            listener.onConnectFailed();
                        }
                    });
                }
            }
        }, "director-connect").start();
    }

    @Override
    public void reconnect() {
        // Passes the same object, so the current room is kept.
        if (currentSystem != null) {
            connect(currentSystem);
        }
    }

    @Override
    public synchronized void disconnect() {
        // The null here and the closed flag set by c.close both keep the reader from treating this
        // close as a lost connection.
        Connection c = connection;
        connection = null;
        connecting = false;
        retrying = false;
        shuttingDown = true;
        // Queued and unanswered commands are dropped, not carried to the next connection.
        queue.clear();
        pending.clear();
        // Runs even with no connection, so every stored system ends up unmarked.
        storeConnected(false);
        if (c != null) {
            c.close();
            _preferences.setConnected(false);
            notifyListeners(new Notification() {
                @Override
                public void notify(DirectorListener listener) {
                    listener.onDisconnected(false);
                }
            });
        }
    }

    @Override
    public boolean isConnected() {
        Connection c = connection;
        // False while connecting, since the socket is set only once an open succeeds.
        return c != null && c.isOpen();
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean isRetrying() {
        return retrying;
    }

    @Override
    public boolean isReady() {
        return currentSystem != null;
    }

    @Override
    public boolean sendCommand(Command command) {
        // Refused when there is no connection at all; a disabled command is never queued.
        // Otherwise the queue's offer decides.
        if (command == null || !command.isEnabled() || connection == null) {
            return false;
        }
        return queue.offer(command);
    }

    @Override
    public Control4System getCurrentSystem() {
        return currentSystem;
    }

    @Override
    public void post(Runnable task) {
        // Runs the task on the main thread, which ConnectionBroker relies on to keep its maps on
        // one thread.
        mainHandler.post(task);
    }

    @Override
    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    @Override
    public void setDirectorUuid(String uuid) {
        directorUuid = uuid;
    }

    @Override
    public DirectorProject getProject() {
        // Made by the injector on first use and kept across connections; loadProject only flushes
        // it.
        if (project == null) {
            project = injector.getInstance(DirectorProject.class);
        }
        return project;
    }

    /**
     * The media database of the current system, copied from the app's bundled one on first use
     * (MediaDatabaseHelper).
     */
    @Override
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            try {
                Control4System system = currentSystem;
                // Each profile has its own database: a saved system with row id 7 opens "7", an
                // unsaved one "local", demo mode "DEMO". If opening fails, null is returned and
                // the next call tries again.
                String profile = demoMode ? "DEMO"
                        : system != null && system.isSaved() ? String.valueOf(system.getRowId()) : "local";
                database = new MediaDatabaseHelper(application, profile).getWritableDatabase();
            } catch (IOException e) {
                Ln.e(e, "Can't open the media database");
            }
        }
        return database;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void runInBackground(Runnable task) {
        background.execute(task);
    }

    @Override
    public void removeTask(Runnable task) {
        // Can only take out a task that has not started yet.
        background.remove(task);
    }

    @Override
    public boolean isShuttingDown() {
        return shuttingDown;
    }

    @Override
    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    /**
     * After connecting: a fresh project, then the requests that fill it. The current room stays
     * until the reloaded devices name it again (Navigator), so a reconnect keeps the user's room.
     */
    private void loadProject() {
        // Read before flush and set back right after, so the room survives whatever flush clears.
        Room current = getProject().getCurrentRoom();
        getProject().flush();
        getProject().setCurrentRoom(current);
        // Queued ahead of GetProject; the single writer sends them in the order the queue hands
        // them over.
        sendCommand(CommandFactory.EnableEventsProvider.get());
        sendCommand(CommandFactory.GetVersionInfoProvider.get());
        Command getProject = CommandFactory.GetProjectProvider.get();
        // Rooms are known only once the project answer is read, so the per-room requests start
        // from its onFinish.
        getProject.setNotificationListener(new Command.NotificationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onFinish() {
                projectLoaded();
            }
        });
        sendCommand(getProject);
    }

    private void projectLoaded() {
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onProjectLoaded();
            }
        });
        DirectorProject p = getProject();
        // For each room: its devices, its media, and the room added to the shared lighting-scene
        // agent.
        for (int i = 0; i < p.getRoomCount(); i++) {
            DirectorRoom room = (DirectorRoom) p.getRoom(i);
            GetDevicesCommand getDevices = CommandFactory.GetDevicesProvider.get();
            getDevices.setRoomId(room.getId());
            getDevices.setNotificationListener(new Command.NotificationListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onMessage(String msg) {
                }

                @Override
                public void onFinish() {
                    // Every room's GetDevices checks this; listeners hear onDevicesLoaded from a
                    // finish that leaves the project with all devices loaded.
                    if (getProject().isDevicesLoaded()) {
                        notifyListeners(new Notification() {
                            @Override
                            public void notify(DirectorListener listener) {
                                listener.onDevicesLoaded();
                            }
                        });
                    }
                }
            });
            sendCommand(getDevices);
            GetMediaAvailableCommand getMedia = CommandFactory.GetMediaAvailableProvider.get();
            getMedia.setRoomId(room.getId());
            sendCommand(getMedia);
            getAgentManager().getLightingSceneAgent().addRoom(room);
        }
    }

    /** The address that connectRemote connects to, which gets the link key first. */
    private volatile String remoteAddress;
    private volatile String remoteLinkKey;
    /**
     * Read by getDatabase for the profile name, so it is set only after setDemoMode has closed the
     * database.
     */
    private volatile boolean demoMode;

    @Override
    public void connectRemote(Control4System system, String host, int port, String linkKey) {
        // A new system object built from the given one's bundle, with host:port as its address.
        // remoteAddress marks that address for the link key and for setLastConnectionLocal.
        Control4System remote = new Control4System(system.toBundle());
        remote.setLocalAddress(host + ":" + port);
        remoteAddress = remote.getLocalAddress();
        remoteLinkKey = linkKey;
        connect(remote);
    }

    @Override
    public void setDemoMode(boolean demoMode) {
        // Entering demo mode drops the live connection; leaving it does not reconnect.
        if (demoMode) {
            disconnect();
        }
        synchronized (this) {
            // Closed when entering or leaving demo mode, so the next getDatabase opens the profile
            // of the new mode.
            if (database != null) {
                database.close();
                database = null;
            }
        }
        this.demoMode = demoMode;
        if (demoMode) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    loadDemoProject();
                }
            });
        }
    }

    @Override
    public String getSystemName() {
        Control4System system = currentSystem;
        return (system != null) ? system.getDisplayName() : null;
    }

    @Override
    public boolean isDemoMode() {
        return demoMode;
    }

    /**
     * The demo project (raw resource demo_project, a GetProject answer) with each device in the
     * room it is listed under.
     */
    private void loadDemoProject() {
        // try-with-resources closes the resource stream on every path, including a parse failure.
        try (InputStream in = application.getResources().openRawResource(R.raw.demo_project)) {
            DirectorProject p = getProject();
            p.flush();
            // The same parser a live GetProject answer gets, fed from the resource instead of the
            // socket.
            ResponseParser parser = ParserFactory.GetProjectProvider.get();
            parser.setDirector(this);
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "UTF-8");
            parser.parse(xml);
            for (int i = 0; i < p.getDeviceCount(); i++) {
                DirectorDevice device = (DirectorDevice) p.getDeviceAt(i);
                // A device whose room id names no DirectorRoom stays out of every room.
                if (p.getRoomById(device.getRoomId()) instanceof DirectorRoom) {
                    ((DirectorRoom) p.getRoomById(device.getRoomId())).addDevice(device, 1);
                }
            }
            for (int i = 0; i < p.getRoomCount(); i++) {
                // Marked by hand, because no GetDevices is sent in demo mode.
                p.markDevicesLoaded((DirectorRoom) p.getRoom(i));
            }
            notifyListeners(new Notification() {
                @Override
                public void notify(DirectorListener listener) {
                    listener.onProjectLoaded();
                }
            });
            notifyListeners(new Notification() {
                @Override
                public void notify(DirectorListener listener) {
                    listener.onDevicesLoaded();
                }
            });
        } catch (Exception e) {
            // Only logged; listeners then hear neither event.
            Ln.e(e, "Can't read the demo project");
        }
    }

    @Override
    public AgentManager getAgentManager() {
        return agentManager;
    }

    /** The device lists have one icon set here. */
    @Override
    public boolean getListenSource() {
        return false;
    }

    /**
     * Runs on the connect thread, or on the reader thread of the lost connection after a
     * reconnect.
     */
    private void connected(Connection c) {
        synchronized (this) {
            // A disconnect or a newer connect came while the socket was opening; the new socket is
            // closed and nothing is reported.
            if (connection != c) {
                c.close();
                return;
            }
            connecting = false;
            retrying = false;
        }
        _preferences.setConnected(true);
        storeConnected(true);
        // Local unless this is the address connectRemote set; ConnectionBroker reads this flag to
        // skip invites.
        _preferences.setLastConnectionLocal(!c.address.equals(remoteAddress));
        // The writer starts only now, so commands queued while connecting go out on this socket.
        c.start();
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onConnected();
            }
        });
        // Runs after onConnected on every connection, so a reconnect reloads the project the same
        // way.
        loadProject();
    }

    /**
     * The stored systems' connected flag follows the connection: none is marked, or only the
     * current system once connected. connect() disconnects first, so a failed connect leaves
     * none marked.
     */
    private void storeConnected(boolean connected) {
        ContentValues values = new ContentValues();
        // With systems 3 and 7 stored and 7 current: the first update sets every row to 0, the
        // second sets 7 back to 1.
        values.put(HomeControlContract$Systems.IS_CONNECTED, 0);
        application.getContentResolver().update(HomeControlContract$Systems.CONTENT_URI, values, null, null);
        Control4System system = currentSystem;
        if (connected && system != null && system.isSaved()) {
            values.put(HomeControlContract$Systems.IS_CONNECTED, 1);
            application.getContentResolver().update(system.getContentUri(), values, null, null);
        }
    }

    /**
     * The reader saw the connection break while it was wanted: commands waiting for an answer go
     * back to the queue when they may be retried, and the Director tries to connect again.
     */
    private void connectionLost(final Connection c) {
        // Returns when the break was wanted or the connection was already replaced; retrying is
        // set under the lock, so isRetrying is true as soon as the guard passes.
        synchronized (this) {
            if (connection != c) {
                return;
            }
            retrying = true;
        }
        storeConnected(false);
        // Each unanswered command is taken out once; retryable ones go back to the queue for the
        // next connection, the others are dropped with no answer.
        for (Map.Entry<Long, Command> entry : pending.entrySet()) {
            if (pending.remove(entry.getKey()) != null && entry.getValue().isRetryOnFailure()) {
                queue.offer(entry.getValue());
            }
        }
        _preferences.setConnected(false);
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onConnectionLost();
            }
        });
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onDisconnected(true);
            }
        });
        // Up to RECONNECT_ATTEMPTS tries at the same address, each after RECONNECT_DELAY_MILLIS,
        // with onReconnecting heard before each.
        for (int attempt = 0; attempt < RECONNECT_ATTEMPTS; attempt++) {
            notifyListeners(new Notification() {
                @Override
                public void notify(DirectorListener listener) {
                    listener.onReconnecting();
                }
            });
            try {
                Thread.sleep(RECONNECT_DELAY_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt stops the retries at once, with no further notice.
                return;
            }
            Connection next = new Connection(c.address);
            synchronized (this) {
                if (connection != c) {
                    return;
                }
                // The attempt holds connection while it opens, so a connect or disconnect
                // meanwhile replaces it and this loop stops at its next check.
                connection = next;
            }
            if (next.open()) {
                connected(next);
                return;
            }
            synchronized (this) {
                if (connection != next) {
                    return;
                }
                // Gives connection back to the lost one, so the next round's guard still passes.
                connection = c;
            }
        }
        synchronized (this) {
            if (connection != c) {
                return;
            }
            // All tries failed: nothing is connected and queued commands are dropped.
            connection = null;
            retrying = false;
        }
        queue.clear();
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onConnectFailed();
            }
        });
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onDisconnected(false);
            }
        });
    }

    /**
     * The text sent for a command: its own envelope, or the service request wrapped in one.
     */
    static String frame(Command command, long seq) {
        // A request built for seq 7 that is not an envelope goes out inside a SendToMusicService
        // envelope whose sequence attribute is 7, so its answer finds it in pending like any
        // other.
        String request = command.buildRequest(seq);
        if (request == null || request.length() == 0) {
            // A null or empty request is not sent, and write skips it without putting it in
            // pending.
            return null;
        }
        if (!request.startsWith("<" + DirectorConstants.SOAP_PREFIX)) {
            request = "<" + DirectorConstants.SOAP_PREFIX + " " + DirectorConstants.NAME_KEY + "=\"SendToMusicService\" "
                    + DirectorConstants.SEQUENCE_KEY + "=\"" + seq + "\">" + request + "</" + DirectorConstants.SOAP_PREFIX + ">";
        }
        return request;
    }

    /**
     * Hands one message from the Director on: an answer to its command's parser, an event to the
     * devices.
     */
    void handleMessage(String message) {
        try {
            // The message is ignored unless it starts with an element.
            XmlPullParser root = newParser(message);
            if (root.getEventType() != XmlPullParser.START_TAG) {
                return;
            }
            String seq = root.getAttributeValue(null, DirectorConstants.SEQUENCE_KEY);
            if (seq != null) {
                // Removing the entry means a second answer with the same seq finds nothing; a seq
                // that is not a number throws and is logged below.
                Command command = pending.remove(Long.valueOf(seq));
                if (command != null) {
                    ResponseParser parser = command.createParser();
                    if (parser != null) {
                        parser.setDirector(this);
                        parser.setCommand(command);
                        // The command's parser gets a fresh parser over the whole message,
                        // standing at the root element.
                        parser.parse(newParser(message));
                    }
                }
            } else if ("VariableChanged".equalsIgnoreCase(root.getAttributeValue(null, DirectorConstants.NAME_KEY))) {
                handleVariableChanged(readVariable(root));
            } else if ("PropertyChanged".equalsIgnoreCase(root.getAttributeValue(null, DirectorConstants.NAME_KEY))) {
                Variable property = readVariable(root);
                // Property events go straight to the device; other messages without a seq are
                // dropped.
                Device device = getProject().getDeviceById(property.getDeviceId());
                if (device instanceof DirectorDevice) {
                    ((DirectorDevice) device).handleProperty(property.getName(), property.getValue());
                }
            }
        } catch (Exception e) {
            // The failure is logged and the reader goes on with the next message.
            Ln.e(e, "Unreadable message from the Director");
        }
    }

    /**
     * An event: a variable of a device has a new value. The device takes it in, and its room's
     * listeners hear of it. A room's own variables go to the room; the controller's tell that the
     * zones changed, which are asked for again.
     */
    void handleVariableChanged(Variable variable) {
        DirectorProject p = getProject();
        Device device = p.getDeviceById(variable.getDeviceId());
        if (device instanceof DirectorDevice) {
            ((DirectorDevice) device).handleVariableUpdate(variable, false);
            if (p.getRoomById(device.getRoomId()) instanceof DirectorRoom) {
                ((DirectorRoom) p.getRoomById(device.getRoomId())).deviceUpdated(device);
            }
        } else if (p.getRoomById(variable.getDeviceId()) instanceof DirectorRoom) {
            ((DirectorRoom) p.getRoomById(variable.getDeviceId())).handleVariableUpdate(variable);
        } else if ((variable.getDeviceId() == DirectorZoneManager.CONTROLLER_ID) && (injector != null)) {
            // The controller's variables don't belong to any device or room here, so the zone list
            // is fetched again.
            injector.getInstance(DirectorZoneManager.class).refreshZones();
        }
    }

    static Variable readVariable(XmlPullParser parser) throws Exception {
        Variable variable = new Variable();
        HashMap<String, String> attributes = new HashMap<String, String>();
        String attribute = null;
        StringBuilder text = new StringBuilder();
        // Walks every element below the root. Text is reset at each start and end tag, so a value
        // is the text of the innermost element just closed. <devid> 12
        // </devid><name>LEVEL</name><value>50</value><attrib name="a">b</attrib> gives device 12
        // (trimmed), name "LEVEL", value "50" and attributes {a=b}.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                text.setLength(0);
                // Only an attrib's name attribute is kept, and any other start tag forgets it, so
                // an attrib without a name is skipped.
                attribute = "attrib".equalsIgnoreCase(parser.getName()) ? parser.getAttributeValue(null, "name") : null;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                String value = text.toString();
                if ("devid".equalsIgnoreCase(tag)) {
                    // A non-numeric id throws, which handleMessage logs, dropping the event.
                    variable.setDeviceId(Integer.parseInt(value.trim()));
                } else if ("varid".equalsIgnoreCase(tag)) {
                    variable.setId(Integer.parseInt(value.trim()));
                } else if ("name".equalsIgnoreCase(tag)) {
                    variable.setName(value);
                } else if ("value".equalsIgnoreCase(tag)) {
                    variable.setValue(value);
                } else if ("attrib".equalsIgnoreCase(tag) && attribute != null) {
                    attributes.put(attribute, value);
                }
                text.setLength(0);
            }
        }
        variable.setAttributes(attributes);
        return variable;
    }

    private static XmlPullParser newParser(String message) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(message));
        // Moves to the root element past leading whitespace, and throws if the message does not
        // begin with one.
        parser.nextTag();
        return parser;
    }

    private interface Notification {
        void notify(DirectorListener listener);
    }

    private void notifyListeners(final Notification notification) {
        // Posted in call order to the main thread; the copy-on-write list lets a listener remove
        // itself during the loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DirectorListener listener : listeners) {
                    notification.notify(listener);
                }
            }
        });
    }

    /**
     * One socket with its writer, which takes commands from the queue, and its reader.
     */
    private final class Connection {
        /**
         * host:port, or a host alone for the default port.
         */
        final String address;
        private Socket socket;
        private Thread writer;
        /**
         * Set only by close; it tells the reader the end of the stream was wanted and tells the
         * writer to stop.
         */
        private volatile boolean closed;

        Connection(String address) {
            this.address = address;
        }

        boolean open() {
            try {
                String host = address;
                int port = Control4System.DEFAULT_PORT;
                // "host:5021" connects to port 5021 of host; "host" with no colon uses
                // DEFAULT_PORT; a colon at index 0 is not split off.
                int colon = address.lastIndexOf(':');
                if (colon > 0) {
                    host = address.substring(0, colon);
                    port = Integer.parseInt(address.substring(colon + 1));
                }
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
                // Only the address connectRemote set sends the link key, before any message goes
                // over the socket.
                if (address.equals(remoteAddress)) {
                    net.brimeza.AuthUtils.sendLinkKey(s, remoteLinkKey);
                }
                // Set only after full success, so isOpen stays false after a failed open.
                socket = s;
                return true;
            } catch (IOException | RuntimeException e) {
                Ln.w(e, "Can't connect to the Director at %s", address);
                return false;
            }
        }

        boolean isOpen() {
            return socket != null && !closed;
        }

        void start() {
            // Writer and reader share the socket; close ends both.
            writer = new Thread(new Runnable() {
                @Override
                public void run() {
                    write();
                }
            }, "director-writer");
            writer.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "director-reader").start();
        }

        void close() {
            // Set first, so the reader, woken by the socket close, does not report a lost
            // connection.
            closed = true;
            if (writer != null) {
                // Wakes the writer when it is blocked in queue.take.
                writer.interrupt();
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // closing anyway
            }
        }

        private void write() {
            try {
                OutputStream out = socket.getOutputStream();
                while (!closed) {
                    // Blocks until a command comes; the check after it catches a close or
                    // replacement that happened while waiting.
                    Command command = queue.take();
                    if (closed || connection != this) {
                        if (command.isRetryOnFailure()) {
                            // A retryable command taken by a stale writer goes back for the next
                            // connection; others are dropped.
                            queue.offer(command);
                        }
                        return;
                    }
                    long seq = sequence.incrementAndGet();
                    String request = frame(command, seq);
                    if (request == null) {
                        continue;
                    }
                    // Put in pending before writing, so even a fast answer finds its command.
                    pending.put(seq, command);
                    if (command.getNotificationListener() != null) {
                        command.getNotificationListener().onStart();
                    }
                    // A write error or an interrupt ends the writer silently; the reader notices
                    // the broken socket.
                    out.write(request.getBytes(StandardCharsets.UTF_8));
                    out.write(0);
                    out.flush();
                }
            } catch (InterruptedException | IOException e) {
                // the reader sees the broken connection
            }
        }

        private void read() {
            try {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                // A 0 byte ends a message. UTF-8 never puts a 0 inside a multi-byte character, so
                // splitting the bytes is exact. Bytes after the last 0 are dropped when the stream
                // ends. handleMessage runs on this thread.
                for (int b = in.read(); b != -1; b = in.read()) {
                    if (b == 0) {
                        handleMessage(new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                    } else {
                        message.write(b);
                    }
                }
            } catch (IOException e) {
                // connection broken
            }
            // closed is still false only when the break came from the other side or the network.
            // The reader then closes the writer too and reconnects on this thread.
            if (!closed) {
                close();
                connectionLost(this);
            }
        }
    }

    private volatile String directorVersion;
    private volatile String mediaVersion;
    private volatile boolean homeMode;
    private volatile boolean directorEnabled = true;

    @Override
    public String getDirectorVersion() {
        return directorVersion;
    }

    @Override
    public String getMediaVersion() {
        return mediaVersion;
    }

    @Override
    public void setVersions(final String directorVersion, String mediaVersion) {
        // Stored first, so a listener hearing onVersionReceived can already read both versions.
        this.directorVersion = directorVersion;
        this.mediaVersion = mediaVersion;
        notifyListeners(new Notification() {
            @Override
            public void notify(DirectorListener listener) {
                listener.onVersionReceived(directorVersion);
            }
        });
    }

    @Override
    public String getDirectorName() {
        Control4System system = currentSystem;
        return system == null ? null : system.getDisplayName();
    }

    @Override
    public String getDirectorDescription() {
        Control4System system = currentSystem;
        // The name, then the address in parentheses, as in "Home (host:port)"; null with no
        // system.
        return system == null ? null : system.getDisplayName() + " (" + system.getLocalAddress() + ")";
    }

    @Override
    public boolean isHomeMode() {
        return homeMode;
    }

    @Override
    public void setHomeMode(boolean homeMode) {
        this.homeMode = homeMode;
    }

    @Override
    public boolean isDirectorEnabled() {
        return directorEnabled;
    }

    @Override
    public void setDirectorEnabled(boolean enabled) {
        directorEnabled = enabled;
    }

    @Override
    public boolean hasDirector() {
        // The same test as isReady.
        return currentSystem != null;
    }

    @Override
    public com.galdetix.director.rhapsody.Control4Rhapsody getRhapsody() {
        return injector.getInstance(com.galdetix.director.rhapsody.Control4Rhapsody.class);
    }
}
