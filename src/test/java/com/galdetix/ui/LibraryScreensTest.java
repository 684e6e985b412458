package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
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
        queue = (DirectorAudioQueue) room.getAudioQueue();
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** The top activity of the music screen's tab at that index. */
    private static Activity tab(MyMusicActivity music, int index) {
        music.tabHost.setCurrentTab(index);
        return music.getCurrentActivityGroup().getTopActivity();
    }

    /** The text of each row's view of that id, once the list holds count rows. */
    private static List<String> rows(ListView list, int id, int count) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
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
        assertEquals(List.of("Neon Pines", "The Lanterns"), rows(list, R.id.artist, 6).subList(0, 2));
    }
}
