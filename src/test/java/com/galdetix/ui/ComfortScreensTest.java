package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.device.Thermostat;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.service.PreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The comfort and security screens against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComfortScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private Navigator navigator;
    private DirectorProject project;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        navigator.start();
        await(() -> navigator.getCurrentRoom() != null);
        project = navigator.getProject();
        await(() -> project.getThermostatById(105).getTemperatureScale() != null);
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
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

    /** The device's screen, opened as DeviceActivityFactory opens it. */
    private <T extends Activity> T open(Class<T> type, int deviceId) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("com.galdetix.ui.DeviceId", deviceId)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int rowId, int id) {
        return ((TextView) activity.findViewById(rowId).findViewById(id)).getText().toString();
    }

    /** Picks the item of the dialog the button opens. */
    private static void pick(Activity activity, int buttonId, int item) {
        activity.findViewById(buttonId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void thermostatShowsAndChangesTheStandInsThermostat() throws Exception {
        ThermostatActivity screen = open(ThermostatActivity.class, 105);
        assertEquals("71°", text(screen, R.id.temperature));
        assertEquals("F", text(screen, R.id.temperature_scale));
        assertTrue(((RadioButton) screen.findViewById(R.id.heat)).isChecked());
        assertEquals("68°", text(screen, R.id.setpoint_heat, R.id.setpoint_temp));
        screen.findViewById(R.id.setpoint_heat).findViewById(R.id.setpoint_up).performClick();
        await(() -> "69".equals(standInValue("105", "HEAT_SETPOINT")));
        screen.findViewById(R.id.setpoint_cool).findViewById(R.id.setpoint_down).performClick();
        await(() -> "75".equals(standInValue("105", "COOL_SETPOINT")));
        ((RadioButton) screen.findViewById(R.id.auto)).setChecked(true);
        await(() -> "Auto".equals(standInValue("105", "HVAC_MODE")));
        pick(screen, R.id.hold, 2);
        pick(screen, R.id.fan, 1);
        await(() -> "Permanent".equals(standInValue("105", "HOLD_MODE")) && "On".equals(standInValue("105", "FAN_MODE")));
        standIn.variableChanged(105, Thermostat.TEMPERATURE, "TEMPERATURE", "73");
        await(() -> text(screen, R.id.temperature).equals("73°"));
        assertEquals("Hold | Permanent", text(screen, R.id.hold));
        assertEquals("Fan On", text(screen, R.id.fan));
        assertEquals("75°", text(screen, R.id.setpoint_cool, R.id.setpoint_temp));
    }
}
