package com.galdetix.director.rhapsody;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.director.Control4System;
import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.command.Command;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.command.GetRhapsodyAllChannelsCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.galdetix.myhome.navigator.Navigator;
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
public class StreamingMusicTest {

    public static final String LOGON = "listener@example.net", PASSWORD = "streams4home";

    DirectorStandIn standIn;
    Navigator navigator;
    Control4Rhapsody rhapsody;
    /**
     * Filled by listeners and lambdas on other threads and polled through await; JUnit makes a new
     * instance, and so a new list, for each test.
     */
    final List<String> heard = new ArrayList<String>();

    /**
     * login answers asynchronously, so signIn only returns once the service has a user.
     */
    public static void signIn(Control4Rhapsody rhapsody) throws Exception {
        rhapsody.login(LOGON, PASSWORD);
        await(() -> rhapsody.getUser() != null);
    }

    /** Starts the app's Navigator against the stand-in; the service, signed in when asked. */
    public static Control4Rhapsody start(DirectorStandIn standIn, boolean signIn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        Navigator navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        navigator.start();
        // Beyond the current room, the room's digital audio must be set before the service is
        // fetched, because the play tests send into that room.
        await(() -> navigator.getCurrentRoom() != null && navigator.getCurrentRoom().getDigitalAudio() != null);
        Control4Rhapsody rhapsody = navigator.getDirector().getRhapsody();
        if (signIn) {
            signIn(rhapsody);
        }
        return rhapsody;
    }

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        rhapsody = start(standIn, false);
        // start keeps its Navigator local, so the test looks it up again from the application's
        // injector to disconnect it in tearDown.
        navigator = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(Navigator.class);
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    public static List<String> names(Results<? extends Result> results) {
        List<String> names = new ArrayList<String>();
        // A null Results gives an empty list, because the loop condition checks for null before
        // reading the count.
        for (int i = 0; results != null && i < results.getCount(); i++) {
            names.add(results.getAt(i).getName());
        }
        return names;
    }

    /** A listener that writes down in heard what the service tells it. */
    public static Rhapsody.RhapsodyListener listener(List<String> heard) {
        // Disconnect and refresh callbacks are ignored, and each other callback adds a fixed word.
        // Messages are recorded as their own text, so a test can await an exact status message.
        return new Rhapsody.RhapsodyListener() {
            @Override public void onRhapsodyChanged(Rhapsody r) {heard.add("changed");}
            @Override public void onUserLoggedOut(Rhapsody r) {heard.add("logged out");}
            @Override public void onDisconnected(Rhapsody r, boolean failure) {}
            @Override public void onRhapsodyConnectedEvent(Rhapsody r) {heard.add("connected");}
            @Override public void onUserSignedIn(Rhapsody r) {heard.add("signed in");}
            @Override public void onRhapsodyMessage(Rhapsody r, String message) {heard.add(message);}
            @Override public void onRhapsodyRefresh(Rhapsody r) {}
            @Override public void onRhapsodyDialogNeeded(Rhapsody r) {heard.add("dialog");}
        };
    }

    @Test
    public void signingInChecksThePasswordAndReadsTheAccount() throws Exception {
        rhapsody.connect(listener(heard));
        // Connecting while signed out makes the service ask for a sign-in dialog, and no user is
        // set.
        await(() -> heard.contains("dialog"));
        assertNull(rhapsody.getUser());
        // A wrong password reaches the listener as a message and is also kept as the status
        // message, and the user stays null.
        rhapsody.login(LOGON, "wrong");
        await(() -> heard.contains("The account name or password is wrong"));
        assertNull(rhapsody.getUser());
        assertEquals("The account name or password is wrong", rhapsody.getStatusMessage());

        rhapsody.login(LOGON, PASSWORD);
        await(() -> heard.contains("signed in"));
        C4RhapsodyUser user = (C4RhapsodyUser) rhapsody.getUser();
        assertTrue(user.isLoggedIn());
        assertEquals(LOGON, user.getEmail());
        // A successful sign-in clears the earlier error status.
        assertNull(rhapsody.getStatusMessage());
        final List<String> account = new ArrayList<String>();
        RhapsodyUser$OnRhapsodyUserListener accountListener = new RhapsodyUser$OnRhapsodyUserListener() {
            @Override public void onUserChanged(RhapsodyUser u) {account.add("support id " + u.getCustomerSupportId());}
            @Override public void onUserRefreshed(RhapsodyUser u) {account.add(u.getAccountType() + " " + u.getFreePlaysRemaining());}
        };
        // Each request returns true once sent. onUserRefreshed reports the account type and free
        // plays left, and onUserChanged reports the support id.
        assertTrue(user.requestAccountInfo(accountListener));
        await(() -> account.contains("RHAPSODY_25 12"));
        assertTrue(user.requestSupportId(accountListener));
        await(() -> account.contains("support id CS-4821-7730"));

        // Logging out acts at once: the user is gone and "logged out" is heard without awaiting.
        rhapsody.logout();
        assertNull(rhapsody.getUser());
        assertTrue(heard.contains("logged out"));
        heard.clear();
        // Reconnecting after logout asks for the dialog again, so the sign-in is not remembered
        // across a logout.
        rhapsody.connect(listener(heard));
        await(() -> heard.contains("dialog"));
        assertNull(rhapsody.getUser());
    }

    @Test
    public void theServiceRefusesListsUntilSignedIn() throws Exception {
        C4RhapsodyMusicGuide guide = rhapsody.getMusicGuide();
        // The request is accepted and its listener called even while signed out. The list stays
        // null, and the refusal shows only as the status message.
        assertTrue(guide.requestTopAlbums(g -> heard.add("top albums")));
        await(() -> heard.contains("top albums"));
        assertNull(guide.getTopAlbums());
        assertEquals("Not signed in", rhapsody.getStatusMessage());
    }

    @Test
    public void theGuideDecodesItsListsAndAGenreItsSubGenres() throws Exception {
        signIn(rhapsody);
        C4RhapsodyMusicGuide guide = rhapsody.getMusicGuide();
        guide.requestNewReleaseAlbums(g -> heard.add("new"));
        guide.requestTopArtists(g -> heard.add("artists"));
        guide.requestGenres(g -> heard.add("genres"));
        // The three requests are in flight together and may finish in any order, so only the total
        // count is awaited.
        await(() -> heard.size() == 3);
        assertEquals(List.of("Night Signals", "Backroads", "Garden Circuits"), names(guide.getNewReleaseAlbums()));
        C4RhapsodyAlbum album = (C4RhapsodyAlbum) guide.getNewReleaseAlbums().getAt(1);
        assertEquals("Marrow Lane", album.getArtistName());
        assertTrue(album.getLargeImageUrl().endsWith("/streaming/302.jpg"));
        C4RhapsodyArtist lanterns = (C4RhapsodyArtist) guide.getTopArtists().getAt(0);
        assertEquals("The Lanterns", lanterns.getName());
        // getDescription2 is turned into a String and trimmed, so whitespace around the text does
        // not count.
        assertEquals("The Lanterns play loud, bright guitar rock from a basement in Leeds.", lanterns.getDescription2().toString().trim());
        assertEquals("Classic Rock", lanterns.getDisplayName2());
        assertEquals(List.of("Electronic", "Jazz", "Rock"), names(guide.getGenres()));

        C4RhapsodyGenre jazz = (C4RhapsodyGenre) guide.getGenres().getAt(1);
        // Sub-genres are not part of the genre list and load only on request, through their own
        // listener.
        jazz.loadSubGenres(g -> heard.add("sub-genres"));
        await(() -> heard.contains("sub-genres"));
        assertEquals(List.of("Bebop", "Smooth Jazz"), names(jazz.getSubGenres()));
    }

    @Test
    public void aCommandAsksForOnePageOfItsList() throws Exception {
        signIn(rhapsody);
        GetRhapsodyAllChannelsCommand command = RhapsodyCommandFactory.GetRhapsodyAllChannelsProvider.get();
        command.setStart(1);
        command.setCount(2);
        DirectorResults<Channel> page = new DirectorResults<Channel>();
        // The command fills the Results passed as its "results" parameter, and onFinish is the
        // sign that the page is complete.
        command.setParameter("results", page);
        command.setNotificationListener(new Command.NotificationListener() {
            @Override public void onStart() { }
            @Override public void onMessage(String msg) { }
            @Override public void onFinish() { heard.add("page"); }
        });
        rhapsody.sendCommand(command);
        await(() -> heard.contains("page"));
        assertEquals(List.of("Indie Drive", "Bebop Nights"), names(page));
    }

    @Test
    public void aChannelPlaysInTheRoomAndNowPlayingShowsIt() throws Exception {
        signIn(rhapsody);
        C4RhapsodyChannelGuide channels = rhapsody.getChannelGuide();
        channels.requestTopChannels(g -> heard.add("top"));
        await(() -> heard.contains("top"));
        Results<Channel> top = channels.getTopChannels();
        assertEquals(List.of("The Lanterns Radio", "Indie Drive", "Smooth Evenings"), names(top));
        Room room = navigator.getCurrentRoom();
        assertTrue(top.getAt(0).play());
        await(() -> "The Lanterns Radio".equals(room.getMediaInfo().getTitle()));
        assertEquals(Room.PlayState.playing, room.getPlayState());
    }

    @Test
    public void playingAnAlbumPutsItsTracksOnTheRoomsQueue() throws Exception {
        signIn(rhapsody);
        C4RhapsodyMusicGuide guide = rhapsody.getMusicGuide();
        guide.requestTopAlbums(g -> heard.add("top"));
        await(() -> heard.contains("top"));
        Album album = guide.getTopAlbums().getAt(1);
        assertEquals("Blue Stairs", album.getName());
        // The album's songs arrive after the album itself, and onAlbumChanged is awaited as the
        // sign that they are in.
        album.addUpdateListener(new Album.OnAlbumUpdateListener() {
            @Override public void onAlbumChanged(Album a) {heard.add("songs");}
            @Override public void onAlbumRemoved(Album a) {}
        });
        await(() -> heard.contains("songs"));
        assertEquals(3, album.getSongCount());
        // enqueue returns true, and the room's queue then holds the album's three songs in order
        // while the album's title shows as playing.
        assertTrue(album.enqueue(true));
        Room room = navigator.getCurrentRoom();
        AudioQueue queue = room.getAudioQueue();
        await(() -> queue.getSongCount() == 3 && "Blue Stairs".equals(room.getMediaInfo().getTitle()));
        assertEquals("Quick Step Quinn", queue.getSongAt(1).getName());
        assertEquals("Ada Quinn Trio", room.getMediaInfo().getArtist());
    }
}
