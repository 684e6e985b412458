package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static com.galdetix.director.audio.PlaybackTest.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetix.director.audio.DirectorAlbum;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.rhapsody.C4RhapsodyAlbum;
import com.galdetix.director.rhapsody.Control4Rhapsody;
import com.galdetix.director.rhapsody.StreamingMusicTest;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The streaming-music screens against the Director stand-in's music service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class StreamingMusicScreensTest {

    // Robolectric's application; the injector, preferences and the queue of started activities all
    // come from it.
    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    // The music service client that StreamingMusicTest.start returns; tests sign in, add listeners
    // and reach the library through it.
    private Control4Rhapsody rhapsody;
    // The Navigator's current room, kept after setUp starts the service; the playback tests check
    // its media info and audio queue.
    private Room room;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        rhapsody = StreamingMusicTest.start(standIn, false);
        room = RoboGuice.getInjector(app).getInstance(Navigator.class).getCurrentRoom();
    }

    @After
    public void tearDown() throws Exception {
        RoboGuice.getInjector(app).getInstance(Navigator.class).getDirector().disconnect();
        standIn.close();
    }

    // Null until the first open call of a test; after that it holds the service's hub, so later
    // calls click a link on it instead of walking from the launcher again.
    private Activity hub;

    /**
     * The screen of that type as the app reaches it: launcher, start, the home hub, its Listen
     * list, the streaming-music entry (the service's hub), the hub's link to the screen.
     */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        if (hub == null) {
            // With the what's-new flag set, the activity StartActivity starts is the home screen,
            // which next builds.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
            Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            Activity home = next();
            // The home screen's room label reads Living Room only once the project has loaded, and
            // only then is Listen clicked.
            await(() -> "Living Room".equals(text(home, R.id.room_text)));
            home.findViewById(R.id.listen).performClick();
            ListView devices = (ListView) next().findViewById(R.id.devices);
            // populateItems has the shadow lay out the list's rows before they are searched and
            // clicked.
            shadowOf(devices).populateItems();
            for (int i = 0; i < devices.getCount(); i++) {
                if ("Streaming Music".equals(((Device) devices.getItemAtPosition(i)).getName())) {
                    shadowOf(devices).performItemClick(i);
                }
            }
            // If no row is named Streaming Music, nothing is started and next fails on a null
            // intent.
            hub = next();
        }
        // screens and links are parallel: the index of type in screens picks its link, so the
        // search screen at index 4 uses R.id.search. The hub's own type is not in screens and is
        // returned by the instance check; any other type gives index -1 and fails with
        // ArrayIndexOutOfBoundsException.
        List<Class<?>> screens = List.of(RhapsodyMusicGuideActivity.class, RhapsodyChannelGuideActivity.class, RhapsodyPlaylistCentralActivity.class,
                RhapsodyRecommendsActivity.class, RhapsodySearchActivity.class, MyRhapsodyMusicActivity.class, RhapsodyMyAccountActivity.class);
        int[] links = {R.id.music_guide, R.id.channel_guide, R.id.playlist_central, R.id.recommends, R.id.search, R.id.my_rhapsody, R.id.my_account};
        if (!type.isInstance(hub)) {
            hub.findViewById(links[screens.indexOf(type)]).performClick();
            return type.cast(next());
        }
        return type.cast(hub);
    }

    /** The activity the last one started, built from its intent. */
    private Activity next() {
        // Takes the next started intent from the application shadow; when nothing was started it
        // is null and getComponent fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // The class is loaded by the name in the intent's component, so any screen type can be
            // built; setup() runs it through to resumed.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page of the first of the music guide's top artists. */
    private RhapsodyArtistActivity artist() throws Exception {
        // Tab 1 of the music guide; the Artists toggle switches its list, rows waits for the four
        // artists, and tapping row 0 starts the artist page, which the tests expect to be The
        // Lanterns.
        Activity top = tab(open(RhapsodyMusicGuideActivity.class), 1);
        top.findViewById(R.id.ArtistsToggle_id).performClick();
        rows(top, R.id.list, R.id.song, 4);
        tap(top, R.id.list, 0, 0);
        return (RhapsodyArtistActivity) next();
    }

    /** The top activity of the tab at that index. */
    private static Activity tab(MyMusicActivity screen, int index) {
        // The tab is switched first so that getCurrentActivityGroup returns that tab's group; its
        // top activity is the last screen opened inside the tab, which the genre drill-downs rely
        // on.
        screen.tabHost.setCurrentTab(index);
        return screen.getCurrentActivityGroup().getTopActivity();
    }

    /** The text of each row's view of that id, once the list of that id holds count rows. */
    static List<String> rows(Activity screen, int listId, int textId, int count) throws Exception {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
        try {
            // Waits for the adapter to hold exactly count rows; on timeout the error is replaced
            // by one listing the rows shown, which tells a wrong count apart from a list that
            // never loaded.
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        } catch (AssertionError e) {
            List<String> texts = new ArrayList<String>();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // getView with a null convert view builds a new row for each position, so rows can
                // be read even when the list has laid none out.
                texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
            }
            throw new AssertionError("rows shown: " + texts);
        }
        List<String> texts = new ArrayList<String>();
        // The count was matched exactly, so every position up to count exists; each text is read
        // from a newly built row view.
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps the row's button of that id, or the row itself when the id is 0. */
    static void tap(Activity screen, int listId, int position, int buttonId) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
        // The row is a new view from the adapter, not a laid-out child; a button in it is clicked
        // directly, and the row itself goes through performItemClick with the position as both
        // position and id.
        View row = list.getAdapter().getView(position, null, list);
        if (buttonId == 0) {
            list.performItemClick(row, position, position);
        } else {
            row.findViewById(buttonId).performClick();
        }
    }

    /** Answers the play dialog: play now, or add to the queue. */
    static void choose(boolean playNow) throws Exception {
        // DoneButton plays now and CancelButton adds to the queue; the dialog must be showing
        // first, which shownDialog waits for.
        shownDialog().findViewById(playNow ? R.id.DoneButton : R.id.CancelButton).performClick();
    }

    /** The latest dialog, once it shows. */
    static Dialog shownDialog() throws Exception {
        // isShowing is required as well, so a dialog already closed does not count as shown.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the account into the sign-in dialog and signs in. */
    static void signIn(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.username)).setText(StreamingMusicTest.LOGON);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // The account name is always StreamingMusicTest.LOGON; only the password differs between
        // the wrong and the right attempt.
        dialog.findViewById(R.id.login).performClick();
    }

    @Test
    public void theAccountScreenSignsInAndShowsTheAccount() throws Exception {
        // A CopyOnWriteArrayList, so the listener can add events while await keeps iterating the
        // list.
        List<String> heard = new CopyOnWriteArrayList<String>();
        rhapsody.addListener(StreamingMusicTest.listener(heard));
        RhapsodyMyAccountActivity screen = open(RhapsodyMyAccountActivity.class);
        // The screens ask for the account twice on resume; a later answer would end the sign-in.
        await(() -> Collections.frequency(heard, "connected") == 2);
        // The sign-in dialog appears because the test has not signed in yet.
        Dialog dialog = shownDialog();
        signIn(dialog, "wrong");
        // A wrong password keeps the dialog open with this status and leaves no user signed in.
        await(() -> "The account name or password is wrong".equals(((TextView) dialog.findViewById(R.id.status)).getText().toString()));
        assertNull(rhapsody.getUser());
        signIn(dialog, StreamingMusicTest.PASSWORD);
        // Signing in closes the dialog and fills the account screen; the membership line is
        // awaited by its prefix and then asserted in full below.
        await(() -> !dialog.isShowing() && "CS-4821-7730".equals(text(screen, R.id.customer_support_text))
                && text(screen, R.id.membership_text).startsWith("Trial - 12"));
        assertEquals(StreamingMusicTest.LOGON, text(screen, R.id.account_info));
        assertEquals("Trial", text(screen, R.id.account_type_text));
        assertEquals("Trial - 12 plays remaining", text(screen, R.id.membership_text));

        // The logout handler, called with a null view, clears the user and finishes the account
        // screen.
        screen.onLogoutClicked(null);
        assertNull(rhapsody.getUser());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theHubLeadsToEachPartAndTheRecommendations() throws Exception {
        // Signs in through the service before any screen opens, so no sign-in dialog gets in the
        // way of the links.
        StreamingMusicTest.signIn(rhapsody);
        RhapsodyHomeActivity hub = open(RhapsodyHomeActivity.class);
        List<String> opened = new ArrayList<String>();
        // Each link starts its screen, and the started class names are collected in click order;
        // recommends is left out here and checked below through its list of three albums.
        for (int link : new int[] {R.id.music_guide, R.id.channel_guide, R.id.playlist_central, R.id.search, R.id.my_rhapsody, R.id.my_account}) {
            hub.findViewById(link).performClick();
            opened.add(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        List<String> screens = new ArrayList<String>();
        for (Class<?> screen : List.of(RhapsodyMusicGuideActivity.class, RhapsodyChannelGuideActivity.class, RhapsodyPlaylistCentralActivity.class,
                RhapsodySearchActivity.class, MyRhapsodyMusicActivity.class, RhapsodyMyAccountActivity.class)) {
            screens.add(screen.getName());
        }
        assertEquals(screens, opened);
        hub.findViewById(R.id.recommends).performClick();
        assertEquals(List.of("Backroads", "Slow Tide", "Lanterns Live"), rows(next(), R.id.list, R.id.name, 3));
    }

    @Test
    public void theMusicGuideListsItsMusicAndAGenresPage() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        RhapsodyMusicGuideActivity guide = open(RhapsodyMusicGuideActivity.class);
        // Tab 0 lists three items at first, two after the playlists toggle and four after the
        // stations toggle.
        Activity featured = tab(guide, 0);
        assertEquals(List.of("Night Signals", "Backroads", "Garden Circuits"), rows(featured, R.id.my_music_list, R.id.song, 3));
        featured.findViewById(R.id.toggle_playlists).performClick();
        assertEquals(List.of("Night Signals", "Slow Tide"), rows(featured, R.id.my_music_list, R.id.song, 2));
        featured.findViewById(R.id.toggle_stations).performClick();
        assertEquals(List.of("Backroads", "Slow Tide", "Garden Circuits", "Lighthouse Years"), rows(featured, R.id.my_music_list, R.id.song, 4));
        Activity top = tab(guide, 1);
        // Tab 1 lists four tracks, then three albums after the Albums toggle, then four artists
        // after the Artists toggle.
        assertEquals(List.of("Night Signals", "County Line", "Blue Stairs", "Voltage Bloom"), rows(top, R.id.list, R.id.song, 4));
        top.findViewById(R.id.AlbumsToggle_id).performClick();
        assertEquals(List.of("Night Signals", "Blue Stairs", "Garden Circuits"), rows(top, R.id.list, R.id.song, 3));
        top.findViewById(R.id.ArtistsToggle_id).performClick();
        assertEquals("Ada Quinn Trio", rows(top, R.id.list, R.id.song, 4).get(2));
        // Tab 3 shows its two albums under R.id.name rather than R.id.song.
        assertEquals(List.of("Blue Stairs", "Lighthouse Years"), rows(tab(guide, 3), R.id.list, R.id.name, 2));

        Activity genres = tab(guide, 2);
        assertEquals(List.of("Electronic", "Jazz", "Rock"), rows(genres, R.id.rhapsody_picker_list, R.id.song, 3));
        // Row 1 of the genre picker is Jazz; tapping it starts that genre's page, which next
        // builds.
        tap(genres, R.id.rhapsody_picker_list, 1, 0);
        RhapsodyMusicGenreActivity jazz = (RhapsodyMusicGenreActivity) next();
        assertEquals("Jazz", text(jazz, R.id.TitleView));
        assertEquals("Blue Stairs", rows(jazz, R.id.list, R.id.song, 5).get(0));
        // The sub-genre and new-this-week handlers are called directly with a null view, and each
        // starts a list screen that next reads.
        jazz.onSubGenresClicked(null);
        assertEquals(List.of("Bebop", "Smooth Jazz"), rows(next(), R.id.rhapsody_picker_list, R.id.song, 2));
        jazz.onNewThisWeekClicked(null);
        assertEquals(List.of("Slow Tide"), rows(next(), R.id.list, R.id.name, 1));
    }

    @Test
    public void aChannelTappedPlaysInTheRoom() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        RhapsodyChannelGuideActivity guide = open(RhapsodyChannelGuideActivity.class);
        // Tab 1 of the channel guide holds five channels.
        assertEquals(5, rows(tab(guide, 1), R.id.list_view, R.id.playlist_name, 5).size());
        Activity genres = tab(guide, 2);
        assertEquals(List.of("Electronic", "Jazz", "Rock"), rows(genres, R.id.list_view, R.id.song, 3));
        // Tapping Jazz opens its channels inside the genres tab, so they are read from the tab
        // group's top activity rather than through next.
        tap(genres, R.id.list_view, 1, 0);
        assertEquals(List.of("Bebop Nights", "Smooth Evenings"), rows(guide.getCurrentActivityGroup().getTopActivity(), R.id.list_view, R.id.playlist_name, 2));
        Activity top = tab(guide, 0);
        assertEquals(List.of("The Lanterns Radio", "Indie Drive", "Smooth Evenings"), rows(top, R.id.list_view, R.id.playlist_name, 3));
        tap(top, R.id.list_view, 1, R.id.playlist_play);
        await(() -> "Indie Drive".equals(room.getMediaInfo().getTitle()));
        assertTrue(standIn.received().stream().anyMatch(r -> r.contains("ADD_SONG_LIST") && r.contains("sta.502")));
    }

    @Test
    public void aTrackOrAnAlbumFromTheListsGoesOnTheRoomsQueue() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        Activity top = tab(open(RhapsodyMusicGuideActivity.class), 1);
        rows(top, R.id.list, R.id.song, 4);
        // Row 2 of the top tracks is Blue Stairs; playing it now leaves one song in the queue.
        tap(top, R.id.list, 2, R.id.song_play);
        choose(true);
        await(() -> "Blue Stairs".equals(room.getMediaInfo().getTitle()) && room.getAudioQueue().getSongCount() == 1);
        Activity recommends = open(RhapsodyRecommendsActivity.class);
        rows(recommends, R.id.list, R.id.name, 3);
        // The first recommendation's album is added rather than played: the queue goes from 1 to 3
        // songs, County Line lands at index 1, and Blue Stairs keeps playing.
        tap(recommends, R.id.list, 0, R.id.playAlbum);
        choose(false);
        await(() -> room.getAudioQueue().getSongCount() == 3);
        assertEquals("County Line", room.getAudioQueue().getSongAt(1).getName());
        assertEquals("Blue Stairs", room.getMediaInfo().getTitle());
    }

    @Test
    public void searchFindsEachKindRunsAPastSearchAgainAndRefusesAnEmptyOne() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        RhapsodySearchActivity search = open(RhapsodySearchActivity.class);
        // Four past searches are listed; running row 1, Lanterns, again lists one artist.
        assertEquals(List.of("Ada Quinn", "Lanterns", "Tide", "Night"), rows(search, R.id.searchHistoryListView, android.R.id.text1, 4));
        tap(search, R.id.searchHistoryListView, 1, 0);
        assertEquals(List.of("The Lanterns"), rows(next(), R.id.list_view, R.id.artist_name, 1));

        // With no search text, the search raises the please-enter-text alert and starts no
        // activity.
        search.findViewById(R.id.search).performClick();
        assertEquals(app.getString(R.string.please_enter_search_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        ((Spinner) search.findViewById(R.id.searchBySpinner)).setSelection(3);
        // Idling the main looper delivers the spinner's move to item 3 before the text is typed
        // and the search runs.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.searchText)).setText("Blue");
        search.findViewById(R.id.search).performClick();
        assertEquals(List.of("Blue Stairs", "Quick Step Quinn", "After Hours"), rows(next(), R.id.list, R.id.song, 3));
        // startSearch is called with the kind as a number; kind 1 lists Night Signals under
        // R.id.name and kind 2 lists the Blue Stairs track.
        search.startSearch("Night", 1);
        assertEquals(List.of("Night Signals"), rows(next(), R.id.list, R.id.name, 1));
        search.startSearch("Blue", 2);
        assertEquals(List.of("Blue Stairs"), rows(next(), R.id.list, R.id.song, 1));
    }

    @Test
    public void playlistCentralListsItsPlaylistsOpensOneAndPlaysOne() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        RhapsodyPlaylistCentralActivity central = open(RhapsodyPlaylistCentralActivity.class);
        // Tabs 1, 2 and 3 of playlist central hold three, one and two playlists.
        assertEquals(List.of("Sunday Morning Jazz", "Late Night House", "Classic & Live"), rows(tab(central, 1), R.id.list, R.id.playlist_name, 3));
        assertEquals(List.of("Road Trip Rock"), rows(tab(central, 2), R.id.list, R.id.playlist_name, 1));
        assertEquals(List.of("Road Trip Rock", "Late Night House"), rows(tab(central, 3), R.id.list, R.id.playlist_name, 2));
        Activity genres = tab(central, 4);
        rows(genres, R.id.list, R.id.song, 3);
        // Jazz in the genres tab opens its playlists inside the tab group, and tapping its only
        // playlist opens the track list there too.
        tap(genres, R.id.list, 1, 0);
        Activity jazz = central.getCurrentActivityGroup().getTopActivity();
        assertEquals(List.of("Sunday Morning Jazz"), rows(jazz, R.id.list, R.id.playlist_name, 1));
        tap(jazz, R.id.list, 0, 0);
        Activity playlist = central.getCurrentActivityGroup().getTopActivity();
        // The playlist screen has five rows; rows 1 to 4 are the tracks and row 0 is left out.
        assertEquals(List.of("Blue Stairs", "Slow Tide", "After Hours", "Harbor at Dusk"), rows(playlist, R.id.song_list, R.id.song, 5).subList(1, 5));

        Activity featured = tab(central, 0);
        assertEquals(List.of("Sunday Morning Jazz", "Road Trip Rock"), rows(featured, R.id.list, R.id.playlist_name, 2));
        // Playing Road Trip Rock now puts five songs in the queue and starts Night Signals.
        tap(featured, R.id.list, 1, R.id.playlist_play);
        choose(true);
        await(() -> "Night Signals".equals(room.getMediaInfo().getTitle()) && room.getAudioQueue().getSongCount() == 5);
    }

    @Test
    public void theArtistPageShowsTheArtistAndOpensItsMusic() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        RhapsodyArtistActivity artist = artist();
        assertEquals("The Lanterns", text(artist, R.id.item_title));
        assertEquals("Classic Rock", text(artist, R.id.item_primary));
        assertTrue(text(artist, R.id.item_subtitle).startsWith("The Lanterns play loud, bright guitar rock"));
        // Each link of the artist page is a public handler called with a null view, and next reads
        // the screen it started.
        artist.OnAllAlbumsClicked(null);
        assertEquals(List.of("Night Signals", "Lanterns Live"), rows(next(), R.id.list, R.id.name, 2));
        artist.OnTopTracksClicked(null);
        // The top tracks screen has six rows, the first being the All Songs row, so the third row
        // is the second track.
        assertEquals("Paper Moon Radio", rows(next(), R.id.list, R.id.song, 6).get(2));
        artist.OnArtistSamplerClicked(null);
        assertEquals(List.of("Night Signals"), rows(next(), R.id.list, R.id.song, 1));
        artist.OnRelatedArtistsClicked(null);
        assertEquals(List.of("Harbor Lights"), rows(next(), R.id.list, R.id.song, 1));
        artist.OnArtistChannelClicked(null);
        ((RhapsodyArtistChannelActivity) next()).OnPlayClicked(null);
        await(() -> "The Lanterns Radio".equals(room.getMediaInfo().getTitle()));
    }

    @Test
    public void aSingleTrackOfAnArtistsListsOrOfASearchPlaysOrGoesOnTheQueueAndTheAllTracksRowQueuesThemAll() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        RhapsodyArtistActivity artist = artist();
        artist.OnTopTracksClicked(null);
        Activity topTracks = next();
        // Row 0 is the All Songs row, so the first track is row 1.
        assertEquals(List.of("All Songs", "Night Signals"), rows(topTracks, R.id.list, R.id.song, 6).subList(0, 2));
        tap(topTracks, R.id.list, 1, 0);
        choose(true);
        await(() -> "Night Signals".equals(room.getMediaInfo().getTitle()) && room.getAudioQueue().getSongCount() == 1);
        artist.OnArtistSamplerClicked(null);
        Activity sampler = next();
        rows(sampler, R.id.list, R.id.song, 1);
        tap(sampler, R.id.list, 0, 0);
        choose(false);
        await(() -> room.getAudioQueue().getSongCount() == 2);
        RhapsodySearchActivity search = open(RhapsodySearchActivity.class);
        // The kind 2 search for Blue finds a single track, which is added as the third song.
        search.startSearch("Blue", 2);
        Activity found = next();
        rows(found, R.id.list, R.id.song, 1);
        tap(found, R.id.list, 0, 0);
        choose(false);
        await(() -> room.getAudioQueue().getSongCount() == 3);
        // Added songs go right after the playing one, so the later Blue Stairs comes before the
        // sampler's Night Signals: [Night Signals, Night Signals] becomes [Night Signals, Blue
        // Stairs, Night Signals].
        assertEquals(List.of("Night Signals", "Blue Stairs", "Night Signals"), queued(room.getAudioQueue()));
        assertEquals("Night Signals", room.getMediaInfo().getTitle());
        // Adding the All Songs row inserts the five tracks as a block right after the current
        // song, so 3 + 5 = 8 and the two earlier additions move to positions 6 and 7.
        tap(topTracks, R.id.list, 0, 0);
        choose(false);
        await(() -> room.getAudioQueue().getSongCount() == 8);
        assertEquals(rows(topTracks, R.id.list, R.id.song, 6).subList(1, 6), queued(room.getAudioQueue()).subList(1, 6));
        assertEquals(List.of("Blue Stairs", "Night Signals"), queued(room.getAudioQueue()).subList(6, 8));
    }

    @Test
    public void theAllTracksRowsPlayNowPlaysTheFirstTrackWithTheOthersAfterItAndKeepsTheQueue() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        artist().OnTopTracksClicked(null);
        Activity topTracks = next();
        List<String> tracks = rows(topTracks, R.id.list, R.id.song, 6).subList(1, 6);
        // Row 3 is tracks.get(2), because tracks starts after the All Songs row; playing it now
        // leaves one song.
        tap(topTracks, R.id.list, 3, 0);
        choose(true);
        await(() -> room.getAudioQueue().getSongCount() == 1);
        // Play now on the All Songs row keeps that song at index 0, puts the five tracks after it
        // and moves the current index to 1, the first of them.
        tap(topTracks, R.id.list, 0, 0);
        choose(true);
        await(() -> room.getAudioQueue().getSongCount() == 6 && room.getAudioQueue().getCurrentIndex() == 1);
        assertEquals(tracks, queued(room.getAudioQueue()).subList(1, 6));
        assertEquals(tracks.get(2), queued(room.getAudioQueue()).get(0));
        await(() -> tracks.get(0).equals(room.getMediaInfo().getTitle()));
    }

    @Test
    public void eachTrackRowsPlayButtonOpensThatTracksDialogAndQueuesThatTrackAlone() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        artist().OnTopTracksClicked(null);
        Activity topTracks = next();
        List<String> tracks = rows(topTracks, R.id.list, R.id.song, 6);
        // Row 0's play button opens the dialog titled All Songs; it is cancelled and the looper
        // idled so the dismissal is done before the next row's button is tapped.
        tap(topTracks, R.id.list, 0, R.id.song_play);
        assertEquals("All Songs", shadowOf(shownDialog()).getTitle().toString());
        // Closed without a choice, the all-tracks dialog leaves no mark on the next track's.
        shownDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 1 to 5 are each queued on their own: after row i the queue holds i songs and
        // contains that row's track.
        for (int i = 1; i < 6; i++) {
            tap(topTracks, R.id.list, i, R.id.song_play);
            assertEquals(tracks.get(i), shadowOf(shownDialog()).getTitle().toString());
            choose(false);
            int count = i;
            await(() -> room.getAudioQueue().getSongCount() == count);
            assertTrue(queued(room.getAudioQueue()).contains(tracks.get(i)));
        }
    }

    @Test
    public void aGenreOfMyLibraryListsItsArtists() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        MyRhapsodyMusicActivity mine = open(MyRhapsodyMusicActivity.class);
        Activity genres = tab(mine, 3);
        // Tab 3 of the library lists three genres; row 0 opens its artists inside the tab group.
        assertEquals(List.of("Classic Rock", "House", "Smooth Jazz"), rows(genres, R.id.list_view, R.id.genre_name, 3));
        tap(genres, R.id.list_view, 0, 0);
        assertEquals(List.of("The Lanterns"), rows(mine.getCurrentActivityGroup().getTopActivity(), R.id.list, R.id.artist_name, 1));
    }

    @Test
    public void anItemTheServiceDoesNotHaveIsRefusedForTheLibrary() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        open(MyRhapsodyMusicActivity.class);
        C4RhapsodyAlbum unknown = rhapsody._rhapsodyAlbumProvider.get();
        unknown.setId("alb.299");
        // addToLibrary returns true here; the refusal comes later as the status message, and the
        // album stays out of the library.
        assertTrue(unknown.addToLibrary());
        await(() -> !unknown.isInLibrary() && "No album alb.299".equals(rhapsody.getStatusMessage()));
    }

    @Test
    public void myLibraryFollowsWhatIsAddedAndRemoved() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        MyRhapsodyMusicActivity mine = open(MyRhapsodyMusicActivity.class);
        // The library's albums tab starts with three albums.
        assertEquals(List.of("Garden Circuits", "Night Signals", "Slow Tide"), rows(tab(mine, 2), R.id.list, R.id.name, 3));
        Activity top = tab(open(RhapsodyMusicGuideActivity.class), 1);
        rows(top, R.id.list, R.id.song, 4);
        // Four items are added through their rows' add buttons: row 1 of the top tracks, featured
        // playlist 0, channel 1 and track 0 of the first exclusive album.
        tap(top, R.id.list, 1, R.id.add);
        Activity featured = tab(open(RhapsodyPlaylistCentralActivity.class), 0);
        rows(featured, R.id.list, R.id.playlist_name, 2);
        tap(featured, R.id.list, 0, R.id.playlist_add);
        Activity channels = tab(open(RhapsodyChannelGuideActivity.class), 0);
        rows(channels, R.id.list_view, R.id.playlist_name, 3);
        tap(channels, R.id.list_view, 1, R.id.playlist_add);
        Activity exclusive = tab(open(RhapsodyMusicGuideActivity.class), 3);
        rows(exclusive, R.id.list, R.id.name, 2);
        tap(exclusive, R.id.list, 0, 0);
        Activity album = next();
        rows(album, R.id.song_list, R.id.song, 4);
        tap(album, R.id.song_list, 0, R.id.add);
        // The library reloads after the additions, so the lists are read only once it has stopped
        // loading.
        await(() -> !rhapsody.getLibrary().isLoading());

        // open is called again and builds a new library screen, so its tabs show the reloaded
        // lists: two playlists, five albums and two channels.
        mine = open(MyRhapsodyMusicActivity.class);
        assertEquals(List.of("Sunday Morning Jazz", "Road Trip Rock"), rows(tab(mine, 0), R.id.list, R.id.playlist_name, 2));
        assertEquals(List.of("Backroads", "Blue Stairs", "Garden Circuits", "Night Signals", "Slow Tide"), rows(tab(mine, 2), R.id.list, R.id.name, 5));
        assertEquals(List.of("Indie Drive", "Smooth Evenings"), rows(tab(mine, 4), R.id.list_view, R.id.playlist_name, 2));
        // alb.203 and pl.401 are looked up in the loaded library; removing both leaves one
        // playlist and four albums.
        DirectorAlbum blueStairs = (DirectorAlbum) rhapsody.getLibrary().findAlbum("alb.203");
        DirectorAlbum jazz = (DirectorAlbum) rhapsody.getLibrary().findPlaylist("pl.401");
        assertTrue(blueStairs.removeFromLibrary() && jazz.removeFromLibrary());
        await(() -> !rhapsody.getLibrary().isLoading());
        mine = open(MyRhapsodyMusicActivity.class);
        assertEquals(List.of("Road Trip Rock"), rows(tab(mine, 0), R.id.list, R.id.playlist_name, 1));
        assertEquals(4, rows(tab(mine, 2), R.id.list, R.id.name, 4).size());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreensShowTheLibrarysAlbumsAsAGrid() throws Exception {
        StreamingMusicTest.signIn(rhapsody);
        // A second album of an artist already there: the grid counts the albums, not the artists.
        C4RhapsodyAlbum live = rhapsody._rhapsodyAlbumProvider.get();
        // alb.207 appears in the grid as Lanterns Live, next to Night Signals by the same artist,
        // which makes four albums.
        live.setId("alb.207");
        assertTrue(live.addToLibrary());
        await(() -> !rhapsody.getLibrary().isLoading());
        // With the xlarge qualifier, tab 2 of the library is the albums grid screen rather than a
        // list.
        Activity albums = tab(open(MyRhapsodyMusicActivity.class), 2);
        assertTrue(albums instanceof RhapsodyAlbumsGridActivity);
        assertEquals(List.of("Garden Circuits", "Lanterns Live", "Night Signals", "Slow Tide"), rows(albums, R.id.albumsView, R.id.album_name, 4));
    }
}
