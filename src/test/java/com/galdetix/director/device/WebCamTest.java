package com.galdetix.director.device;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.service.PreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import roboguice.RoboGuice;
import stubs.director.CameraStandIn;
import stubs.director.DirectorStandIn;

/** A room's cameras as the Director describes them, and their controls reaching the camera at home. */
@RunWith(RobolectricTestRunner.class)
public class WebCamTest {

    private DirectorStandIn standIn;
    private CameraStandIn cameras;
    private Navigator navigator;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        cameras = new CameraStandIn(standIn);
        Application app = RuntimeEnvironment.getApplication();
        Control4System system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        navigator.start();
        await(() -> navigator.getCurrentRoom() != null);
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        cameras.close();
        standIn.close();
    }

    @Test
    public void aRoomsCamerasCarryWhatTheDirectorSaysAndTheirControlsReachTheCamera() throws Exception {
        Room bedroom = navigator.getProject().getRoomById(12);
        assertEquals(3, bedroom.getWebCamCount());
        WebCam front = bedroom.getWebCam(0), garden = bedroom.getWebCam(2);
        await(() -> front.getUrl() != null && garden.getUrl() != null);
        String base = "http://127.0.0.1:" + cameras.port();
        assertEquals(base + "/front/snapshot.jpg", front.getImageUrl());
        assertEquals(base + "/front/video.mjpg", front.getStreamUrl());
        assertTrue(front.isJpegCamera() && front.canPan() && front.canZoom() && front.canFocus());
        assertEquals(4, front.getPresetCount());
        assertNull(bedroom.getWebCam(1).getStreamUrl());
        assertFalse(garden.isJpegCamera() || garden.isImageUrl());
        assertEquals(base + "/garden/", garden.getUrl());

        front.setViewSize(240, 320);
        front.zoom(true);
        front.pan(new Point(10, 161), new Rect(1, 1, 240, 320));
        await(() -> cameras.requests().size() == 2);
        assertEquals(Set.of("Front Door ptz.cgi?zoom=in", "Front Door ptz.cgi?pan=9,160&view=240,320"),
                Set.of(cameras.requests().get(0).toString(), cameras.requests().get(1).toString()));
        assertEquals("viewer", cameras.requests().get(0).user);
        assertNull(cameras.requests().get(0).linkKey);
    }
}
