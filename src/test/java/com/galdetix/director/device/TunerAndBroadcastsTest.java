package com.galdetix.director.device;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.director.Control4System;
import com.galdetix.director.broadcast.BroadcastCollection;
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

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The tuner's preset and band rules and the rooms' channel lists, against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TunerAndBroadcastsTest {

    private DirectorStandIn standIn;
    private Navigator navigator;
    private Tuner tuner;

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
        await(() -> navigator.getProject().getDeviceById(107) instanceof Tuner
                && ((Tuner) navigator.getProject().getDeviceById(107)).getPresetCount() == 3);
        tuner = (Tuner) navigator.getProject().getDeviceById(107);
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    @Test
    public void presetsStepAndWrapAroundAtBothEnds() throws Exception {
        // Presets count from 1 here; stepping down from 1 wraps to the last preset, 3.
        assertEquals(1, tuner.getCurrentPreset());
        tuner.presetDown();
        await(() -> tuner.getCurrentPreset() == 3);
        assertEquals(Tuner.TunerBand.AM, tuner.getBand());
        assertEquals("News Talk", tuner.getStationName());
        // The last channel keeps the channel of the preset left behind: 101.1 belongs to the
        // preset-1 station, as the station list below shows.
        assertEquals("101.1", tuner.getLastChannel());
        // Stepping up from 3 wraps back to preset 1.
        tuner.presetUp();
        await(() -> tuner.getCurrentPreset() == 1);
        assertEquals("Jazz FM", tuner.getStationName());
        assertEquals(List.of("SET_PRESET 3", "SET_PRESET 1"), keys("107"));
    }

    @Test
    public void aBandTunesItsFirstStationAndAnUnknownBandIsNone() throws Exception {
        tuner.tuneAm();
        // Tuning AM switches the band and tunes the first AM station, 750, the only AM frequency
        // in the room's station list.
        await(() -> tuner.getBand() == Tuner.TunerBand.AM && "750".equals(tuner.getCurrentChannel()));
        // A CURRENT_BAND value the tuner does not know, "LW", leaves getBand returning null rather
        // than keeping the old band.
        standIn.variableChanged(107, 1201, "CURRENT_BAND", "LW");
        await(() -> tuner.getBand() == null);
        // Device 124 is an XM tuner; its album text arrives asynchronously, so it is awaited
        // before the band check.
        XMTuner xm = (XMTuner) navigator.getProject().getDeviceById(124);
        await(() -> "Moon Safari".equals(xm.getAlbum()));
        assertTrue(xm.hasXmBand());
    }

    @Test
    public void aRoomListsItsTvChannelsAndRadioStationsApart() throws Exception {
        Room living = navigator.getCurrentRoom();
        BroadcastCollection channels = living.getBroadcastCollection();
        BroadcastCollection stations = living.getRadioStations();
        // Both lists fill by polling, so their contents are only read once neither is still
        // polling.
        await(() -> !channels.isPolling() && !stations.isPolling());
        // Each entry is the subtitle and sort key joined by a space; for example, "News 4 4" is
        // subtitle "News 4" with sort key "4".
        assertEquals(List.of("News 4 4", "Sports 7 7", "Movies 11 11", "Kids 13 13"), names(channels));
        assertEquals(List.of("Jazz FM 101.1", "Rock 98 98.5", "News Talk 750"), names(stations));
        assertEquals("radio stations", stations.getResults().getQuery());
        // Room 12 has no channels. Its list is empty after polling, and reading past the end gives
        // null instead of throwing.
        BroadcastCollection none = navigator.getProject().getRoomById(12).getBroadcastCollection();
        await(() -> !none.isPolling());
        assertEquals(0, none.getCount());
        assertNull(none.getBroadcastAt(0));
    }

    private static List<String> names(BroadcastCollection broadcasts) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < broadcasts.getCount(); i++) {
            names.add(broadcasts.getBroadcastAt(i).getSubtitle() + " " + broadcasts.getBroadcastAt(i).getSortKey());
        }
        return names;
    }

    /** The commands the stand-in recorded on a device. */
    private List<String> keys(String deviceId) {
        List<String> keys = new ArrayList<String>();
        synchronized (standIn) {
            for (org.w3c.dom.Element key : DirectorStandIn.elements(standIn.byId("device", deviceId), "key")) {
                keys.add(key.getTextContent());
            }
        }
        return keys;
    }
}
