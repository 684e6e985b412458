package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.Control4System;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;
import stubs.director.MoviesFunctions;

/** The movie library's screens, from the Watch list's movie device, against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class MovieScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private Navigator navigator;
    // The tabbed host activity; each tab's content is an activity inside it, reached through
    // top().
    private MyMoviesActivity screen;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        navigator.start();
        // The null check comes first, so the count is only read once a room exists; the await ends
        // when both hold.
        await(() -> navigator.getCurrentRoom() != null && navigator.getCurrentRoom().getWatchDeviceCount() == 6);
        // The Watch list's movie device opens MyMoviesActivity (DeviceActivityFactory).
        assertEquals("Movies", navigator.getCurrentRoom().getWatchDevice(4).getName());
        // setup() runs the activity through create, start and resume, after the wait, so the Watch
        // devices are already known.
        screen = Robolectric.buildActivity(MyMoviesActivity.class, new Intent(app, MyMoviesActivity.class)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** The activity on top of the chosen tab. */
    private Activity top() {
        // The tab's content is an activity group, and a pick inside a tab pushes a new activity
        // onto it, so this is the screen now shown.
        return screen.getCurrentActivityGroup().getTopActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of each row's view of that id, once the list holds count rows. */
    private static List<String> rows(AbsListView list, int id, int count) throws Exception {
        // Rows are built with getView and a null convert view, so each call gives a fresh row
        // whether or not the list has laid it out; the count is awaited first because the adapter
        // fills in the background.
        await(() -> list.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < count; i++) rows.add(text(list.getAdapter().getView(i, null, list), id));
        return rows;
    }

    private static List<String> sections(AbsListView list) {
        List<String> sections = new ArrayList<String>();
        // The adapter must implement SectionIndexer and give String sections, or the casts throw.
        for (Object section : ((android.widget.SectionIndexer) list.getAdapter()).getSections()) sections.add((String) section);
        return sections;
    }

    @Test
    public void fiveTabsListTheMoviesAndTheirCollectionsWithSections() throws Exception {
        TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
        List<String> labels = new ArrayList<String>();
        // Each tab indicator view holds its label in text_title.
        for (int i = 0; i < 5; i++) labels.add(text(tabs.getTabWidget().getChildTabViewAt(i), R.id.text_title));
        assertEquals(List.of("Movies", "Genres", "Actors", "Directors", "Ratings"), labels);
        assertTrue(top() instanceof MoviesActivity);
        AbsListView movies = (AbsListView) top().findViewById(R.id.list);
        // The movies come sorted by title; the same list's artist view holds each movie's rating.
        assertEquals(List.of("Arctic Signal", "Brick Lane Bakers", "Deep Orchard", "Glass Harbor", "Kite Season", "Night Ferry"),
                rows(movies, R.id.name, 6));
        assertEquals(List.of("PG-13", "PG", "R", "NR", "G", "PG-13"), rows(movies, R.id.artist, 6));
        // The sections are awaited separately because they can lag the rows; they are the first
        // letters of the six titles, A, B, D, G, K and N.
        await(() -> sections(movies).equals(List.of("A", "B", "D", "G", "K", "N")));
        tabs.setCurrentTab(1);
        AbsListView genres = (AbsListView) top().findViewById(R.id.listView);
        assertEquals(List.of("Action", "Comedy", "Drama", "Family", "Science Fiction"), rows(genres, R.id.name, 5));
        await(() -> sections(genres).equals(List.of("A", "C", "D", "F", "S")));
        tabs.setCurrentTab(2);
        // Only the first of the eight actors is checked, which shows this list is sorted by name
        // too.
        assertEquals("Ada Voss", rows((AbsListView) top().findViewById(R.id.listView), R.id.name, 8).get(0));
        tabs.setCurrentTab(3);
        assertEquals(List.of("Felix Amari", "Helen Ortiz", "Jon Wexler", "Mara Quinn", "Tomas Berg"),
                rows((AbsListView) top().findViewById(R.id.listView), R.id.name, 5));
        tabs.setCurrentTab(4);
        AbsListView ratings = (AbsListView) top().findViewById(R.id.list);
        assertEquals(List.of("G", "NR", "PG", "PG-13", "R"), rows(ratings, R.id.name, 5));
        // Five ratings give four sections, because PG and PG-13 share the letter P.
        await(() -> sections(ratings).equals(List.of("G", "N", "P", "R")));
    }

    @Test
    public void aCollectionShowsOnlyItsMovies() throws Exception {
        TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
        // Each pick holds the tab index, the collection name to tap, the number of movies it
        // should list and the first of them.
        Object[][] picks = {{1, "Drama", 3, "Deep Orchard"}, {2, "Ruth Lane", 2, "Glass Harbor"},
                {3, "Mara Quinn", 2, "Arctic Signal"}, {4, "PG-13", 2, "Arctic Signal"}};
        for (Object[] pick : picks) {
            tabs.setCurrentTab((Integer) pick[0]);
            Activity collections = top();
            // The ratings tab's layout uses the list id while the other collection tabs use
            // listView.
            AbsListView list = (AbsListView) collections.findViewById(collections instanceof MovieRatingsActivity ? R.id.list : R.id.listView);
            // The count is awaited first because rows needs the final count up front.
            await(() -> list.getAdapter().getCount() > 0);
            int at = rows(list, R.id.name, list.getAdapter().getCount()).indexOf(pick[1]);
            // The click passes no view and uses the index as both position and id.
            list.performItemClick(null, at, at);
            // The tap opens the collection's movies in the same tab, so top() now returns a
            // MoviesActivity.
            MoviesActivity movies = (MoviesActivity) top();
            assertEquals(pick[1], text(movies.getWindow().getDecorView(), R.id.heading_title));
            List<String> titles = rows((AbsListView) movies.findViewById(R.id.list), R.id.name, (Integer) pick[2]);
            assertEquals(pick[3], titles.get(0));
        }
    }

    @Test
    public void playingFromARowAndFromTheDetailsPlaysInTheRoom() throws Exception {
        AbsListView movies = (AbsListView) top().findViewById(R.id.list);
        // The row for Kite Season is built at that title's position in the sorted list.
        View row = movies.getAdapter().getView(rows(movies, R.id.name, 6).indexOf("Kite Season"), null, movies);
        row.findViewById(R.id.playAlbum).performClick();
        // The play button opens a dialog, and only its Done button sends the play request.
        ShadowDialog.getLatestDialog().findViewById(R.id.DoneButton).performClick();
        await(() -> "Kite Season".equals(MoviesFunctions.nowPlaying(standIn, 10)));

        // Position 3 is Glass Harbor, the fourth title in sorted order; the test expects its
        // details intent to carry the id "4".
        movies.performItemClick(null, 3, 3);
        // Robolectric records the intent without starting the activity, so the details screen is
        // built from it by hand.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("4", details.getStringExtra(MovieActivity.MOVIE_ID_KEY));
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, details).setup().get();
        View view = movie.getWindow().getDecorView();
        // Plot and poster load in the background; CamerasTest.fetched decides when the poster's
        // drawable counts as loaded.
        await(() -> text(view, R.id.plotView).startsWith("A harbour town")
                && CamerasTest.fetched(((ImageView) view.findViewById(R.id.posterView)).getDrawable()));
        // The year view joins the year with the rating in parentheses, as in "2021 (NR)".
        assertEquals(Arrays.asList("Glass Harbor", "NR", "2021 (NR)", "North Pier Pictures", "105 minutes"),
                Arrays.asList(text(view, R.id.titleView), text(view, R.id.ratingView), text(view, R.id.yearView),
                        text(view, R.id.studioView), text(view, R.id.durationView)));
        // The movie has only two genres, so the third label stays empty.
        assertEquals(Arrays.asList("Drama", "Science Fiction", "", "Ruth Lane", "Sam Reyes"), Arrays.asList(text(view, R.id.firstLabelView),
                text(view, R.id.secondLabelView), text(view, R.id.thirdLabelView), text(view, R.id.firstNameView), text(view, R.id.secondNameView)));
        view.findViewById(R.id.play).performClick();
        await(() -> "Glass Harbor".equals(MoviesFunctions.nowPlaying(standIn, 10)));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreensShowAGridWhoseWindowGivesTheDetailsAndPlays() throws Exception {
        // The xlarge qualifier makes the movie tab show a grid activity instead of the list.
        assertTrue(top() instanceof MoviesGridActivity);
        AbsListView grid = (AbsListView) top().findViewById(R.id.movies_grid_gridview);
        // The grid keeps the list's title order, so the sixth cell is Night Ferry.
        assertEquals("Night Ferry", rows(grid, R.id.name, 6).get(5));
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The details come up in a window of its own, not in the activity, so they are found as
        // the latest view added to the shadow window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(top().getSystemService(Activity.WINDOW_SERVICE))).getViews();
        View window = windows.get(windows.size() - 1);
        // The dialog50 view is filled once the details arrive, so text in it marks the window as
        // loaded.
        await(() -> text(window, R.id.dialog50).length() > 0);
        assertEquals(Arrays.asList("Brick Lane Bakers", "PG", "Yellow Door Films", "2015 (PG)", "97 minutes", "Comedy", "Nina Cole"),
                Arrays.asList(text(window, R.id.text), text(window, R.id.title), text(window, R.id.dialog50), text(window, R.id.info50),
                        text(window, R.id.info90), text(window, R.id.info2_50), text(window, R.id.info6_50)));
        // In this window the favorite button starts playback, as the wait on nowPlaying checks.
        window.findViewById(R.id.favorite).performClick();
        await(() -> "Brick Lane Bakers".equals(MoviesFunctions.nowPlaying(standIn, 10)));
    }
}
