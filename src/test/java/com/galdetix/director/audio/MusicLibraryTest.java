package com.galdetix.director.audio;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Room;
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
import java.util.Vector;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    DirectorStandIn standIn;
    Navigator navigator;
    Room room;
    DirectorAudioLibrary library;

    /** Starts the app's Navigator against the stand-in and waits for the library's albums and songs. */
    public static Navigator start(DirectorStandIn standIn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        // The system is saved through the content resolver and then marked as selected, and this
        // happens before the Navigator is fetched and started.
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        Navigator navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        navigator.start();
        // The library is only read once the current room and its digital audio exist, so the cast
        // on the next line has a room to work with.
        await(() -> navigator.getCurrentRoom() != null && navigator.getCurrentRoom().getDigitalAudio() != null);
        DirectorAudioLibrary library = (DirectorAudioLibrary) navigator.getCurrentRoom().getAudioLibrary();
        await(() -> library.getAlbumCount() == 6 && library.isTracksLoaded() && library.getPlaylistCount() == 2);
        return navigator;
    }

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        navigator = start(standIn);
        room = navigator.getCurrentRoom();
        library = (DirectorAudioLibrary) room.getAudioLibrary();
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /**
     * Calls the accessor for indexes 0 to count - 1 and collects each result's getName, so a count
     * of 0 gives an empty list.
     */
    static List<String> names(int count, java.util.function.IntFunction<? extends com.galdetix.director.data.Result> item) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            names.add(item.apply(i).getName());
        }
        return names;
    }

    /**
     * Each entry is a section's label followed by the index of its first item, so "B1" means the B
     * section begins at item 1.
     */
    static List<String> sections(LookupMap map) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < map.getCount(); i++) {
            labels.add(map.getAlpha(i).getLabel() + map.getAlpha(i).getStart());
        }
        return labels;
    }

    @Test
    public void albumsArtistsAndGenresComeInNameOrderWithSections() {
        assertEquals(List.of("Arcade Summer", "Blue Harbor", "Copper Fields", "Night Market", "Quiet Hours", "Static Bloom"),
                names(library.getAlbumCount(), library::getAlbum));
        // Each of the six albums starts with a different letter, so the section starts run 0
        // through 5.
        assertEquals(List.of("A0", "B1", "C2", "N3", "Q4", "S5"), sections(library.getAlbums().getLookupMap()));
        assertEquals(List.of("Mara Quill", "Neon Pines", "The Lanterns"), names(library.getArtistCount(), library::getArtist));
        assertEquals(List.of("Folk", "Jazz", "Rock"), names(library.getGenreCount(), library::getGenre));
        Genre jazz = library.findGenre("Jazz");
        assertEquals(List.of("Mara Quill", "The Lanterns"), names(jazz.getArtistCount(), jazz::getArtistAt));
        // getName of this album holds the album name, as the names list above shows, while
        // getTitle is expected to give the artist.
        assertEquals("Neon Pines", library.findAlbum("Static Bloom").getTitle());
        // Once start has returned, none of the four listings may still be loading.
        assertFalse(library.isAlbumsLoading() || library.isArtistsLoading() || library.isGenresLoading() || library.isPlaylistsLoading());
    }

    @Test
    public void anArtistsAlbumsNarrowToAGenre() {
        Artist mara = library.findArtist("Mara Quill");
        assertEquals(List.of("Copper Fields", "Quiet Hours"), names(mara.getAlbumCount(), mara::getAlbum));
        // The filter narrows only getGenreAlbumCount and getAlbumAt. getAlbumCount and getAlbum,
        // used above, list all of the artist's albums.
        mara.setGenreFilter("Jazz");
        assertEquals(1, mara.getGenreAlbumCount());
        assertEquals("Quiet Hours", mara.getAlbumAt(0).getName());
        assertEquals("Mara Quill", mara.getName());
        // A null filter brings back both albums.
        mara.setGenreFilter(null);
        assertEquals(2, mara.getGenreAlbumCount());
    }

    @Test
    public void albumsAndPlaylistsHoldTheirSongsInOrderWithTheirCovers() {
        // findAlbum takes an id here, while other tests pass it a title.
        Album blue = library.findAlbum("1");
        assertEquals(List.of("Morning Tide", "Lighthouse Waltz", "Salt and Brass"), names(blue.getSongCount(), blue::getSong));
        assertFalse(blue.needsSongs());
        assertTrue(((DirectorAlbum) blue).getImageUrl().matches("http://127\\.0\\.0\\.1:\\d+/album/1\\.jpg"));
        Song song = blue.getSong(1);
        // Index 1 is the second song, and its track number is 2.
        assertEquals(2, song.getTrackNumber());
        assertEquals("The Lanterns", song.getArtistName());
        assertEquals("Blue Harbor", song.getAlbumName());
        Playlist dinner = library.findPlaylist("Dinner");
        assertEquals(List.of("Lighthouse Waltz", "Two Rivers", "Lantern Light"), names(dinner.getSongCount(), dinner::getSong));
        assertNull(library.findPlaylist("Breakfast"));
    }

    @Test
    public void aCoverLoadsFromTheMediaUrl() throws Exception {
        Album blue = library.findAlbum("1");
        // The image arrives later, so the test waits for getImage instead of asserting right away.
        blue.loadImage(true, null);
        await(() -> blue.getImage() != null);
    }

    @Test
    public void flushForgetsAndRescanAsksAgain() throws Exception {
        library.flush();
        assertEquals(0, library.getAlbumCount());
        // After flush, the song lookup also finds nothing.
        assertNull(library.findSong("101", false, null));
        // Albums asked for by id before they are in are told of once they are.
        Vector<Album> told = new Vector<Album>();
        // Vector is a synchronized list, and it collects whatever albums the listener reports.
        library.requestAlbumsByIds(new Vector<String>(List.of("1")), new AudioLibrary.OnAlbumsUpdateListener() {
            @Override public void onAlbumChanged(AudioLibrary audio, Album album) {}
            @Override public void onAlbumsChanged(AudioLibrary audio) {}
            @Override public void onAlbumsAdded(AudioLibrary audio, Vector<Album> added) {told.addAll(added);}
        });
        library.rescan();
        // The wait ends only when the reload is complete and the pending id request has reported
        // its one album.
        await(() -> library.getAlbumCount() == 6 && library.isTracksLoaded() && told.size() == 1);
        assertEquals("Blue Harbor", told.get(0).getName());
        assertEquals(3, library.findAlbum("1").getSongCount());
    }
}
