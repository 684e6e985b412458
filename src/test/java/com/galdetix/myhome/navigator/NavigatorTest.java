/*
 * Drives a Navigator taken from RoboGuice against a DirectorStandIn on loopback. The tests check
 * that start loads the project tree and picks a home room, that rooms fill in their devices, that
 * choosing a room notifies listeners, and that variable and property events pushed by the server
 * reach the right device and room. setUp saves a Control4System that points at the server and
 * selects it through PreferenceService before getting the Navigator. It then adds a listener that
 * logs every room change before calling start. Loading happens in the background, so tests poll
 * with await from Control4DirectorTest instead of asserting at once.
 */
package com.galdetix.myhome.navigator;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Control4Navigator;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.device.Light;
import com.galdetix.service.PreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    private DirectorStandIn standIn;
    private Navigator navigator;
    /**
     * Room changes in the order the listener heard them, each written as "old -> new".
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        Application app = RuntimeEnvironment.getApplication();
        Control4System system = new Control4System();
        // The port the server picked is appended to the loopback address.
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.save(app.getContentResolver());
        PreferenceService preferences = RoboGuice.getInjector(app).getInstance(PreferenceService.class);
        preferences.setSelectedSystem(system);
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        navigator.addListener(new Navigator.NavigatorListener() {
            @Override public void onCurrentRoomChanged(Room oldRoom, Room newRoom) {
                // String concatenation turns a null old room into the text null, so the first
                // entry reads "null -> Living Room".
                heard.add((oldRoom != null ? oldRoom.getName() : null) + " -> " + newRoom.getName());
            }
            @Override public void onViewModeChanged(int viewMode, String expandedRoomId) { }
            @Override public boolean onNavigate(int viewMode, String contentId) { return false; }
            @Override public void onReconnectStarted() { }
            @Override public void onReconnectFinished(boolean wasConnected) { }
            @Override public void onReconnectCanceled() { }
        });
        // The listener is added before start, so the first choice of home room is recorded too.
        navigator.start();
        // start returns before the project has loaded, and every test needs a current room, so
        // setUp waits for one.
        await(() -> navigator.getCurrentRoom() != null);
    }

    @After
    public void tearDown() throws Exception {
        // Both the client's Director connection and the server are closed, so no socket outlives
        // the test.
        navigator.getDirector().disconnect();
        standIn.close();
    }

    @Test
    public void startLoadsTheProjectAndSetsTheHomeRoom() {
        DirectorProject project = navigator.getProject();
        Location root = navigator.getRootLocation();
        assertEquals("Demo Home", project.getProjectName());
        assertEquals(1, root.getCount());
        // The root's single child has the building as its own first child, so the building sits
        // two levels below the root.
        Location building = root.getChild(0).getChild(0);
        assertEquals("House", building.getLabel());
        assertEquals(List.of("Main Floor", "Upstairs"), List.of(building.getChild(0).getLabel(), building.getChild(1).getLabel()));
        assertEquals(3, project.getRoomCount());
        assertEquals("Living Room", navigator.getCurrentRoom().getName());
        assertTrue(navigator.getCurrentRoom().isActive());
        // Only one room change has happened so far: from no room to the home room.
        assertEquals(List.of("null -> Living Room"), heard);
        // getParent(2) climbs two levels from room 12 and must reach the very same building
        // object, not an equal copy.
        assertSame(building, project.getRoomById(12).getParent(2));
    }

    @Test
    public void aRoomListsItsDevicesByCategory() throws Exception {
        Room living = navigator.getCurrentRoom();
        // Devices arrive after the room exists, so the count is polled until all 17 are present.
        await(() -> living.getDeviceCount() == 17);
        assertEquals("Ceiling Light", living.getDevice(0).getName());
        assertTrue(living.getDevice(0) instanceof Light);
        List<String> watch = new ArrayList<String>();
        // Watch devices form a separate ordered list in the room, and the assertion below checks
        // their order as well as their names.
        for (int i = 0; i < living.getWatchDeviceCount(); i++) {
            watch.add(living.getWatchDevice(i).getName());
        }
        assertEquals(List.of("Television", "Cable Box", "Disc Player", "VCR", "Movies", "Channels"), watch);
        // Room 11 also loads its devices even though it isn't the current room.
        await(() -> navigator.getProject().getRoomById(11).getDeviceCount() == 3);
    }

    @Test
    public void choosingAnotherRoomTellsTheListeners() {
        Room kitchen = navigator.getProject().getRoomById(11);
        // The listener is called within setCurrentRoom, because heard is checked right after it
        // with no await.
        navigator.setCurrentRoom(kitchen);
        assertSame(kitchen, navigator.getCurrentRoom());
        assertTrue(kitchen.isActive());
        assertEquals(List.of("null -> Living Room", "Living Room -> Kitchen"), heard);
    }

    @Test
    public void variableAndPropertyEventsReachTheirDeviceAndItsRoom() throws Exception {
        DirectorDevice lamp = (DirectorDevice) navigator.getProject().getDeviceById(101);
        // The lamp must already hold a first variable value before the listeners are attached, so
        // the only update they see is the one pushed below.
        await(() -> lamp.getVariableValue(1004) != null);
        final List<String> updates = new ArrayList<String>();
        lamp.setOnDeviceUpdateListener(device -> updates.add("device"));
        navigator.getCurrentRoom().addListener(new Room.OnRoomUpdateListener() {
            @Override public void onDeviceListChanged(Room room) {
                updates.add("room " + room.getName());
            }
            @Override public void onFavoritesChanged(Room room) { }
            @Override public void onLightingChanged(Room room) { }
            @Override public void onCurrentDeviceChanged(Room room) { }
            @Override public void onBusyChanged(Room room) { }
            @Override public void onPlayStateChanged(Room room) { }
            @Override public void onWatchSourceChanged(Room room) { }
            @Override public void onMuteChanged(Room room) { }
            @Override public void onVolumeChanged(Room room) { }
            @Override public void onListenSourcesChanged(Room room) { }
            @Override public void onAlertsChanged(Room room) { }
            @Override public void onPowerChanged(Room room) { }
            @Override public void onMediaInfoChanged(Room room) { }
            @Override public void onCurrentSongUpdated(Room room) { }
        });
        // Pushes a new value for variable 1001 of device 101 from the server side.
        standIn.variableChanged(101, 1001, "LIGHT_LEVEL", "75");
        // Both the device listener and the room listener must fire, which makes two entries, with
        // the device first.
        await(() -> "75".equals(lamp.getVariableValue(1001)) && updates.size() == 2);
        assertEquals(List.of("device", "room Living Room"), updates);

        Control4Navigator tablet = (Control4Navigator) navigator.getProject().getDeviceById(123);
        // A property event carries an XML value, and the Control4Navigator device must take
        // LicensedDeviceGuid out of it.
        standIn.propertyChanged(123, "Device State", "<state><LicensedDeviceGuid>guid-7</LicensedDeviceGuid></state>");
        await(() -> "guid-7".equals(tablet.getLicensedDeviceGuid()));
    }
}
