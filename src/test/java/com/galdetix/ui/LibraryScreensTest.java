/*
 * Drives the music screen's tabs through Robolectric against a DirectorStandIn. It checks that
 * playlists, artists, albums and genres list the data the DirectorStandIn serves, and that
 * choosing songs changes the current room's DirectorAudioQueue. setUp starts a Navigator through
 * MusicLibraryTest.start and keeps the room's queue. Each test builds MyMusicActivity, switches
 * tabs with tab(), waits for rows with rows(), and follows a tap either into the same activity
 * group or into the next started activity with next(). The tab indexes used are 0 playlists, 1
 * artists, 2 albums, 3 genres and, on xlarge screens, 2 for the album grid.
 */
package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static com.galdetix.director.audio.PlaybackTest.queued;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.director.audio.DirectorAudioQueue;
import com.galdetix.director.audio.MusicLibraryTest;
import com.galdetix.director.data.Room;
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

import java.util.ArrayList;
import java.util.List;

import stubs.director.DirectorStandIn;

/** The music library's tabs, albums, artists, genres and playlists against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class LibraryScreensTest {

    // The shadow of this application records started activities and popup windows, which next()
    // and the grid test read back.
    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private Navigator navigator;
    private Room room;
    private DirectorAudioQueue queue;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        navigator = MusicLibraryTest.start(standIn);
        room = navigator.getCurrentRoom();
        // The cast fails with ClassCastException if the room hands back another queue type; the
        // tests need this type for queued(), isPlaying() and getSongCount().
        queue = (DirectorAudioQueue) room.getAudioQueue();
    }

    @After
    public void tearDown() throws Exception {
        // The director is disconnected before the DirectorStandIn is closed, so the connection
        // ends while the other side still exists.
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** The top activity of the music screen's tab at that index. */
    private static Activity tab(MyMusicActivity music, int index) {
        // Switching the tab and then taking the top of the current activity group means a tab that
        // has pushed a child activity returns that child, not its root.
        music.tabHost.setCurrentTab(index);
        return music.getCurrentActivityGroup().getTopActivity();
    }

    /** The text of each row's view of that id, once the list holds count rows. */
    private static List<String> rows(ListView list, int id, int count) throws Exception {
        // The wait needs an exact count, so a list that never holds exactly count rows times out
        // inside await rather than being read half-filled; when the adapter is already full it
        // returns at once, as in the second rows() call of the album test.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // that are not laid out on screen are read too; the cast fails if the id names a view
            // that is not a TextView.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void albumsListEveryAlbumUnderItsLetter() throws Exception {
        MyMusicActivity music = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        AlbumsActivity albums = (AlbumsActivity) tab(music, 2);
        ListView list = (ListView) albums.findViewById(R.id.list);
        assertEquals(List.of("Arcade Summer", "Blue Harbor", "Copper Fields", "Night Market", "Quiet Hours", "Static Bloom"), rows(list, R.id.name, 6));
        // The list already holds six rows, so this call does not wait; only the first two rows'
        // artist texts are compared.
        assertEquals(List.of("Neon Pines", "The Lanterns"), rows(list, R.id.artist, 6).subList(0, 2));
    }

    /** The activity the screen asked to start, built and resumed. */
    private <T extends Activity> T next(Class<T> type) {
        // The shadow application hands back the oldest started intent and drops it, so each next()
        // consumes one start; with none started the intent is null and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the same intent passes its extras, so the new activity opens on the row
        // that was tapped.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the list's row at position and answers dialog 77 with play now (Done) or add (Cancel). */
    private static void choose(ListView list, int position, boolean playNow) {
        // The item click is expected to open the dialog that getLatestDialog then returns; if no
        // dialog was shown, the lookup fails on a null dialog.
        shadowOf(list).performItemClick(position);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(playNow ? R.id.DoneButton : R.id.CancelButton).performClick();
    }

    @Test
    public void anAlbumsSongsPlayNowOrQueue() throws Exception {
        MyMusicActivity music = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        AlbumsActivity albums = (AlbumsActivity) tab(music, 2);
        ListView list = (ListView) albums.findViewById(R.id.list);
        // Waits for all six albums before tapping, so position 1 is "Blue Harbor" and not a row
        // that is still loading.
        rows(list, R.id.name, 6);
        shadowOf(list).performItemClick(1);
        AlbumActivity album = next(AlbumActivity.class);
        assertEquals("Blue Harbor", ((TextView) album.findViewById(R.id.title)).getText().toString());
        assertEquals("The Lanterns", ((TextView) album.findViewById(R.id.subtitle)).getText().toString());
        ListView songs = (ListView) album.findViewById(R.id.song_list);
        // Row 0 is the "All Songs" entry, and the album's three songs follow it in track order.
        assertEquals(List.of("All Songs", "Morning Tide", "Lighthouse Waltz", "Salt and Brass"), rows(songs, R.id.song, 4));
        choose(songs, 0, true);
        // Play now on "All Songs" replaces the queue with all three songs and starts playback.
        await(() -> queued(queue).equals(List.of("Morning Tide", "Lighthouse Waltz", "Salt and Brass")) && queue.isPlaying());
        choose(songs, 2, false);
        // Adding row 2 puts a second "Lighthouse Waltz" at index 2, right after the first copy,
        // rather than at the end of the queue.
        await(() -> queued(queue).equals(List.of("Morning Tide", "Lighthouse Waltz", "Lighthouse Waltz", "Salt and Brass")));
    }

    @Test
    public void anArtistsAndAGenresAlbums() throws Exception {
        MyMusicActivity music = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        ArtistsListActivity artists = (ArtistsListActivity) tab(music, 1);
        ListView list = (ListView) artists.findViewById(R.id.list);
        assertEquals(List.of("Mara Quill", "Neon Pines", "The Lanterns"), rows(list, R.id.artist_name, 3));
        shadowOf(list).performItemClick(0);
        // Tapping an artist pushes an AlbumsActivity into the tab's own activity group instead of
        // starting one, so the test reads the group's top activity and does not call next().
        AlbumsActivity maras = (AlbumsActivity) music.getCurrentActivityGroup().getTopActivity();
        assertEquals(List.of("Copper Fields", "Quiet Hours"), rows((ListView) maras.findViewById(R.id.list), R.id.name, 2));
        GenresListActivity genres = (GenresListActivity) tab(music, 3);
        ListView genreList = (ListView) genres.findViewById(R.id.list_view);
        assertEquals(List.of("Folk", "Jazz", "Rock"), rows(genreList, R.id.genre_name, 3));
        // Position 1 in the sorted genres is "Jazz".
        shadowOf(genreList).performItemClick(1);
        ArtistsListActivity jazz = (ArtistsListActivity) music.getCurrentActivityGroup().getTopActivity();
        ListView jazzArtists = (ListView) jazz.findViewById(R.id.list);
        assertEquals(List.of("Mara Quill", "The Lanterns"), rows(jazzArtists, R.id.artist_name, 2));
        shadowOf(jazzArtists).performItemClick(0);
        AlbumsActivity marasJazz = (AlbumsActivity) music.getCurrentActivityGroup().getTopActivity();
        // Choosing an artist under a genre narrows its albums to that genre: Mara Quill has two
        // albums, but only "Quiet Hours" is listed under Jazz.
        assertEquals(List.of("Quiet Hours"), rows((ListView) marasJazz.findViewById(R.id.list), R.id.name, 1));
    }

    @Test
    public void aPlaylistsSongsAndPlayingIt() throws Exception {
        MyMusicActivity music = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        PlaylistsListActivity playlists = (PlaylistsListActivity) tab(music, 0);
        ListView list = (ListView) playlists.findViewById(R.id.list);
        assertEquals(List.of("Dinner", "Workout"), rows(list, R.id.playlist_name, 2));
        shadowOf(list).performItemClick(0);
        PlaylistActivity playlist = next(PlaylistActivity.class);
        ListView songs = (ListView) playlist.findViewById(R.id.song_list);
        assertEquals(List.of("All Songs", "Lighthouse Waltz", "Two Rivers", "Lantern Light"), rows(songs, R.id.song, 4));
        choose(songs, 0, true);
        await(() -> queued(queue).equals(List.of("Lighthouse Waltz", "Two Rivers", "Lantern Light")));
    }

    @Test
    public void aQueueSavedAsAPlaylistShowsInThePlaylistsAtOnce() throws Exception {
        // Opens My Music the way PlaybackScreensTest.listen reaches it, rather than building the
        // activity here.
        MyMusicActivity music = (MyMusicActivity) PlaybackScreensTest.listen("My Music");
        ListView list = (ListView) tab(music, 0).findViewById(R.id.list);
        assertEquals(List.of("Dinner", "Workout"), rows(list, R.id.playlist_name, 2));
        shadowOf(list).performItemClick(0);
        PlaylistActivity playlist = next(PlaylistActivity.class);
        ListView songs = (ListView) playlist.findViewById(R.id.song_list);
        rows(songs, R.id.song, 4);
        choose(songs, 0, true);
        // Waits until all three playlist songs are queued, so the saved playlist holds them.
        await(() -> queue.getSongCount() == 3);
        // Calls the queue button's handler directly with no view.
        playlist.onQueueClicked(null);
        QueueActivity screen = next(QueueActivity.class);
        // Save opens a list dialog whose first item is chosen, then a dialog with a name field,
        // which is filled with "Folk Night" and saved.
        screen.findViewById(R.id.save).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.nameEntry)).setText("Folk Night");
        dialog.findViewById(R.id.save).performClick();
        // This reuses the playlists list read before the playlist was opened, so it passes only if
        // that list refreshes by itself; "Folk Night" sorts between "Dinner" and "Workout".
        assertEquals(List.of("Dinner", "Folk Night", "Workout"), rows(list, R.id.playlist_name, 3));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreensShowTheAlbumsAsAGridAndAnAlbumInAWindow() throws Exception {
        MyMusicActivity music = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        // Under the xlarge qualifier the albums tab holds an AlbumsGridActivity instead of the
        // list.
        AlbumsGridActivity albums = (AlbumsGridActivity) tab(music, 2);
        // Robolectric's activities leave getParent() to their shadow: set it as the platform has it.
        shadowOf(albums).setParent(music.getCurrentActivityGroup());
        android.widget.GridView grid = (android.widget.GridView) albums.findViewById(R.id.grid_view);
        // Waits by hand because rows() takes only a ListView.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertEquals("Blue Harbor", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.album_name)).getText().toString());
        // Clicking position 1, "Blue Harbor", opens a popup window here instead of starting
        // AlbumActivity.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        android.view.View window = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Blue Harbor", ((TextView) window.findViewById(R.id.album_name)).getText().toString());
        assertEquals("3 songs", ((TextView) window.findViewById(R.id.song_count)).getText().toString());
        ListView songs = (ListView) window.findViewById(R.id.song_list);
        // Position 1 of the popup's song list is read as "Morning Tide"; position 0 is not
        // checked.
        assertEquals("Morning Tide", ((TextView) songs.getAdapter().getView(1, null, songs).findViewById(R.id.song_name)).getText().toString());
    }
}
