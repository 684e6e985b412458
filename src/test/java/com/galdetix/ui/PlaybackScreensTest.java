/*
 * Checks the now-playing, queue, zone, iPod and receiver screens while the app is connected to a
 * DirectorStandIn. setUp calls MusicLibraryTest.start, so every test begins with the full library
 * loaded. The room and queue fields come from the current room. Tests drive widgets and then check
 * the room's state, the queue's state, or the requests listed by standIn.received(). next() and
 * listen() follow the app's own chain of started activities, from the launcher down to a Listen
 * device screen.
 */
package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorAudioQueue;
import com.galdetix.director.audio.MusicLibraryTest;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Receiver;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.director.DirectorStandIn;

/** Now playing, the queue, the zones and the iPod against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private Navigator navigator;
    private Room room;
    private DirectorAudioLibrary library;
    private DirectorAudioQueue queue;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        navigator = MusicLibraryTest.start(standIn);
        room = navigator.getCurrentRoom();
        library = (DirectorAudioLibrary) room.getAudioLibrary();
        queue = (DirectorAudioQueue) room.getAudioQueue();
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass retargets the caller's intent, so any extras it carries reach the activity.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /** The activity the last one started, built from its intent. */
    static Activity next() {
        // Takes the next started activity Robolectric has recorded for the application and builds
        // that class with the same intent. A missing class becomes an AssertionError.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen of the Listen list's device of that name, as the app reaches it: launcher, start, the home hub, Listen. */
    static Activity listen(String device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The what's-new flag is set before launch, so the launcher's start is expected to lead on
        // to the home hub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
        Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Activity home = next();
        // The home hub is ready once it shows the current room's name.
        await(() -> "Living Room".equals(text(home, R.id.room_text)));
        home.findViewById(R.id.listen).performClick();
        ListView devices = (ListView) next().findViewById(R.id.devices);
        // The list's rows are populated first, so the shadow's item clicks have rows to act on.
        shadowOf(devices).populateItems();
        // Every row whose device has that name gets clicked. The screen returned is the next
        // started activity.
        for (int i = 0; i < devices.getCount(); i++) {
            if (device.equals(((Device) devices.getItemAtPosition(i)).getName())) {
                shadowOf(devices).performItemClick(i);
            }
        }
        return next();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // Returns the resource id the view's drawable was created from, so icons can be compared
        // with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nowPlayingShowsTheSongAndItsControlsReachTheRoom() throws Exception {
        library.findAlbum("1").enqueue(true);
        // Enqueueing album 1 with true makes its first song, Morning Tide, the room's title, and
        // the queue holds all 3 songs.
        await(() -> "Morning Tide".equals(room.getMediaInfo().getTitle()) && queue.getSongCount() == 3);
        MusicNowPlayingActivity screen = open(MusicNowPlayingActivity.class, new Intent());
        // The queue text counts from 1, so the first song shows "1 of 3".
        await(() -> text(screen, R.id.now_playing_title).equals("Morning Tide") && text(screen, R.id.queue_text).equals("1 of 3"));
        assertEquals("The Lanterns", text(screen, R.id.now_playing_subtitle));
        assertEquals("Blue Harbor", text(screen, R.id.now_playing_source));
        screen.findViewById(R.id.skip_fwd).performClick();
        await(() -> text(screen, R.id.now_playing_title).equals("Lighthouse Waltz") && text(screen, R.id.queue_text).equals("2 of 3"));
        // While a song plays the button shows pause. Tapping it pauses the room and switches the
        // image to play.
        assertEquals(R.drawable.np_pause_button, image(screen, R.id.play));
        screen.findViewById(R.id.play).performClick();
        await(() -> room.getPlayState() == Room.PlayState.paused && image(screen, R.id.play) == R.drawable.np_play_button);
        screen.findViewById(R.id.shuffle_button).performClick();
        await(() -> image(screen, R.id.shuffle_button) == R.drawable.np_shuffle_on_button);
        screen.findViewById(R.id.repeat_button).performClick();
        await(() -> image(screen, R.id.repeat_button) == R.drawable.np_repeat_on_button);
        assertTrue(queue.isShuffling() && queue.isRepeating());
        screen.findViewById(R.id.queue_icon).performClick();
        // The queue icon must start QueueActivity.
        assertEquals(QueueActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickLatestDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void theQueueListsMarksShufflesRepeatsPlaysSavesAndClears() throws Exception {
        library.findAlbum("3").enqueue(true);
        // Album 3 is enqueued, and the screen opens only after three songs are queued and playing.
        await(() -> queue.getSongCount() == 3 && queue.isPlaying());
        QueueActivity screen = open(QueueActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getChildCount() == 3);
        // Rows are numbered from 1 and show the artist below the song.
        assertEquals("1. Harvest Moon Road", ((TextView) list.getChildAt(0).findViewById(R.id.song)).getText().toString());
        assertEquals("Mara Quill", ((TextView) list.getChildAt(0).findViewById(R.id.artist)).getText().toString());
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.is_playing).getVisibility());
        // The Director's devices coming in again while the queue plays keep the screen.
        screen.onDirectorConnected();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.shuffle).performClick();
        await(() -> queue.isShuffling() && image(screen, R.id.shuffle) == R.drawable.btn_shuffle_on);
        screen.findViewById(R.id.repeat).performClick();
        await(() -> queue.isRepeating() && image(screen, R.id.repeat) == R.drawable.btn_repeat_on);
        // Item 2 becomes queue position 2, and the playing marker moves to that row.
        shadowOf(list).performItemClick(2);
        await(() -> queue.getPosition() == 2 && list.getChildAt(2).findViewById(R.id.is_playing).getVisibility() == android.view.View.VISIBLE);
        // Save first shows a list dialog, whose item 0 leads to a name entry. Saving the name
        // creates a playlist with the queue's three songs.
        screen.findViewById(R.id.save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nameEntry)).setText("Folk Night");
        clickLatestDialogButton(R.id.save);
        await(() -> library.findPlaylist("Folk Night") != null && library.findPlaylist("Folk Night").getSongCount() == 3);
        screen.findViewById(R.id.clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> queue.getSongCount() == 0 && screen.isFinishing());
    }

    /** The row of the zones list that shows that name. */
    private static android.view.View row(ListView list, String name) {
        // Searches only the current children. A row can hold both a one-line and a two-line title,
        // so only the visible one is compared with the name. Returns null when no visible row
        // shows that name.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.zone_single_title);
            TextView twoLines = (TextView) row.findViewById(R.id.zone_title);
            if ((title != null && title.getVisibility() == android.view.View.VISIBLE && title.getText().toString().equals(name))
                    || (twoLines != null && twoLines.getVisibility() == android.view.View.VISIBLE && twoLines.getText().toString().equals(name))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void zonesShowTheirRoomsAndControlVolumeMuteAndMembers() throws Exception {
        // The screen is opened for room 10.
        ZoneListActivity screen = open(ZoneListActivity.class, new Intent().putExtra(ZoneListActivity.EXTRA_ROOM_ID, 10));
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getChildCount() == 6 && row(list, "Downstairs") != null && row(list, "Upstairs") != null);
        // The first zone_subtitle in the layout lists the rooms of the Downstairs zone.
        assertEquals("Living Room, Kitchen", text(screen, R.id.zone_subtitle));
        // One tap raises Living Room from 30% to 31%.
        row(list, "Living Room").findViewById(R.id.volume_up).performClick();
        await(() -> ((TextView) row(list, "Living Room").findViewById(R.id.zone_volume)).getText().toString().equals("31%"));
        row(list, "Kitchen").findViewById(R.id.volume_mute).performClick();
        await(() -> navigator.getProject().getRoomById(11).isMuted());
        android.view.View down = row(list, "Living Room").findViewById(R.id.volume_down);
        // Holding volume down ramps the volume. The test waits for 28 or less and then releases
        // the button.
        down.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        await(() -> room.getVolume() <= 28);
        down.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // A header first shown for the two-room zone, then recycled for the one-room zone, ramps that room.
        int one = 0;
        // Walks the adapter to the first Zone with exactly one room. At least one such zone must
        // exist, or the loop runs past the end.
        while (!(list.getAdapter().getItem(one) instanceof com.galdetix.director.audio.Zone && ((com.galdetix.director.audio.Zone) list.getAdapter().getItem(one)).getRoomCount() == 1)) {
            one++;
        }
        // The view the adapter built for position 0 is passed back as the convertView for the
        // one-room zone.
        android.view.View upstairs = list.getAdapter().getView(one, list.getAdapter().getView(0, null, list), list);
        upstairs.findViewById(R.id.volume_up).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        await(() -> standIn.received().stream().anyMatch(r -> r.contains("START_VOL_UP")));
        upstairs.findViewById(R.id.volume_up).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // Child 5 is the last row, and its add_zone button opens a dialog of rooms. Only item 1
        // starts checked.
        list.getChildAt(5).findViewById(R.id.add_zone).performClick();
        ListView rooms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(List.of(true, false, false), List.of(rooms.isItemChecked(1), rooms.isItemChecked(2), rooms.isItemChecked(3)));
        rooms.setItemChecked(2, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After item 2 is checked and confirmed, Bedroom appears and Kitchen is gone. Upstairs
        // then lists "Bedroom, Living Room".
        await(() -> row(list, "Bedroom") != null && row(list, "Kitchen") == null);
        assertEquals("Bedroom, Living Room", ((TextView) row(list, "Upstairs").findViewById(R.id.zone_subtitle)).getText().toString());
        screen.findViewById(R.id.all_zones).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> standIn.received().stream().anyMatch(r -> r.contains("AllZonesOff")));
    }

    @Test
    public void theZonesShowEachRoomsVolumeBeforeAnyChange() throws Exception {
        // The screen is reached through the app's launch path, and every row must already show 30%
        // before anything is changed.
        ListView list = (ListView) listen("Zones").findViewById(R.id.list);
        await(() -> list.getChildCount() == 6 && row(list, "Upstairs") != null);
        for (String name : List.of("Living Room", "Kitchen", "Upstairs")) {
            assertEquals("30%", ((TextView) row(list, name).findViewById(R.id.zone_volume)).getText().toString());
        }
    }

    @Test
    public void aRoomsAndAZonesPowerButtonsToggleTheirPower() throws Exception {
        ListView list = (ListView) listen("Zones").findViewById(R.id.list);
        await(() -> list.getChildCount() == 6 && row(list, "Downstairs") != null);
        Room kitchen = navigator.getProject().getRoomById(11);
        // The Kitchen row's power button turns Kitchen on. Downstairs' button then leaves Living
        // Room on and Kitchen off.
        row(list, "Kitchen").findViewById(R.id.power).performClick();
        await(kitchen::isPowerOn);
        row(list, "Downstairs").findViewById(R.id.power).performClick();
        await(() -> room.isPowerOn() && !kitchen.isPowerOn());
    }

    @Test
    public void theIPodBrowsesSelectsAndPlays() throws Exception {
        // The iPod's root list has 2 items. Item 1 opens "Songs", with 27 entries and the index
        // bar.
        iPodActivity screen = open(iPodActivity.class, new Intent().putExtra("com.galdetix.ui.DeviceId", 131));
        ListView list = (ListView) screen.findViewById(R.id.ipod_list);
        await(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(1);
        await(() -> list.getCount() == 27 && text(screen, R.id.ipod_title).equals("Songs")
                && screen.findViewById(R.id.ipod_index_bar).getVisibility() == android.view.View.VISIBLE);
        // currentLetter is set directly, and jumpToLetter then scrolls so the first K song, at
        // position 11, is first visible.
        screen.currentLetter = "K";
        screen.jumpToLetter();
        await(() -> list.getFirstVisiblePosition() == 11);
        shadowOf(list).performItemClick(11);
        // The track count is 1-based, so position 11 shows "12 of 27".
        await(() -> text(screen, R.id.ipod_index_top_label).equals("Kite Season") && text(screen, R.id.ipod_index_track_count).equals("12 of 27"));
        assertEquals("Ana Bell", text(screen, R.id.ipod_index_artist_label));
        screen.findViewById(R.id.shuffle).performClick();
        await(() -> image(screen, R.id.shuffle) == R.drawable.btn_ipod_shuffle_song);
        screen.findViewById(R.id.skip_fwd).performClick();
        await(() -> text(screen, R.id.ipod_index_top_label).equals("Lullaby for June"));
        // Listen selects device 131 as the room's source.
        screen.findViewById(R.id.listen).performClick();
        await(() -> room.getSelectedSourceId() == 131);
        // Back with a null view returns to the 2-item root list and leaves the screen open.
        screen.onNavBackClicked(null);
        await(() -> list.getCount() == 2 && !screen.isFinishing());
    }

    @Test
    public void theReceiverShowsItsSurroundModesAndATapSetsOne() throws Exception {
        Receiver receiver = (Receiver) navigator.getProject().getDeviceById(108);
        // The receiver's two modes must be known before the screen opens.
        await(() -> receiver.getModeCount() == 2);
        ReceiverActivity screen = open(ReceiverActivity.class, new Intent().putExtra("com.galdetix.ui.DeviceId", 108));
        android.widget.GridView grid = (android.widget.GridView) screen.findViewById(R.id.grid_view);
        await(() -> grid.getChildCount() == 2);
        assertEquals("Receiver", text(screen, R.id.title));
        android.widget.Button surround = (android.widget.Button) grid.getChildAt(1).findViewById(R.id.name);
        assertEquals("Dolby Surround", surround.getText().toString());
        // Tapping the second mode sets variable 1301 to "2".
        surround.performClick();
        await(() -> "2".equals(receiver.getVariableValue(1301)));
    }
}
