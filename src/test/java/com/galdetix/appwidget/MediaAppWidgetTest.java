package com.galdetix.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.service.PreferenceService;
import com.galdetix.service.WidgetPreferences;
import com.galdetix.ui.CamerasTest;
import com.galdetix.ui.HomeActivity;
import com.galdetix.ui.MusicNowPlayingActivity;
import com.galdetix.ui.TVGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The media widget placed on the home screen, its service run as Android starts it, against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaAppWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private Navigator navigator;
    private WidgetPreferences prefs;
    /**
     * Widget id from the shadow AppWidgetManager; refresh intents and the widget preferences are
     * keyed by it.
     */
    private int widget;
    /**
     * Every update-service intent that was run, kept so tests can look for a refresh; a test
     * clears it just before the change whose refresh it expects.
     */
    private final List<Intent> served = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        prefs = RoboGuice.getInjector(app).getInstance(WidgetPreferences.class);
        // Places one widget with the media layout, as adding it to a home screen would.
        widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MediaAppWidget.class, R.layout.media_appwidget);
        // Returns once the widget shows the Living Room, the room every test starts from.
        serve(() -> "Living Room".equals(text(R.id.mode_text_room)));
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        serve(() -> true);
        standIn.close();
    }

    /** Runs the widget's services that were started, as Android would, until the condition holds. */
    private void serve(BooleanSupplier done) throws Exception {
        // Each round idles the main looper 100 ms, runs the started services, idles again and
        // checks the condition; then it sleeps 25 ms in real time so background threads can
        // progress.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                // Only the widget's update service is run; other started services are taken from
                // the queue and dropped.
                if (intent.getComponent().getClassName().equals(MediaAppWidgetUpdateService.class.getName())) {
                    served.add(intent);
                    // Each intent runs in a fresh service through create, handleIntent and
                    // destroy, as an IntentService handles one intent.
                    Robolectric.buildIntentService(MediaAppWidgetUpdateService.class, intent).create().handleIntent().destroy();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        // Reached only after the 20 seconds; fails unless the condition became true at the very
        // end.
        assertTrue(done.getAsBoolean());
    }

    private View view(int id) {
        // Looked up again on every call, so it reflects the widget's latest update.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(id);
    }

    private String text(int id) {
        // String.valueOf turns a null text into "null" instead of throwing, so a comparison simply
        // fails until the text appears.
        return String.valueOf(((TextView) view(id)).getText());
    }

    private void click(int id, String command) throws Exception {
        // Counts the commands already received, so only commands sent after this click can end the
        // wait.
        int before = standIn.received().size();
        view(id).performClick();
        // Streams a copy of received(), so the list it walks doesn't change under it; a match
        // needs device 10 and this exact command name in the message.
        serve(() -> new java.util.ArrayList<String>(standIn.received()).stream().skip(before)
                .anyMatch(r -> r.contains("\"iddevice\">10<") && r.contains("\"command\">" + command + "<")));
    }

    /** A refresh of this widget alone was asked for. */
    private boolean refreshesTheWidget() {
        // True only for an ACTION_REFRESH intent that carries this widget's id.
        return served.stream().anyMatch(i -> MediaAppWidgetUpdateService.ACTION_REFRESH.equals(i.getAction())
                && i.getIntExtra(MediaAppWidget.EXTRA_APPWIDGET_ID, -1) == widget);
    }

    private void playAlbum() throws Exception {
        // The current room's library must be the Director-backed one; otherwise the cast throws.
        DirectorAudioLibrary library = (DirectorAudioLibrary) navigator.getCurrentRoom().getAudioLibrary();
        // Waits until all six albums and their tracks have loaded before enqueueing.
        serve(() -> library.getAlbumCount() == 6 && library.isTracksLoaded());
        library.findAlbum("1").enqueue(true);
        // Then waits until the widget shows the album's track and a cover that CamerasTest.fetched
        // accepts.
        serve(() -> "Morning Tide".equals(text(R.id.media_text)) && CamerasTest.fetched(((ImageView) view(R.id.cover)).getDrawable()));
    }

    @Test
    public void showsTheRoomsMediaAndATapOpensItsNowPlayingScreen() throws Exception {
        playAlbum();
        assertEquals("Blue Harbor", text(R.id.source));
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        // A tap on the cover starts HomeActivity rather than the now-playing screen itself;
        // HomeActivity then starts the next screen.
        view(R.id.cover).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Set before HomeActivity is built, so its what's-new check is already satisfied.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("whats_new_viewed", true).commit();
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent to = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicNowPlayingActivity.class.getName(), to.getComponent().getClassName());
        assertEquals(10, to.getIntExtra("com.galdetix.ui.NavigationActivity.RoomId", -1));
    }

    @Test
    public void eachButtonReachesTheDirector() throws Exception {
        // Each click waits until the Director receives its command, so the clicks run strictly one
        // after another.
        click(R.id.skip_back, "SKIP_REV");
        click(R.id.play, "PLAY");
        click(R.id.skip_fwd, "SKIP_FWD");
        // The volume toggle switches between the two control sets: tapped once here to show the
        // volume controls, and again later to bring back the room controls.
        view(R.id.volume_toggle).performClick();
        serve(() -> view(R.id.volume_controls).getVisibility() == View.VISIBLE);
        click(R.id.volume_up, "PULSE_VOL_UP");
        serve(() -> "31%".equals(text(R.id.volume)));
        click(R.id.volume_down, "PULSE_VOL_DOWN");
        click(R.id.mute, "MUTE_TOGGLE");
        click(R.id.power, "ROOM_OFF");
        view(R.id.volume_toggle).performClick();
        serve(() -> view(R.id.room_controls).getVisibility() == View.VISIBLE);
        view(R.id.next_room).performClick();
        // 11 is the Kitchen's id; the navigator's current room follows the widget's room buttons.
        serve(() -> "Kitchen".equals(text(R.id.mode_text_room)) && navigator.getCurrentRoom().getId() == 11);
        view(R.id.prev_room).performClick();
        serve(() -> "Living Room".equals(text(R.id.mode_text_room)));
    }

    @Test
    public void theConnectButtonReconnects() throws Exception {
        navigator.getDirector().disconnect();
        // Once disconnected, the widget must show its connect button; tapping it must reconnect
        // and make the button INVISIBLE again.
        serve(() -> view(R.id.connect).getVisibility() == View.VISIBLE);
        view(R.id.connect).performClick();
        serve(() -> navigator.getDirector().isConnected() && view(R.id.connect).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aDeviceRoomShowsItsDeviceAndTheWidgetFollowsThatDevice() throws Exception {
        // Sets room 10's CURRENT_SOURCE to device 102, so the room shows that device instead of
        // media.
        standIn.variableChanged(10, 1013, "CURRENT_SOURCE", "102");
        serve(() -> "Television".equals(text(R.id.room)));
        view(R.id.next_room).performClick();
        view(R.id.prev_room).performClick();
        // Stepping away and back makes the widget store the room again: 102 as the last device and
        // no value (-1).
        serve(() -> prefs.getLast(widget) == 102 && "Living Room".equals(text(R.id.mode_text_room)));
        assertEquals(-1, prefs.getValue(widget));
        view(R.id.cover).performClick();
        // The cover tap carries its target as the NavigateTo extra, which points at the TV grid
        // for device 102.
        Intent to = shadowOf(app).getNextStartedActivity().getParcelableExtra("NavigateTo");
        assertEquals(TVGridActivity.class.getName(), to.getComponent().getClassName());
        assertEquals(102, to.getIntExtra("com.galdetix.ui.DeviceId", -1));
        // Cleared so that only refreshes caused by the power change below count.
        served.clear();
        standIn.variableChanged(102, 1101, "POWER", "0");
        // A power change on that device must ask for a refresh of this widget alone.
        serve(this::refreshesTheWidget);
    }

    @Test
    public void aMediaRoomIsFoundAgainByItsQueue() throws Exception {
        playAlbum();
        view(R.id.next_room).performClick();
        view(R.id.prev_room).performClick();
        // For a media room the widget stores the room id, 10, as its value.
        serve(() -> prefs.getValue(widget) == 10 && "Living Room".equals(text(R.id.mode_text_room)));
        AudioQueue queue = navigator.getCurrentRoom().getAudioQueue();
        int songs = queue.getSongCount();
        ((DirectorAudioLibrary) navigator.getCurrentRoom().getAudioLibrary()).findAlbum("2").enqueue(false);
        serve(() -> queue.getSongCount() == songs + 2);
        // Cleared so that only the shuffle change below can satisfy the refresh check.
        served.clear();
        queue.setShuffle(true, 10);
        // A shuffle change on the room's queue must ask for a refresh of this widget alone.
        serve(this::refreshesTheWidget);
    }

    @Test
    public void theWidgetsLoggingSwitchIsTheAppsNotAutoLogin() {
        PreferenceService preferences = RoboGuice.getInjector(app).getInstance(PreferenceService.class);
        preferences.setAutoLogin(true);
        // Turning auto-login on leaves the widget's enabled flag false; only the app's logging
        // preference makes it true.
        assertFalse(prefs.isEnabled());
        preferences.setLoggingEnabled(true);
        assertTrue(prefs.isEnabled());
    }
}
