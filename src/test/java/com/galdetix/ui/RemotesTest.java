package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.Result;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.device.Tuner;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The TV, cable box, disc player, VCR and tuner remotes, channels and stations against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemotesTest {

    /**
     * A new one is made for each test in setUp and closed in tearDown; keys and the room check
     * synchronize on it while reading what it recorded.
     */
    private DirectorStandIn standIn;
    /**
     * Taken from the application's injector; the tests read devices, rooms and the Director
     * connection through it.
     */
    private Navigator navigator;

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
        // start returns before the project is loaded, so the wait requires device 107 to be a
        // Tuner with three presets; the tuner test's Presets dialog and preset list both expect
        // those three rows.
        await(() -> navigator.getProject().getDeviceById(107) instanceof Tuner
                && ((Tuner) navigator.getProject().getDeviceById(107)).getPresetCount() == 3);
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** Selects the device in its room, as the device list does, and opens the screen for it. */
    <T extends Activity> T open(Class<T> screen, int deviceId) {
        // The cast assumes the id names a DirectorDevice; any other kind of device fails here with
        // a ClassCastException.
        DirectorDevice device = (DirectorDevice) navigator.getProject().getDeviceById(deviceId);
        // Selecting the device at index 0 in its room is what the device list does before it opens
        // a screen.
        navigator.getProject().getRoomById(device.getRoomId()).selectDevice(device, 0);
        // The screen gets the device and room ids as extras under these keys; setup() then runs
        // the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("com.galdetix.ui.DeviceId", deviceId).putExtra("com.galdetix.ui.RoomId", device.getRoomId());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** From the app's start (launcher, start, the hub): the category's list, and the screen its entry of that name opens. */
    <T extends Activity> T fromList(int category, String name, Class<T> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the what's-new flag set, the next activity StartActivity starts is the hub that the
        // following line builds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
        Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // getNextStartedActivity takes the intent StartActivity fired, so the hub is built from
        // the app's own navigation rather than from a hand-made intent.
        HomeActivity hub = Robolectric.buildActivity(HomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The hub's category buttons are clicked only once the Navigator has a current room.
        await(() -> navigator.getCurrentRoom() != null);
        hub.findViewById(category).performClick();
        ListView devices = (ListView) Robolectric.buildActivity(DeviceListActivity.class, Shadows.shadowOf(app).getNextStartedActivity())
                .setup().get().findViewById(R.id.devices);
        // Every row named name is clicked; if none matches, no activity starts, opened is null and
        // the next line fails with a NullPointerException.
        for (int i = 0; i < devices.getCount(); i++) {
            if (((Device) devices.getItemAtPosition(i)).getName().equals(name)) {
                Shadows.shadowOf(devices).performItemClick(i);
            }
        }
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        // The class started by the list must be the expected screen before that screen is built
        // from the same intent.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Clicks the view that shows the text (the first one, depth first). */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /**
     * A TextView matches when its text equals text exactly (contentEquals also works for styled
     * text) and it is shown, so hidden views with the same label are skipped.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The instanceof test in the loop condition makes the loop run zero times for views that
        // are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The commands the stand-in recorded on a device. */
    List<String> keys(int deviceId) {
        return keys("device", deviceId);
    }

    List<String> keys(String tag, int id) {
        List<String> keys = new ArrayList<String>();
        synchronized (standIn) {
            for (org.w3c.dom.Element key : DirectorStandIn.elements(standIn.byId(tag, String.valueOf(id)), "key")) {
                keys.add(key.getTextContent());
            }
        }
        return keys;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The cast fails with a ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theTvRemoteSendsItsKeysToTheTvAndTurnsItOff() throws Exception {
        TVGridActivity grid = open(TVGridActivity.class, 102);
        assertEquals("Television", text(grid, R.id.title));
        // These seven labels are expected to record MENU through OFF, in this order, as the first
        // seven keys asserted below.
        for (String key : new String[] { "Menu", "Guide", "Up", "Enter", "Channel up", "Play", "Power off" }) {
            click(grid, key);
        }
        // The digits 4 and 2 are clicked after 10 Key and record NUMBER_4 and NUMBER_2, which
        // makes nine keys in all.
        click(grid, "10 Key");
        click(grid, "4");
        click(grid, "2");
        DirectorDevice tv = (DirectorDevice) navigator.getProject().getDeviceById(102);
        await(() -> "0".equals(tv.getVariableValue(1101)) && keys(102).size() == 9);
        assertEquals(List.of("MENU", "GUIDE", "UP", "ENTER", "PULSE_CH_UP", "PLAY", "OFF", "NUMBER_4", "NUMBER_2"), keys(102));
        // On the older TVActivity, Down is clicked after Navigate, and its DOWN becomes the tenth
        // key recorded on device 102.
        TVActivity older = open(TVActivity.class, 102);
        click(older, "Navigate");
        click(older, "Down");
        await(() -> keys(102).size() == 10 && keys(102).get(9).equals("DOWN"));
    }

    @Test
    public void theCableBoxDiscPlayerAndVcrRemotesSendTheirKeys() throws Exception {
        CableBoxGridActivity box = open(CableBoxGridActivity.class, 103);
        assertEquals("Cable Box", text(box, R.id.title));
        click(box, "10 Key");
        click(box, "7");
        // 7 then Enter record NUMBER_7 and ENTER on device 103, and variable 1102 is awaited until
        // it reads "7".
        click(box, "Enter");
        DirectorDevice cable = (DirectorDevice) navigator.getProject().getDeviceById(103);
        await(() -> "7".equals(cable.getVariableValue(1102)));
        // After Main, Channel up records PULSE_CH_UP and moves variable 1102 from "7" to "11".
        click(box, "Main");
        click(box, "Channel up");
        await(() -> "11".equals(cable.getVariableValue(1102)));
        click(open(DVDGridActivity.class, 104), "Eject");
        DVDActivity dvd = open(DVDActivity.class, 104);
        click(dvd, "DVR");
        click(dvd, "Stop");
        click(open(VCRGridActivity.class, 106), "Record");
        VCRActivity vcr = open(VCRActivity.class, 106);
        assertEquals("VCR", text(vcr, R.id.title));
        click(vcr, "Navigate");
        click(vcr, "Guide");
        // Only devices 104 and 106 are awaited here; the three keys of device 103 were already
        // awaited through its variable.
        await(() -> keys(106).size() == 2 && keys(104).size() == 2);
        assertEquals(List.of("NUMBER_7", "ENTER", "PULSE_CH_UP"), keys(103));
        assertEquals(List.of("EJECT", "STOP"), keys(104));
        assertEquals(List.of("RECORD", "GUIDE"), keys(106));
    }

    @Test
    public void theTunerTunesBandsPresetsAndSeeksAndShowsTheStation() throws Exception {
        // The tuner grid is reached through the Listen list, the same way the stations test
        // reaches its screen.
        TunerGridActivity grid = fromList(R.id.listen, "Tuner", TunerGridActivity.class);
        assertEquals("Tuner", text(grid, R.id.title));
        assertEquals("Channel: 101.1 FM - Smooth jazz", text(grid, R.id.lcd_line1));
        assertEquals("Jazz FM", text(grid, R.id.lcd_line2));
        assertEquals("Artist: Miles Davis", text(grid, R.id.lcd_line3));
        // without the XM band the AM key is blank and the FM key reads XM
        assertEquals("", text(grid, R.id.tuner_am));
        // The key labelled XM records SET_BAND FM, the first of the six commands asserted below.
        click(grid, "XM");
        // Preset down records SET_PRESET 3, whose station shows as News Talk; preset up then
        // records SET_PRESET 1 and Jazz FM shows again.
        grid.findViewById(R.id.tuner_preset_down).performClick();
        await(() -> text(grid, R.id.lcd_line1).equals("Channel: 750 AM - News all day"));
        assertEquals("News Talk", text(grid, R.id.lcd_line2));
        grid.findViewById(R.id.tuner_preset_up).performClick();
        await(() -> text(grid, R.id.lcd_line2).equals("Jazz FM"));
        // Seek up records SKIP_FWD and brings up Rock 98.
        grid.findViewById(R.id.tuner_seek_up).performClick();
        await(() -> text(grid, R.id.lcd_line2).equals("Rock 98"));
        click(grid, "Presets");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, choose.getListView().getCount());
        // Row 1 of the three presets records SET_PRESET 2; Rock 98 is still shown, so the wait
        // also needs five recorded keys before the list moves on.
        choose.getListView().performItemClick(null, 1, 1);
        await(() -> text(grid, R.id.lcd_line2).equals("Rock 98") && keys(107).size() == 5);
        // The presets key starts the preset list screen; its row 2 records SET_PRESET 3, and the
        // grid goes back to News Talk.
        grid.findViewById(R.id.tuner_presets).performClick();
        Intent list = Shadows.shadowOf(grid).getNextStartedActivity();
        TunerPresetListActivity presets = Robolectric.buildActivity(TunerPresetListActivity.class, list).setup().get();
        ListView rows = (ListView) presets.findViewById(R.id.preset_list);
        assertEquals(3, rows.getCount());
        rows.performItemClick(null, 2, 2);
        await(() -> text(grid, R.id.lcd_line2).equals("News Talk"));
        assertEquals(List.of("SET_BAND FM", "SET_PRESET 3", "SET_PRESET 1", "SKIP_FWD", "SET_PRESET 2", "SET_PRESET 3"), keys(107));
        TunerActivity older = open(TunerActivity.class, 107);
        // The older TunerActivity keeps its XM button hidden for device 107.
        assertFalse(older.findViewById(R.id.gridRadioXMButton).isShown());
        Tuner satellite = (Tuner) navigator.getProject().getDeviceById(124);
        // Device 124 gets its station separately, so its name is awaited before its grid opens;
        // there the FM key is blank and the lines show the XM channel.
        await(() -> satellite.getStationName() != null);
        TunerGridActivity xm = open(TunerGridActivity.class, 124);
        assertEquals("", text(xm, R.id.tuner_fm));
        assertEquals("Channel: 20 XM", text(xm, R.id.lcd_line1));
        // The fourth line's text ends with a newline, and the assertion includes it.
        assertEquals("Album: Moon Safari\n", text(xm, R.id.lcd_line4));
    }

    @Test
    public void theWatchListsChannelsShowEachWithItsLogoAndATapTunesOne() throws Exception {
        TVChannelsListActivity channels = fromList(R.id.watch, "Channels", TVChannelsListActivity.class);
        GridView grid = (GridView) channels.findViewById(R.id.channels_grid);
        // Both counts are awaited: the adapter holds the four channels before the grid has laid
        // out its four cells.
        await(() -> grid.getAdapter().getCount() == 4 && grid.getChildCount() == 4);
        // Opened again, the screen shows the loaded channels with no spinner.
        TVChannelsListActivity again = Robolectric.buildActivity(TVChannelsListActivity.class, channels.getIntent()).setup().get();
        await(() -> ((GridView) again.findViewById(R.id.channels_grid)).getChildCount() == 4);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.progress).getVisibility());
        // Cell 1 holds the second channel, Sports 7, whose description 7 is the channel that the
        // tap at the end tunes in.
        assertEquals("Sports 7", text(grid.getChildAt(1), R.id.name));
        assertEquals("7", text(grid.getChildAt(1), R.id.description));
        // All four cells must show a fetched logo before the cell-rebinding checks below start.
        await(() -> {
            for (int i = 0; i < 4; i++) {
                if (!CamerasTest.fetched(((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable())) return false;
            }
            return true;
        });
        // A fresh cell lets the first channel's logo go; a cell of the first channel loads it
        // again, and another fresh cell is bound before that cell hears of the load.
        ListAdapter cells = grid.getAdapter();
        // getView with a null convert view binds a new cell, here for channel 1.
        cells.getView(1, null, grid);
        ImageView first = (ImageView) cells.getView(0, null, grid).findViewById(R.id.thumbnail);
        // Polls up to 800 times at 25 ms, about 20 seconds, until the first channel's Result has
        // an image again; the loop does not fail on its own if the image never comes.
        for (int i = 0; i < 800 && !((Result) cells.getItem(0)).hasImage(); i++) {
            Thread.sleep(25);
        }
        // A third new cell is bound before first is checked, so the logo has to reach first even
        // though another cell was bound in between.
        cells.getView(2, null, grid);
        await(() -> CamerasTest.fetched(first.getDrawable()));
        // Tapping cell 1 tunes device 103, and its variable 1102 then reads "7".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        DirectorDevice cable = (DirectorDevice) navigator.getProject().getDeviceById(103);
        await(() -> "7".equals(cable.getVariableValue(1102)));
    }

    @Test
    public void theListenListsStationsPlayOne() throws Exception {
        RadioStationsListActivity stations = fromList(R.id.listen, "Stations", RadioStationsListActivity.class);
        GridView radio = (GridView) stations.findViewById(R.id.channels_grid);
        // Three station cells are awaited; cell 2 is News Talk.
        await(() -> radio.getChildCount() == 3);
        assertEquals("News Talk", text(radio.getChildAt(2), R.id.name));
        radio.performItemClick(radio.getChildAt(2), 2, 2);
        Tuner tuner = (Tuner) navigator.getProject().getDeviceById(107);
        await(() -> "News Talk".equals(tuner.getStationName()));
        synchronized (standIn) {
            assertEquals("3003", standIn.byId("room", "10").getAttribute("playing"));
        }
    }

    @Test
    public void aCustomButtonIsPressedOnTouchDownAndReleasedOnTouchUp() throws Exception {
        CableBoxGridActivity box = open(CableBoxGridActivity.class, 103);
        // The top-right custom button slot is shown and the bottom-left one is not.
        assertTrue(box.findViewById(R.id.top_right_button).isShown());
        assertFalse(box.findViewById(R.id.bottom_left_button).isShown());
        click(box, "Scenes");
        // Scenes opens a PopupWindow, taken from the application shadow as the latest one shown.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(R.id.button1);
        assertEquals("Movie Night", ((TextView) button).getText().toString());
        // The popup shows Movie Night in its first button and hides its third.
        assertFalse(popup.getContentView().findViewById(R.id.button3).isShown());
        // The down and up touch events are dispatched separately, each at time 0 and position 0,0;
        // together they record PRESS 1 then RELEASE 1 on button screen 150.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> keys("buttonscreen", 150).size() == 2);
        assertEquals(List.of("PRESS 1", "RELEASE 1"), keys("buttonscreen", 150));
    }
}
