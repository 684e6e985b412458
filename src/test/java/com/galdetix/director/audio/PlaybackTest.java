/*
 * Playback tests that drive a room's queue, transport, volume, power, an iPod device and zones
 * through the app against a DirectorStandIn. setUp reuses MusicLibraryTest.start, so every test
 * begins with the library fully loaded. It also keeps the room's library and DirectorAudioQueue.
 * Each action sends a command, and its effect comes back later as updated room or queue state, so
 * most steps are followed by an await on that state.
 */
package com.galdetix.director.audio;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdetix.director.data.Room;
import com.galdetix.director.device.iPod;
import com.galdetix.myhome.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    DirectorStandIn standIn;
    Navigator navigator;
    Room room;
    DirectorAudioLibrary library;
    DirectorAudioQueue queue;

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

    /** The names of the queue's songs, in its order. */
    public static List<String> queued(AudioQueue queue) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < queue.getSongCount(); i++) {
            names.add(queue.getSongAt(i).getName());
        }
        return names;
    }

    @Test
    public void playingNowReplacesTheQueueAndQueuingAddsToIt() throws Exception {
        // enqueue(true) plays at once: the queue becomes album 2's two songs, playback starts at
        // position 0, and the room powers on with digital audio as its source.
        assertTrue(library.findAlbum("2").enqueue(true));
        await(() -> queued(queue).equals(List.of("Paper Lamps", "Late Tram")) && queue.isPlaying());
        assertEquals(0, queue.getPosition());
        assertEquals(Room.PlayState.playing, room.getPlayState());
        assertTrue(room.isPowerOn());
        assertEquals(room.getDigitalAudio().getDeviceId(), room.getSelectedSourceId());
        // Each later group is inserted right after the current song, Paper Lamps, so the newest
        // group comes first. Salt and Brass (index 2 of album 1) lands before Late Tram. Mara
        // Quill's Jazz songs then go in ahead of it, giving 5 songs.
        assertTrue(library.findAlbum("1").enqueueTrack(2, false));
        library.findArtist("Mara Quill").enqueue(false, "Jazz");
        await(() -> queue.getSongCount() == 5);
        assertEquals(List.of("Paper Lamps", "Lantern Light", "Slow Snow", "Salt and Brass", "Late Tram"), queued(queue));
        library.findPlaylist("Workout").play(true);
        // The Workout playlist is placed after Paper Lamps too, ahead of the earlier groups.
        await(() -> queued(queue).equals(List.of("Paper Lamps", "Voltage", "High Score", "Lantern Light", "Slow Snow", "Salt and Brass", "Late Tram")));
    }

    @Test
    public void theQueueFlagsReadAsTheirCallersUseThem() throws Exception {
        library.findAlbum("3").enqueue(true);
        await(() -> queue.getSongCount() == 3);
        // Shuffle and repeat are separate flags; turning shuffle on leaves repeat off until it is
        // set itself.
        queue.setShuffle(true, room.getId());
        await(queue::isShuffling);
        assertFalse(queue.isRepeating());
        queue.setRepeat(true, room.getId());
        await(queue::isRepeating);
        queue.playItem(2, room.getId());
        await(() -> queue.getPosition() == 2 && "Old Mill".equals(queue.getCurrentSong().getName()));
        // The queue holds 3 songs at positions 0-2, so asking for position 3 returns false.
        assertFalse(queue.playItem(3, room.getId()));
        queue.clearQueue(room.getId());
        // Clearing the queue leaves it empty and stopped.
        await(() -> queue.getSongCount() == 0 && queue.isStopped());
    }

    @Test
    public void savingTheQueueMakesAPlaylist() throws Exception {
        library.findAlbum("4").enqueue(true);
        await(() -> queue.getSongCount() == 2);
        // A name of only spaces is refused.
        assertFalse(queue.saveAsPlaylist("  ", false));
        queue.saveAsPlaylist("Loud", false);
        // Saved playlists only show up after refreshAll reloads the library.
        library.refreshAll();
        await(() -> library.findPlaylist("Loud") != null && library.findPlaylist("Loud").getSongCount() == 2);
    }

    @Test
    public void transportVolumeMuteAndPowerReachTheRoom() throws Exception {
        library.findAlbum("1").enqueue(true);
        // Media info follows the playing song, including its artist and, a little later, its
        // image.
        await(() -> queue.isPlaying() && "Morning Tide".equals(room.getMediaInfo().getTitle()));
        assertEquals("The Lanterns", room.getMediaInfo().getArtist());
        await(() -> room.getMediaInfo().getImage() != null);
        room.skipForward();
        await(() -> "Lighthouse Waltz".equals(room.getMediaInfo().getTitle()) && queue.getPosition() == 1);
        room.skipBack();
        await(() -> queue.getPosition() == 0);
        room.pause();
        await(() -> room.getPlayState() == Room.PlayState.paused && queue.isPaused());
        room.volumeUp();
        await(() -> room.getVolume() == 31);
        room.startRamping(false);
        // Ramping down keeps lowering the volume until stopRamping.
        await(() -> room.getVolume() <= 28);
        room.stopRamping(false);
        int stopped = room.getVolume();
        Thread.sleep(300);
        // After stopRamping the volume may still drop by one more step, but no further within 300
        // ms.
        assertTrue(room.getVolume() >= stopped - 1);
        room.toggleMute();
        await(room::isMuted);
        room.togglePower();
        // Power off also clears the selected source to -1.
        await(() -> !room.isPowerOn() && room.getSelectedSourceId() == -1);
        room.togglePower();
        await(room::isPowerOn);
    }

    @Test
    public void anIPodBrowsesAPageAtATimeAndPlays() throws Exception {
        iPod ipod = (iPod) navigator.getProject().getDeviceById(131);
        ipod.refreshResults();
        // The root page has 2 entries. isRequestPending must be false too, so no request is still
        // open when selecting.
        await(() -> ipod.getResults().getTotal() == 2 && !ipod.isRequestPending());
        assertTrue(ipod.isAtRoot());
        // Choosing the second root entry opens the "Songs" list. needsResults signals that its
        // items must be fetched with refreshResults.
        ipod.select(ipod.getResults().getAt(1));
        await(ipod::needsResults);
        assertEquals("Songs", ipod.getListTitle());
        assertTrue(ipod.isIndexed() && ipod.isNumberFirst() && ipod.canGoBack());
        ipod.refreshResults();
        // The first fetch brings 20 of the 27 reported songs.
        await(() -> ipod.getResults().getCount() == 20 && ipod.getResults().getTotal() == 27);
        ipod.requestResults(24, 20);
        // After the second request all 27 are held, so index 26 is the last song, Zephyr.
        await(() -> ipod.getResults().getCount() == 27);
        assertEquals("Zephyr", ipod.getResults().getAt(26).getName());
        ipod.seekToLetter("K");
        await(() -> ipod.getLetterPosition() == 11);
        ipod.select(ipod.getResults().getAt(11));
        // The song at index 11 is track 12 of the 27, because track numbers are 1-based.
        await(() -> "Kite Season".equals(ipod.getTrackName()) && ipod.getTrackNumber() == 12 && ipod.getTrackCount() == 27);
        ipod.toggleShuffle();
        await(() -> ipod.getShuffleState() == iPod.iPodShuffleState.shuffleSongs);
        ipod.goBack();
        await(ipod::isAtRoot);
    }

    @Test
    public void zonesLoadJoinAndTurnOff() throws Exception {
        DirectorZoneManager zones = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(DirectorZoneManager.class);
        // Events are registered first. A second refreshZones returns false while the first is
        // still open.
        assertTrue(zones.registerEvents());
        assertTrue(zones.refreshZones());
        assertFalse(zones.refreshZones());
        await(() -> zones.isZonesLoaded() && !zones.isZonesRefreshing() && zones.getZoneCount() == 2);
        Zone down = zones.getZoneById(1);
        assertEquals("Living Room, Kitchen", down.getSubtitle());
        assertEquals("Bedroom", down.getAvailableRoomAt(0).getName());
        // Adding only room 10 is refused, while adding rooms 12 and 10 together is accepted.
        assertFalse(zones.addRoomsToZone(new Vector<Integer>(List.of(10)), down));
        assertTrue(zones.addRoomsToZone(new Vector<Integer>(List.of(12, 10)), down));
        await(() -> roomsOfZoneOne(zones) == 3);
        assertEquals(0, zones.getZoneById(2).getRoomCount());
        // Room 12 now belongs to zone 1; the two lookups return the same Zone object.
        assertTrue(zones.getZoneByRoomId(12) == zones.getZoneById(1));
        assertTrue(zones.removeRoomsFromZone(new Vector<Integer>(List.of(11)), zones.getZoneById(1)));
        await(() -> roomsOfZoneOne(zones) == 2);
        // Selecting digital audio powers the room on, so turning all zones off can be seen to
        // power it off again.
        room.selectDigitalAudio();
        await(room::isPowerOn);
        zones.turnAllZonesOff();
        await(() -> !room.isPowerOn());
    }

    /** The rooms of zone 1 once a zones answer is wholly read (its parser clears and refills the zones on the reader thread), else -1. */
    private static int roomsOfZoneOne(DirectorZoneManager zones) {
        Zone zone = zones.getZoneById(1);
        return (zone == null || zones.isZonesRefreshing()) ? -1 : zone.getRoomCount();
    }
}
