/*
 * Integration tests for Director against a DirectorStandIn peer. They connect, send commands, lose
 * and regain the link, fail to connect, and frame requests. Every test records listener callbacks
 * as short strings in events. It then polls that list, or the peer's received requests, through
 * await until the expected state appears. setUp must add the listener before any connect, and
 * tearDown disconnects the director before closing the peer. The last test calls the static
 * Control4Director.frame directly and needs no connection.
 */
package com.galdetix.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdetix.director.command.Command;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.RegisterEventListenerCommand;
import com.galdetix.director.parser.HashParser;
import com.galdetix.director.parser.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class Control4DirectorTest {

    /**
     * The peer the director talks to; its port feeds the Control4System address, and received()
     * lists the request strings it has read.
     */
    private DirectorStandIn standIn;
    private Director director;
    /**
     * Callbacks can arrive off the test thread while await reads the list, so a copy-on-write list
     * is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /**
     * Only the connection callbacks are recorded, as "connected", "failed", "lost", "reconnecting"
     * and "disconnected <willRetry>"; the rest are left empty.
     */
    private final Director.DirectorListener listener = new Director.DirectorListener() {
        @Override public void onConnected() { events.add("connected"); }
        @Override public void onConnectFailed() { events.add("failed"); }
        @Override public void onConnectionLost() { events.add("lost"); }
        @Override public void onReconnecting() { events.add("reconnecting"); }
        @Override public void onDisconnected(boolean willRetry) { events.add("disconnected " + willRetry); }
        @Override public void onConnecting() { }
        @Override public void onAuthenticated() { }
        @Override public void onError(String msg) { }
        @Override public void onVersionReceived(String serverVersion) { }
        @Override public void onProjectLoaded() { }
        @Override public void onProjectChanged() { }
        @Override public void onRoomsLoaded() { }
        @Override public void onRoomsUpdated() { }
        @Override public void onDevicesLoaded() { }
        @Override public void onDevicesUpdated() { }
        @Override public void onVariablesLoaded() { }
        @Override public void onNetworkChanged() { }
        @Override public void onItemsRetrieved() { }
    };

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        // The director comes from the application's RoboGuice injector, so it is the instance the
        // app itself would use.
        director = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(Director.class);
        director.addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnecting first stops the director before its peer closes underneath it.
        director.disconnect();
        standIn.close();
    }

    /**
     * Polls a condition up to 800 times, 25 ms apart, which is about 20 seconds of sleep in all.
     * Before each sleep it idles the Robolectric main looper so that callbacks posted there run. A
     * final assert turns a timeout into a test failure. Other test classes import it statically.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Control4System system(int port) {
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + port);
        return system;
    }

    /**
     * Returns only once the "connected" callback has been recorded and isConnected agrees.
     */
    private void connect() throws InterruptedException {
        director.connect(system(standIn.port()));
        await(() -> events.contains("connected"));
        assertTrue(director.isConnected());
    }

    @Test
    public void connectsSendsCommandsAndDisconnects() throws Exception {
        connect();
        RegisterEventListenerCommand command = CommandFactory.RegisterEventListenerProvider.get();
        command.setDeviceId(100002);
        command.setEventId(66);
        assertTrue(director.sendCommand(command));
        // The request must reach the peer carrying the RegisterEventListener name and the device
        // and event parameters set above.
        await(() -> standIn.received().stream().anyMatch(r -> r.contains("name=\"RegisterEventListener\"")
                && r.contains("<param name=\"device\">100002</param>") && r.contains("<param name=\"event\">66</param>")));

        director.disconnect();
        // willRetry is false after a deliberate disconnect. Afterwards sendCommand refuses new
        // commands and returns false.
        await(() -> events.contains("disconnected false"));
        assertFalse(director.isConnected());
        assertFalse(director.sendCommand(CommandFactory.RegisterEventListenerProvider.get()));
    }

    @Test
    public void eachAnswerReachesTheParserOfItsOwnCommand() throws Exception {
        // Echo answers with a "said" element holding the request's "text" parameter. That lets
        // each reply be matched to the command that sent it.
        standIn.addFunction("Echo", (client, params, request) -> "<said>" + params.get("text") + "</said>");
        connect();
        final List<String> heard = new CopyOnWriteArrayList<String>();
        for (final String text : new String[] { "first", "second", "third" }) {
            // Each anonymous command builds its own parser, which records "text=said" when its
            // document ends. A reply handed to the wrong command's parser would pair mismatched
            // words.
            director.sendCommand(new Command() {
                @Override public String buildRequest(long requestId) {
                    return envelope("Echo", requestId, param("text", text));
                }
                @Override public ResponseParser createParser() {
                    return new HashParser() {
                        @Override public void endDocument(org.xmlpull.v1.XmlPullParser parser) {
                            heard.add(text + "=" + getHashMap().get("said"));
                        }
                    };
                }
            });
        }
        await(() -> heard.size() == 3);
        // Arrival order is not fixed, so only the set of pairs is checked.
        assertTrue(heard.containsAll(List.of("first=first", "second=second", "third=third")));
    }

    @Test
    public void lostConnectionIsWonBackAndCommandsGoOn() throws Exception {
        connect();
        // Clearing the list drops the first "connected", so the following await waits for the
        // reconnect.
        events.clear();
        standIn.dropConnections();
        await(() -> events.contains("connected"));
        // A dropped link reports, in this exact order: lost, a disconnect that will retry,
        // reconnecting, and connected again.
        assertEquals(List.of("lost", "disconnected true", "reconnecting", "connected"), events);
        assertTrue(director.sendCommand(CommandFactory.EnableEventsProvider.get()));
        await(() -> standIn.received().stream().anyMatch(r -> r.contains("name=\"EnableEvents\"")));
    }

    @Test
    public void unreachableAddressEndsInConnectFailed() throws Exception {
        int closedPort;
        // Binding to port 0 takes a free port. try-with-resources closes the socket again, so
        // nothing listens there when the director tries it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        director.connect(system(closedPort));
        await(() -> events.contains("failed"));
        assertFalse(director.isConnected());
        // After a failed attempt the director is neither connected nor still connecting.
        assertFalse(director.isConnecting());
    }

    @Test
    public void serviceRequestsAreWrappedAndEnvelopesSentAsTheyAre() {
        // A command whose request is a C4SoapRequest body.
        Command service = new Command() {
            @Override public String buildRequest(long requestId) {
                return "<C4SoapRequest><Function>GetGenres</Function></C4SoapRequest>";
            }
        };
        // That body is wrapped in a c4soap envelope named SendToMusicService, carrying the given
        // seq.
        assertEquals("<c4soap name=\"SendToMusicService\" seq=\"7\"><C4SoapRequest><Function>GetGenres</Function></C4SoapRequest></c4soap>",
                Control4Director.frame(service, 7));
        // A GetZones command yields its own named envelope with an empty body.
        assertEquals("<c4soap name=\"GetZones\" seq=\"8\"></c4soap>", Control4Director.frame(CommandFactory.GetZonesProvider.get(), 8));
        // A bare Command yields null from frame.
        assertEquals(null, Control4Director.frame(new Command(), 9));
    }
}
