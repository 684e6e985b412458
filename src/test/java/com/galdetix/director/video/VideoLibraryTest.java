package com.galdetix.director.video;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;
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
import stubs.director.MoviesFunctions;

/**
 * Each test starts with a library that has loaded nothing yet.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {

    private DirectorStandIn standIn;
    private Navigator navigator;
    private VideoLibrary library;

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
        await(() -> navigator.getCurrentRoom() != null);
        library = navigator.getCurrentRoom().getVideoLibrary();
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /**
     * Lists the item names in the order the Results holds them.
     */
    static <T extends com.galdetix.director.data.Result> List<String> names(Results<T> results) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < results.getCount(); i++) names.add(results.getAt(i).getName());
        return names;
    }

    /**
     * Each section label is followed by the index of its first item. For the ratings G, NR, PG,
     * PG-13 and R, this gives "G0", "N1", "P2" and "R4", because P covers both PG and PG-13 at
     * indices 2 and 3.
     */
    static List<String> labels(Results<?> results) {
        List<String> labels = new ArrayList<String>();
        LookupMap map = results.getLookupMap();
        for (int i = 0; i < map.getCount(); i++) labels.add(map.getAlpha(i).getLabel() + map.getAlpha(i).getStart());
        return labels;
    }

    @Test
    public void eachListLoadsOnceWithItsSectionsAndTellsItsListenersOnce() throws Exception {
        List<String> heard = new ArrayList<String>();
        assertTrue(library.needsMovies());
        assertTrue(library.loadMovies(l -> heard.add("movies")));
        assertTrue(library.loadMovies(l -> heard.add("movies again")));
        library.loadMovieGenres(l -> heard.add("genres"));
        library.loadDirectors(l -> heard.add("directors"));
        library.loadActors(l -> heard.add("actors"));
        library.loadMovieRatings(l -> heard.add("ratings"));
        // Six calls means both movie listeners plus one for each of the four other lists, each
        // called once.
        await(() -> heard.size() == 6);
        assertEquals(1, standIn.received().stream().filter(r -> r.contains("\"GetMovies\"")).count());
        // After the answer the list is neither needed nor pending, so a later loadMovies does not
        // start from scratch.
        assertFalse(library.needsMovies() || library.isMoviesPending());
        assertTrue(library.isRatingsLoaded());
        assertEquals(List.of("Arctic Signal", "Brick Lane Bakers", "Deep Orchard", "Glass Harbor", "Kite Season", "Night Ferry"),
                names(library.getMovies()));
        assertEquals(List.of("A0", "B1", "D2", "G3", "K4", "N5"), labels(library.getMovies()));
        assertEquals(List.of("Action", "Comedy", "Drama", "Family", "Science Fiction"), names(library.getMovieGenres()));
        assertEquals(List.of("G", "NR", "PG", "PG-13", "R"), names(library.getMovieRatings()));
        assertEquals(List.of("G0", "N1", "P2", "R4"), labels(library.getMovieRatings()));
        assertEquals(5, library.getDirectorCount());
        assertEquals("Ada Voss", library.getActorAt(0).getName());
        assertEquals(8, library.getActorCount());
    }

    @Test
    public void aCollectionHoldsOnlyItsMoviesAndTheLibraryStaysInOrder() throws Exception {
        // A null listener is accepted, and completion is then checked only through the library's
        // counts and pending flag.
        library.loadMovieGenres(null);
        library.loadDirectors(null);
        await(() -> library.getGenreCount() == 5 && library.getDirectorCount() == 5 && !library.isDirectorsPending());
        MovieGenre drama = library.getGenreByName("Drama");
        MovieDirector quinn = library.getDirectorByName("Mara Quinn");
        // A genre's own movie list starts stale until loadMovies is called on it.
        assertTrue(drama.isStale());
        drama.loadMovies(null);
        quinn.loadMovies(null);
        await(() -> !drama.isStale() && !drama.isRefreshing() && !quinn.isStale() && !quinn.isRefreshing());
        assertEquals(List.of("Deep Orchard", "Glass Harbor", "Night Ferry"), names(drama.getMovies()));
        assertEquals(List.of("Arctic Signal", "Night Ferry"), names(quinn.getMovies()));
        // The director's movies are requested by the director's name, which appears in the request
        // text.
        assertTrue(standIn.received().stream().anyMatch(r -> r.contains("GetDirectorMovies") && r.contains("Mara Quinn")));
        // Loading the full list after the collections still gives six movies, sorted with the same
        // sections.
        library.loadMovies(null);
        await(() -> !library.needsMovies() && !library.isMoviesPending());
        assertEquals(6, library.getMovieCount());
        assertEquals(List.of("A0", "B1", "D2", "G3", "K4", "N5"), labels(library.getMovies()));
        // The library and the genre hand out the same Movie object for id "6", not a copy.
        assertTrue(library.getMovieById("6") == drama.getItemByKey("6"));
    }

    @Test
    public void detailsArriveSavedAndPlayingReachesTheRoom() throws Exception {
        library.loadMovies(null);
        await(() -> library.getMovieCount() == 6);
        Movie movie = library.getMovieById("4");
        // A movie from the list has no details until loadDetails runs, and the listener then
        // receives that movie once.
        assertTrue(movie.needsDetails());
        List<Movie> heard = new ArrayList<Movie>();
        assertTrue(movie.loadDetails(heard::add));
        await(() -> heard.size() == 1);
        assertFalse(movie.needsDetails() || movie.isDetailsLoading());
        assertEquals(List.of("NR", "2021", "North Pier Pictures", "105"), List.of(movie.getRating(), movie.getReleaseDate(),
                movie.getStudio(), movie.getLength()));
        assertEquals(List.of("Drama", "Science Fiction"), movie.getGenres());
        assertEquals(List.of("Ruth Lane", "Sam Reyes"), movie.getActors());
        assertTrue(movie.getPlot().startsWith("A harbour town"));
        // The loaded details are also written to the movies table, with the actors joined by ';'.
        // That write is asynchronous, so the row is awaited.
        await(() -> "Glass Harbor / Ruth Lane;Sam Reyes".equals(savedRow("4")));
        movie.loadImage(false, null);
        await(movie::hasImage);
        assertTrue(movie.play());
        await(() -> "Glass Harbor".equals(MoviesFunctions.nowPlaying(standIn, 10)));
    }

    private String savedRow(String id) {
        // try-with-resources closes the cursor, and a missing row gives null.
        try (Cursor c = navigator.getDirector().getDatabase().rawQuery("select title, actors from movies where movie_id = ?",
                new String[] {id})) {
            return c.moveToFirst() ? c.getString(0) + " / " + c.getString(1) : null;
        }
    }

    @Test
    public void aLoadThatCannotBeSentLeavesTheListToBeLoaded() throws Exception {
        // With no connection the load cannot be sent and returns false. The list is still needed
        // and not pending, so a later call can retry, and getMovies is still not null.
        navigator.getDirector().disconnect();
        assertFalse(library.loadMovies(null));
        assertTrue(library.needsMovies());
        assertFalse(library.isMoviesPending());
        assertNotNull(library.getMovies());
    }
}
