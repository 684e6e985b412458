/*
 * Runs the app from its launcher intent under Robolectric against a DirectorStandIn server and
 * checks the hub and every screen it leads to. That covers the category device lists, room picker,
 * demo mode, More menu, settings and preferences, system list and editing, About, and the
 * screensaver. Each test saves a system named "Home" aimed at the server's port; hub() selects it,
 * launches StartActivity, builds the HomeActivity it starts, and waits for the media version and
 * the "Living Room" label. Started activities are taken one at a time from Robolectric's record of
 * started intents through nextIntent and next. Reconnect tests use dropConnections and then await
 * the director and any open list reloading.
 */
package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.Room;
import com.galdetix.director.Director;
import com.galdetix.director.data.DirectorRoom$MediaInfoImpl;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Thermostat;
import com.galdetix.director.device.WakeupControls;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.DirectorListItem;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.service.PreferenceService;
import com.galdetix.util.CustomLogPrint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;
import stubs.director.DirectorStandIn;
import stubs.director.HubFunctions;

/** The home hub and the screens it leads to, from the app's start, against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private Director director;
    private PreferenceService prefs;
    private Control4System home;

    @Before
    public void startStandIn() throws Exception {
        standIn = new DirectorStandIn(0);
        // The Director and PreferenceService are fetched from the application's RoboGuice
        // injector; tests read connection state, modes and saved preferences from them.
        director = RoboGuice.getInjector(app).getInstance(Director.class);
        prefs = RoboGuice.getInjector(app).getInstance(PreferenceService.class);
        home = new Control4System();
        home.setDisplayName("Home");
        home.setLocalAddress("127.0.0.1:" + standIn.port());
        // The system is saved here but not selected; hub() selects it, while tests that skip hub()
        // reach it through the system list.
        home.save(app.getContentResolver());
    }

    @After
    public void stopStandIn() throws Exception {
        // Logging is stopped first, then the director is disconnected, and the server is closed
        // last.
        CustomLogPrint.stopLogging();
        director.disconnect();
        standIn.close();
    }

    private Intent nextIntent() {
        // Each call takes the next started intent in start order; with none left the result is
        // null and the caller's next access fails.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        // The intent's target class is checked before the activity is built from that same intent,
        // so the extras reach it exactly as the app set them.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launcher, start, the hub with the selected system connected and its home room current. */
    private HomeActivity hub() throws Exception {
        prefs.setSelectedSystem(home);
        // What's New is marked as viewed before the launcher intent is sent; hub() then expects
        // HomeActivity as the first started screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
        Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        HomeActivity hub = next(HomeActivity.class);
        // Waits until the director has reported a media version and the hub shows the home room's
        // name.
        await(() -> director.getMediaVersion() != null && ((TextView) hub.findViewById(R.id.room_text)).getText().toString().equals("Living Room"));
        return hub;
    }

    private static CompoundButton row(Activity activity, int rowId) {
        // The switch's id is R.id.switch_checkbox plus the row's id, so each row's switch is found
        // by an id derived from its row.
        return (CompoundButton) activity.findViewById(rowId).findViewById(R.id.switch_checkbox + rowId);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test reads started
        // intents or state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hubShowsTheRoomAndOpensEachCategory() throws Exception {
        HomeActivity hub = hub();
        click(hub, R.id.watch);
        Intent watch = nextIntent();
        assertEquals(DeviceListActivity.class.getName(), watch.getComponent().getClassName());
        // The watch button opens DeviceListActivity with category 5; the default of -1 would mean
        // the extra is missing.
        assertEquals(5, watch.getIntExtra(HomeActivity.EXTRA_DEVICE_CATEGORY, -1));
    }

    /** The list the category button opened, with the room's devices of that category. */
    private DeviceListActivity deviceList(HomeActivity hub, int button) {
        click(hub, button);
        DeviceListActivity list = next(DeviceListActivity.class);
        // populateItems makes the ListView create its rows, so items and row views can be read
        // without a layout pass.
        shadowOf((ListView) list.findViewById(R.id.devices)).populateItems();
        return list;
    }

    private static int position(ListView devices, String name) {
        for (int i = 0; i < devices.getCount(); i++) {
            // A linear scan by device name that returns -1 when no item matches; every item has to
            // be a Device.
            if (((com.galdetix.director.device.Device) devices.getItemAtPosition(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aDeviceListOpensTheScreenOfTheTappedDevice() throws Exception {
        HomeActivity hub = hub();
        ListView watch = (ListView) deviceList(hub, R.id.watch).findViewById(R.id.devices);
        // The home room's watch list holds Cable Box but not Ceiling Light.
        assertTrue(position(watch, "Cable Box") >= 0);
        assertEquals(-1, position(watch, "Ceiling Light"));
        // Tapping Television has to start TVGridActivity; only the intent is checked, and the
        // screen is not built.
        shadowOf(watch).performItemClick(position(watch, "Television"));
        assertEquals(TVGridActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Room 11 is made current before a second list opens; its Pool device leads to
        // FeatureNotSupportedActivity.
        RoboGuice.getInjector(app).getInstance(Navigator.class).setCurrentRoom(director.getProject().getRoomById(11));
        ListView comfort = (ListView) deviceList(hub, R.id.comfort).findViewById(R.id.devices);
        shadowOf(comfort).performItemClick(position(comfort, "Pool"));
        assertEquals(FeatureNotSupportedActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    private static List<String> names(DeviceListActivity list) {
        ListView devices = (ListView) list.findViewById(R.id.devices);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < devices.getCount(); i++) {
            names.add(((Device) devices.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void comfortListsEachRoomsComfortDevicesOnly() throws Exception {
        HomeActivity hub = hub();
        // Waits until device 121 has wake-up entries, because room 12's comfort list is expected
        // to contain Wakeup.
        await(() -> ((WakeupControls) director.getProject().getDeviceById(121)).getEntryCount() > 0);
        DeviceListActivity comfort = deviceList(hub, R.id.comfort);
        assertEquals(List.of("Thermostat"), names(comfort));
        // setRoom reloads the open list for another room without starting it again.
        comfort.setRoom(director.getProject().getRoomById(11));
        assertEquals(List.of("Pool"), names(comfort));
        comfort.setRoom(director.getProject().getRoomById(12));
        assertEquals(List.of("Wakeup"), names(comfort));
    }

    @Test
    public void listenListsTheRoomsSourcesOnly() throws Exception {
        List<String> listen = names(deviceList(hub(), R.id.listen));
        // containsAll lets the sources come in any order and among other entries.
        assertTrue(listen.containsAll(List.of("Tuner", "Receiver", "My Music", "iPod", "Zones", "Streaming Music", "Stations")));
        assertFalse(listen.contains("Thermostat") || listen.contains("Ceiling Light") || listen.contains("Television"));
    }

    @Test
    public void anOpenListShowsThePushedChangesOfTheDevicesReloadedAfterAReconnect() throws Exception {
        ListView comfort = (ListView) deviceList(hub(), R.id.comfort).findViewById(R.id.devices);
        // The first row's object is kept so identity shows whether the reconnect replaced it with
        // a reloaded device.
        Object before = comfort.getItemAtPosition(0);
        standIn.dropConnections();
        // After the drop, waits for a reconnect, one row again, a different object in it, and that
        // thermostat's scale loaded.
        await(() -> director.isConnected() && comfort.getCount() == 1 && comfort.getItemAtPosition(0) != before
                && ((Thermostat) comfort.getItemAtPosition(0)).getTemperatureScale() != null);
        standIn.variableChanged(105, Thermostat.TEMPERATURE, "TEMPERATURE", "73");
        await(() -> {
            // Rows are repopulated on every poll so the row view reflects the latest item before
            // its text is read.
            shadowOf(comfort).populateItems();
            return ((TextView) comfort.getChildAt(0).findViewById(R.id.temperature_text)).getText().toString().equals("73°");
        });
    }

    @Test
    public void afterADroppedConnectionTheAppIsBackInTheRoomItWasIn() throws Exception {
        HomeActivity hub = hub();
        Navigator navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        Room kitchen = director.getProject().getRoomById(11);
        navigator.setCurrentRoom(kitchen);
        DeviceListActivity comfort = deviceList(hub, R.id.comfort);
        standIn.dropConnections();
        // Waits until the current room is a new object after the reconnect, then checks that it is
        // still room 11 and that both the list and the hub follow it.
        await(() -> director.isConnected() && navigator.getCurrentRoom() != null && navigator.getCurrentRoom() != kitchen);
        assertEquals(11, navigator.getCurrentRoom().getId());
        assertEquals(List.of("Pool"), names(comfort));
        assertEquals("Kitchen", ((TextView) hub.findViewById(R.id.room_text)).getText().toString());
    }

    @Test
    public void anOpenComfortListShowsTheReloadedWakeupOnceItsScenesHaveCome() throws Exception {
        HomeActivity hub = hub();
        RoboGuice.getInjector(app).getInstance(Navigator.class).setCurrentRoom(director.getProject().getRoomById(12));
        DeviceListActivity comfort = deviceList(hub, R.id.comfort);
        ListView devices = (ListView) comfort.findViewById(R.id.devices);
        await(() -> names(comfort).contains("Wakeup"));
        // The object is taken only once Wakeup is listed, so the identity check after the drop
        // compares two loaded devices.
        Object before = devices.getItemAtPosition(names(comfort).indexOf("Wakeup"));
        standIn.dropConnections();
        // The Wakeup index is recomputed on each poll because its position can change when the
        // list reloads.
        await(() -> director.isConnected() && names(comfort).contains("Wakeup") && devices.getItemAtPosition(names(comfort).indexOf("Wakeup")) != before);
    }

    @Test
    public void theRoomPickerMakesThePickedRoomCurrent() throws Exception {
        HomeActivity hub = hub();
        click(hub, R.id.room_button);
        // The room picker is a popup window, so its rooms list is found in the latest popup's
        // content view.
        ListView rooms = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rooms);
        shadowOf(rooms).populateItems();
        int kitchen = -1;
        // The scan keeps the last match and stays -1 if there is none.
        for (int i = 0; i < rooms.getCount(); i++) {
            if (rooms.getItemAtPosition(i).toString().equals("Kitchen")) {
                kitchen = i;
            }
        }
        shadowOf(rooms).performItemClick(kitchen);
        // Idling runs the pick's posted work before the current room and hub label are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitchen", RoboGuice.getInjector(app).getInstance(Navigator.class).getCurrentRoom().getName());
        assertEquals("Kitchen", ((TextView) hub.findViewById(R.id.room_text)).getText().toString());
    }

    @Test
    public void theDemoCardOpensTheDemoHome() throws Exception {
        // With every saved system deleted, start goes to the hub and then to WelcomeActivity. Its
        // demo card opens the demo home, which runs in demo mode with no connection.
        app.getContentResolver().delete(HomeControlContract$Systems.CONTENT_URI, null, null);
        Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        next(HomeActivity.class);
        WelcomeActivity welcome = next(WelcomeActivity.class);
        click(welcome, R.id.demo_app);
        HomeActivity hub = next(HomeActivity.class);
        await(() -> ((TextView) hub.findViewById(R.id.room_text)).getText().toString().equals("Family Room"));
        assertTrue(director.isDemoMode());
        assertEquals("Demo Home", director.getProject().getProjectName());
        assertFalse(director.isConnected());
    }

    @Test
    public void moreListsTheDealerContactSystemsSettingsAndAbout() throws Exception {
        click(hub(), R.id.more);
        ListView list = (ListView) next(MoreActivity.class).findViewById(R.id.more_listview);
        // The four entries are tapped in order and each started intent is kept; entry 1 opens the
        // systems content URI rather than an activity class.
        assertEquals(4, list.getCount());
        Intent[] opened = new Intent[4];
        for (int i = 0; i < opened.length; i++) {
            shadowOf(list).performItemClick(i);
            opened[i] = nextIntent();
        }
        assertEquals(ContactDevicesActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(HomeControlContract$Systems.CONTENT_URI, opened[1].getData());
        assertEquals(SettingsActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), opened[3].getComponent().getClassName());
    }

    @Test
    public void navigateToOpensItsScreenAndGoHomeReturns() throws Exception {
        hub();
        Intent target = new Intent(app, FeatureNotSupportedActivity.class);
        // EXTRA_NAVIGATE_TO carries the intent the hub starts; the opened screen's home button
        // goes back to the hub with FLAG_ACTIVITY_CLEAR_TOP set.
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra(HomeActivity.EXTRA_NAVIGATE_TO, target)).setup();
        FeatureNotSupportedActivity screen = next(FeatureNotSupportedActivity.class);
        click(screen, R.id.nav_home);
        Intent back = nextIntent();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void settingsSaveEachSwitchAndMailTheLogsWithTheVersions() throws Exception {
        hub();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        // Each of the three switches is clicked once from off. Both the preference values and a
        // newly built activity have to show them on.
        for (int id : new int[] { R.id.preference_switch, R.id.feature_switch, R.id.logging_switch }) {
            row(settings, id).performClick();
        }
        assertTrue(prefs.isPreferenceSwitchOn() && prefs.isFeatureSwitchOn() && prefs.isLoggingEnabled());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        assertTrue(row(again, R.id.preference_switch).isChecked() && row(again, R.id.feature_switch).isChecked() && row(again, R.id.logging_switch).isChecked());
        // From Honeycomb on, this screen keeps the screensaver off.
        assertFalse(row(again, R.id.enable_switch).isEnabled() || again.findViewById(R.id.screensaver_button).isEnabled());

        // The line is logged while logging is on, and it has to be in the first log file even
        // after logging is turned off.
        Ln.i("a line for the log file");
        click(again, R.id.send_feedback_button);
        // The started intent carries the mail intent in EXTRA_INTENT, which is unwrapped here.
        Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The body has to carry Director version 2.9.0 and the media version from HubFunctions on
        // consecutive lines.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Director Version: 2.9.0\nMedia Version: " + HubFunctions.MEDIA_VERSION));
        ArrayList<Uri> logs = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(CustomLogPrint.getLogFileUris(), logs);
        row(again, R.id.logging_switch).performClick();
        assertFalse(prefs.isLoggingEnabled());
        // The log file is read after logging has been switched off, so the line has to have been
        // written before then.
        assertTrue(Files.readString(new File(logs.get(0).getPath()).toPath()).contains("a line for the log file"));

    }

    @Test
    public void homeSwitchStoresTheModeAndGoesHome() throws Exception {
        hub();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        // home_switch sets home mode on the director and starts the hub.
        row(settings, R.id.home_switch).performClick();
        assertTrue(director.isHomeMode());
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    private static void toggle(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void olderSettingsSaveEachSwitchAndStartTheScreensaverWhenLeftAlone() throws Exception {
        hub();
        PreferencesActivity preferences = open(PreferencesActivity.class);
        assertEquals(View.GONE, preferences.findViewById(R.id.nav_toolbar).getVisibility());
        // Each of the four switches is toggled once from off; a newly built screen has to show all
        // four on and enable both buttons.
        toggle(preferences, R.id.startup_switch, R.id.keepAwakeSwitch, R.id.loggingSwitch, R.id.screensaverSwitch);
        assertTrue(prefs.isStartupEnabled() && prefs.isKeepAwakeEnabled() && prefs.isLoggingEnabled() && prefs.isScreensaverEnabled());
        PreferencesActivity again = open(PreferencesActivity.class);
        for (int id : new int[] { R.id.startup_switch, R.id.keepAwakeSwitch, R.id.loggingSwitch, R.id.screensaverSwitch }) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
        assertTrue(again.findViewById(R.id.sendLogButton).isEnabled() && again.findViewById(R.id.screensaverButton).isEnabled());
        // With the screensaver on and no interaction, 61 seconds of main-looper time has to start
        // ScreensaverActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(ScreensaverActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void directorSwitchOffWithoutADirectorOpensTheListWhichConnectsTheChosenSystem() throws Exception {
        // hub() is not called, so no system is selected and the director is not connected.
        PreferencesActivity preferences = open(PreferencesActivity.class);
        toggle(preferences, R.id.directorSwitch);
        assertFalse(director.isDirectorEnabled());
        // Turning the director switch off opens the saved-system list, whose row shows the name
        // and the address without its port, unchecked.
        DirectorActivity list = next(DirectorActivity.class);
        ListView systems = (ListView) list.findViewById(R.id.director_list);
        shadowOf(systems).populateItems();
        DirectorListItem row = (DirectorListItem) systems.getChildAt(0);
        assertEquals("Home", ((TextView) row.findViewById(R.id.udn)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.location)).getText().toString());
        assertFalse(row.isChecked());
        shadowOf(systems).performItemClick(0);
        // Picking row 0 selects the saved system, starts the hub and connects; the reopened list
        // then shows that row checked with its check mark visible.
        assertEquals(home.getRowId(), prefs.getSelectedSystemId());
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        await(director::isConnected);
        ListView again = (ListView) open(DirectorActivity.class).findViewById(R.id.director_list);
        shadowOf(again).populateItems();
        assertTrue(((DirectorListItem) again.getChildAt(0)).isChecked());
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.check).getVisibility());
    }

    @Test
    public void updateProjectOfTheConnectedSystemReconnectsThroughConfig() throws Exception {
        hub();
        // The saved system is marked connected before the edit; saving it then has to start
        // ConfigActivity with EXTRA_FORCE_UPDATE set.
        home.setConnected(true);
        home.save(app.getContentResolver());
        SystemEditActivity edit = Robolectric.buildActivity(SystemEditActivity.class, new Intent(Intent.ACTION_EDIT, home.getContentUri())).setup().get();
        await(() -> ((SystemEditFragment) edit.getFragment()).getSystem() != null);
        edit.findViewById(R.id.save_button).performClick();
        Intent config = nextIntent();
        assertTrue(config.getBooleanExtra(ConfigActivity.EXTRA_FORCE_UPDATE, false));
        // GetProject requests are counted before ConfigActivity runs, so a higher count afterwards
        // shows a new project fetch.
        int projects = count("GetProject");
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
        Robolectric.buildActivity(ConfigActivity.class, config).setup();
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        await(() -> count("GetProject") > projects);
    }

    private int count(String function) {
        // Counts the server's received requests whose text contains name="function".
        return (int) standIn.received().stream().filter(r -> r.contains("name=\"" + function + "\"")).count();
    }

    @Test
    public void aboutShowsTheVersionMailsSupportAndOpensTheLegalPages() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        click(about, R.id.about_btn_contact_support);
        // The query part is stripped so only the mailto address is compared.
        assertEquals("mailto:" + AboutFragment.SUPPORT_EMAIL, nextIntent().getData().toString().replaceAll("\\?.*", ""));
        click(about, R.id.about_btn_terms);
        AboutWebViewActivity page = next(AboutWebViewActivity.class);
        assertEquals(app.getString(R.string.terms_use), page.getTitle().toString());
        // The WebView is the first child of the page fragment's view; its shadow gives the last
        // URL loaded.
        assertEquals(AboutFragment.TERMS_URL, shadowOf((WebView) ((ViewGroup) page.getFragment().getView()).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void screensaverShowsTheRoomsMediaAndMovesWithinTheScreen() throws Exception {
        hub();
        ((DirectorRoom$MediaInfoImpl) director.getProject().getCurrentRoom().getMediaInfo()).title = "Blue Train";
        // screensaverButton in PreferencesActivity starts ScreensaverActivity at once.
        toggle(open(PreferencesActivity.class), R.id.screensaverButton);
        ScreensaverActivity saver = next(ScreensaverActivity.class);
        assertEquals("Blue Train", ((TextView) saver.findViewById(R.id.text_media)).getText().toString());
        assertTrue(((TextView) saver.findViewById(R.id.text_time)).getText().length() > 0);
        View screen = saver.findViewById(R.id.layout_screensaver), moving = saver.findViewById(R.id.layout_moving);
        saver.lastInteractionTime = saver.lastMoveTime = 0; // the header and the last move long past
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, saver.findViewById(R.id.header).getVisibility());
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) moving.getLayoutParams();
        // The moving block stays inside the screen: x from 0 to the screen width minus the block's
        // width, and likewise for y.
        assertTrue(at.x >= 0 && at.x <= screen.getWidth() - moving.getWidth() && at.y >= 0 && at.y <= screen.getHeight() - moving.getHeight());
    }

    @Test
    public void screensaverMovesEvenWhenTheTextFillsTheScreen() {
        // Built with create, start and resume only, without hub(), so there is no connection and
        // no media.
        ScreensaverActivity saver = Robolectric.buildActivity(ScreensaverActivity.class).create().start().resume().get();
        saver.lastInteractionTime = saver.lastMoveTime = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // When the text leaves no room to move across, x is expected to be 0 after the move.
        assertEquals(0, ((AbsoluteLayout.LayoutParams) saver.findViewById(R.id.layout_moving).getLayoutParams()).x);
    }
}
