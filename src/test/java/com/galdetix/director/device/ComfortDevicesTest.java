package com.galdetix.director.device;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.service.PreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.util.List;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The rules of the comfort and security devices, against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComfortDevicesTest {

    private DirectorStandIn standIn;
    private Navigator navigator;
    private DirectorProject project;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        Application app = RuntimeEnvironment.getApplication();
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        navigator.start();
        // The Navigator loads the project asynchronously after start, so the project is read only
        // once a current room exists.
        await(() -> navigator.getCurrentRoom() != null);
        project = navigator.getProject();
        // Tests read the thermostat's scale and the wake-up scene count straight away, so setUp
        // waits for both to arrive; otherwise a test could see them still unset.
        await(() -> project.getThermostatById(105).getTemperatureScale() != null
                && ((WakeupControls) project.getDeviceById(121)).getSceneCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** Requests the stand-in got for that command name. */
    private long sent(String command) {
        // Matches the command name as a whole element text between '>' and '<'; for example,
        // ">SET_MODE_FAN<" is counted, but a longer name that starts with the same text is not.
        return standIn.received().stream().filter(r -> r.contains(">" + command + "<")).count();
    }

    /** The stand-in's value of the device's variable. */
    private String standInValue(String deviceId, String name) {
        for (Element variable : DirectorStandIn.elements(standIn.byId("device", deviceId), "variable")) {
            if (variable.getAttribute("name").equals(name)) {
                return variable.getTextContent();
            }
        }
        return null;
    }

    @Test
    public void setpointsStayWithinTheScalesLimits() throws Exception {
        Thermostat thermostat = project.getThermostatById(105);
        thermostat.setSetpointOne(120);
        assertEquals(99, thermostat.getSetpointOne());
        await(() -> "99".equals(standInValue("105", "HEAT_SETPOINT")));
        thermostat.setSetpointOne(100);
        // Asking for 100 is also over the limit. The heat request count stays at one, so this
        // second call sends no further SET_SETPOINT_HEAT.
        assertEquals(1, sent("SET_SETPOINT_HEAT"));
        standIn.variableChanged(105, Thermostat.SCALE, "SCALE", "CELSIUS");
        await(() -> "C".equals(thermostat.getTemperatureScale().substring(0, 1)));
        thermostat.setSetpointTwo(2);
        // On the Celsius scale, 2 is raised to the lower limit of 5, and the cool request that
        // follows is awaited.
        assertEquals(5, thermostat.getSetpointTwo());
        await(() -> sent("SET_SETPOINT_COOL") == 1);
    }

    @Test
    public void modesComeFromTheThermostatsLists() throws Exception {
        Thermostat thermostat = project.getThermostatById(105);
        assertEquals(1, thermostat.getHvacMode());
        assertEquals(2, thermostat.getMode());
        assertTrue(thermostat.hasOffMode() && thermostat.hasHeatMode() && thermostat.hasCoolMode());
        assertEquals(List.of("Off", "2 Hours", "Permanent"), thermostat.getSetModes());
        assertEquals(0, thermostat.getFanModeIndex());
        // "Turbo" is not in the thermostat's fan-mode list, so the index is unchanged. "On" is at
        // index 1, and only that call sends SET_MODE_FAN.
        thermostat.selectFanMode("Turbo");
        thermostat.selectFanMode("On");
        assertEquals(1, thermostat.getFanModeIndex());
        await(() -> sent("SET_MODE_FAN") == 1);
        // HVAC_MODES shrinks to just "Heat", so the off and cool checks both turn false. The
        // details text then reads from the heat setpoint only.
        standIn.variableChanged(105, Thermostat.HVAC_MODES, "HVAC_MODES", "Heat");
        await(() -> !thermostat.hasCoolMode());
        assertFalse(thermostat.hasOffMode());
        assertEquals("Heat to 68°", thermostat.getDetails());
    }

    @Test
    public void wakeupTimesAreHourAndMinuteOfTheDay() throws Exception {
        WakeupControls wakeup = (WakeupControls) project.getDeviceById(121);
        assertEquals("30", wakeup.getSetting(12).minute);
        assertNull(wakeup.getSetting(10));
        assertFalse(wakeup.setWakeup("24:00", "1", 10, true));
        assertFalse(wakeup.setWakeup("7", "1", 10, true));
        // A one-digit minute is accepted and kept as written: "7:5" stores hour "7" and minute
        // "5", not "05".
        assertTrue(wakeup.setWakeup("7:5", "2", 10, true));
        await(() -> wakeup.getSetting(10) != null);
        assertEquals("7 5 2", wakeup.getSetting(10).hour + " " + wakeup.getSetting(10).minute + " " + wakeup.getSetting(10).sceneId);
        assertEquals(1, sent("SET_WAKEUP"));
    }

    @Test
    public void tappingAMotorMovesItWhileASensorOnlyReports() throws Exception {
        DirectorContactDevice blinds = (DirectorContactDevice) project.getDeviceById(125);
        DirectorContactDevice motion = (DirectorContactDevice) project.getDeviceById(126);
        // Both devices are refreshed first, because their contact types are only set once the
        // refresh answers arrive.
        blinds.refresh();
        motion.refresh();
        await(() -> motion.getContactDeviceType() == ContactDevice.ContactDeviceType.motionSensorContactType
                && blinds.getContactDeviceType() == ContactDevice.ContactDeviceType.blindsContactType);
        // The blinds start open. Once triggered they read closed, and the triggered state clears
        // later, while the motion sensor still reads open.
        assertTrue(blinds.isOpen());
        await(blinds::isTriggered);
        assertFalse(blinds.isOpen());
        await(() -> !blinds.isTriggered());
        assertTrue(motion.isOpen());
        assertEquals(2, sent("OPEN") + sent("CLOSE"));
        // The panel, the three cameras, then the Motors/Sensors entry.
        assertEquals(5, project.getRoomById(12).getSecurityDeviceCount());
        // Index 4 is the last of the five entries counted above, the contact-devices entry.
        assertTrue(project.getRoomById(12).getSecurityDevice(4) instanceof ContactDevicesDevice);
    }
}
