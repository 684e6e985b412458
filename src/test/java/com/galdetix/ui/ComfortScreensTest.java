package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.device.Thermostat;
import com.galdetix.director.device.WakeupControls;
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
        // The thermostat test expects the scale label "F", so setup waits until device 105 has
        // reported its scale.
        await(() -> project.getThermostatById(105).getTemperatureScale() != null);
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** The stand-in's value of the device's variable. */
    private String standInValue(String deviceId, String name) {
        // Scans the device's variable elements and returns the text of the first one with that
        // name. If no variable matches, it returns null.
        for (Element variable : DirectorStandIn.elements(standIn.byId("device", deviceId), "variable")) {
            if (variable.getAttribute("name").equals(name)) {
                return variable.getTextContent();
            }
        }
        return null;
    }

    /** The device's screen, opened as DeviceActivityFactory opens it. */
    private <T extends Activity> T open(Class<T> type, int deviceId) {
        // The device id travels as the "com.galdetix.ui.DeviceId" extra. setup() takes the
        // activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("com.galdetix.ui.DeviceId", deviceId)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int rowId, int id) {
        // Both setpoint rows contain views with the same child ids, such as setpoint_temp, so the
        // lookup is scoped to one row.
        return ((TextView) activity.findViewById(rowId).findViewById(id)).getText().toString();
    }

    /** Picks the item of the dialog the button opens. */
    private static void pick(Activity activity, int buttonId, int item) {
        activity.findViewById(buttonId).performClick();
        // The button's click is expected to have opened a dialog, and the newest dialog is the one
        // whose list gets clicked. The item index is passed as both position and id.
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
        // The heat setpoint shows 68 and one tap up saves 69. The cool setpoint's tap down saves
        // 75.
        screen.findViewById(R.id.setpoint_heat).findViewById(R.id.setpoint_up).performClick();
        await(() -> "69".equals(standInValue("105", "HEAT_SETPOINT")));
        screen.findViewById(R.id.setpoint_cool).findViewById(R.id.setpoint_down).performClick();
        await(() -> "75".equals(standInValue("105", "COOL_SETPOINT")));
        ((RadioButton) screen.findViewById(R.id.auto)).setChecked(true);
        await(() -> "Auto".equals(standInValue("105", "HVAC_MODE")));
        // In Auto mode, both the heat row and the cool row show their up buttons.
        await(() -> screen.findViewById(R.id.setpoint_heat).findViewById(R.id.setpoint_up).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.setpoint_cool).findViewById(R.id.setpoint_up).getVisibility() == View.VISIBLE);
        // Hold item 2 is saved as "Permanent", and fan item 1 is saved as "On".
        pick(screen, R.id.hold, 2);
        pick(screen, R.id.fan, 1);
        await(() -> "Permanent".equals(standInValue("105", "HOLD_MODE")) && "On".equals(standInValue("105", "FAN_MODE")));
        standIn.variableChanged(105, Thermostat.TEMPERATURE, "TEMPERATURE", "73");
        await(() -> text(screen, R.id.temperature).equals("73°"));
        assertEquals("Hold | Permanent", text(screen, R.id.hold));
        assertEquals("Fan On", text(screen, R.id.fan));
        assertEquals("75°", text(screen, R.id.setpoint_cool, R.id.setpoint_temp));
    }

    /** Clicks the button of that label in the view tree. */
    private static boolean press(View view, String label) {
        // Searches the tree depth first and clicks the first Button whose text matches. The result
        // is performClick's return value, or false when no button matches.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return view.performClick();
        }
        // The loop condition checks instanceof before casting, so a leaf view skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (press(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    private static void type(Activity activity, String... labels) {
        for (String label : labels) {
            // The label is the assertion message, so a failure names the button that could not be
            // found.
            assertTrue(label, press(activity.getWindow().getDecorView(), label));
        }
    }

    @Test
    public void securityPanelArmsWithItsCodeAndRefusesAWrongOne() throws Exception {
        SecurityDeviceActivity screen = open(SecurityDeviceActivity.class, 122);
        assertEquals("Disarmed", text(screen, R.id.security_state));
        assertEquals("Ready to arm", text(screen, R.id.security_lcd));
        type(screen, "1", "2", "3", "4", "Away");
        await(() -> text(screen, R.id.security_state).equals("Armed away") && text(screen, R.id.security_lcd_other).equals("Armed away"));
        type(screen, "9", "9", "9", "9", "Off");
        await(() -> text(screen, R.id.security_lcd).equals("Invalid code"));
        assertEquals("AWAY", standInValue("122", "STATE"));
        // Disarming with the right code and then pressing Panic puts the panel into Alarm.
        type(screen, "1", "2", "3", "4", "Off", "Panic");
        await(() -> text(screen, R.id.security_state).equals("Alarm"));
        assertEquals("Panic alarm", text(screen, R.id.security_lcd));
    }

    private static String labels(ViewGroup column) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < column.getChildCount(); i++) {
            // Every child of the column is cast to Button, and their texts are joined with single
            // spaces.
            labels.append(((Button) column.getChildAt(i)).getText()).append(' ');
        }
        return labels.toString().trim();
    }

    @Test
    public void keypadButtonsGoToTheirRowsAndColumns() throws Exception {
        SecurityDeviceActivity screen = open(SecurityDeviceActivity.class, 122);
        // Each child of table_ab and table_cde is one column of keypad buttons.
        ViewGroup top = (ViewGroup) screen.findViewById(R.id.table_ab), bottom = (ViewGroup) screen.findViewById(R.id.table_cde);
        assertEquals("1 4", labels((ViewGroup) top.getChildAt(0)));
        assertEquals("Away Home", labels((ViewGroup) top.getChildAt(3)));
        assertEquals("7 Clear", labels((ViewGroup) bottom.getChildAt(0)));
        assertEquals("8 0", labels((ViewGroup) bottom.getChildAt(1)));
        View zero = ((ViewGroup) bottom.getChildAt(1)).getChildAt(1), eight = ((ViewGroup) bottom.getChildAt(1)).getChildAt(0);
        // In this bottom column, the 0 key must be more than twice as wide as the 8 key.
        assertTrue(zero.getMinimumWidth() > 2 * eight.getMinimumWidth());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.other_layout)).getChildCount());
    }

    /** The stand-in's wake-up setting of the room, as its attributes. */
    private String standInWakeup(String room) {
        // SETTINGS holds XML with one setting element per room. This finds the room attribute and
        // returns the text up to "/>". For room 12 it gives room="12" enabled="1" hour="6"
        // minute="30" scene="2".
        String settings = standInValue("121", "SETTINGS");
        int start = settings.indexOf("room=\"" + room + "\"");
        return start < 0 ? null : settings.substring(start, settings.indexOf("/>", start)).trim();
    }

    @Test
    public void wakeupChangesAreSavedOnTheStandInAndReadBack() throws Exception {
        // Room 12 is made current before the screen opens, so the screen shows that room's
        // setting.
        navigator.setCurrentRoom(project.getRoomById(12));
        WakeupControlsActivity screen = open(WakeupControlsActivity.class, 121);
        CheckedTextView enabled = (CheckedTextView) screen.findViewById(R.id.enable_header);
        ListView scenes = (ListView) screen.findViewById(R.id.timerMusicList);
        TimePicker time = (TimePicker) screen.findViewById(R.id.timePicker);
        await(() -> scenes.getCheckedItemPosition() == 0);
        assertTrue(enabled.isChecked());
        assertEquals("6:30 AM", text(screen, R.id.time_display));
        // Clicking position 1 saves scene="2", while the hour, minute and enabled flag stay as
        // they were.
        scenes.performItemClick(scenes.getAdapter().getView(1, null, scenes), 1, 2);
        await(() -> "room=\"12\" enabled=\"1\" hour=\"6\" minute=\"30\" scene=\"2\"".equals(standInWakeup("12")));
        // The hour is saved on the 24-hour clock, so 19 stays 19.
        time.setCurrentHour(19);
        await(() -> standInWakeup("12").contains("hour=\"19\""));
        // A click on the checked header turns the setting off, which is saved as enabled="0".
        enabled.performClick();
        await(() -> standInWakeup("12").contains("enabled=\"0\""));
        standIn.variableChanged(121, WakeupControls.SETTINGS, "SETTINGS", "<settings><setting room=\"12\" enabled=\"1\" hour=\"5\" minute=\"5\" scene=\"1\"/></settings>");
        await(() -> enabled.isChecked() && scenes.getCheckedItemPosition() == 0 && "5:05 AM".equals(text(screen, R.id.time_display)));
    }

    /** The resource the row's icon was made from. */
    private static int icon(GridView grid, int position) {
        // The row is built afresh from the adapter, so it reflects the current data even when no
        // child is on screen.
        View row = grid.getAdapter().getView(position, null, grid);
        return shadowOf(((ImageView) row.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId();
    }

    /** The list's grid, inside the windows of the activity groups. */
    private static GridView grid(View view) {
        // Children are searched before the view itself, and the first GridView found depth first
        // is returned. If the tree holds none, the result is null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return view instanceof GridView ? (GridView) view : null;
    }

    @Test
    public void motorsAndSensorsOfTheRoomOrAllRooms() throws Exception {
        // No device extra is passed, and the list is built from the room and radio choice instead.
        ContactDevicesActivity screen = Robolectric.buildActivity(ContactDevicesActivity.class).setup().get();
        GridView roomGrid = grid(screen.findViewById(R.id.sensors_content));
        // The current room has no motors or sensors, so its grid is empty.
        assertEquals(0, roomGrid.getCount());
        ((RadioButton) screen.findViewById(R.id.allRadioButton)).setChecked(true);
        // Switching the radio button swaps the content, so the grid is looked up again.
        GridView grid = grid(screen.findViewById(R.id.sensors_content));
        assertEquals("Motors and sensors in all rooms", text(screen, R.id.sensors_title));
        await(() -> grid.getCount() == 2 && icon(grid, 0) == R.drawable.motors_blinds_open);
        grid.performItemClick(null, 0, 0);
        // A tap on motor 125 sets STATE to 1 and switches its icon to blinds-closed. A second tap
        // sets STATE back to 0.
        await(() -> "1".equals(standInValue("125", "STATE")) && icon(grid, 0) == R.drawable.motors_blinds_close);
        grid.performItemClick(null, 0, 0);
        await(() -> "0".equals(standInValue("125", "STATE")));
        assertEquals(R.drawable.motors_motion_off, icon(grid, 1));
        // The sensor's STATE change, sent with variable id 1402, must switch its icon to
        // motion-on.
        standIn.variableChanged(126, 1402, "STATE", "1");
        await(() -> icon(grid, 1) == R.drawable.motors_motion_on);
    }
}
