/*
 * Drives the camera screens under Robolectric: the hub, the camera grid, the security device list
 * and the single-camera screen. They run against DirectorStandIn, a CameraStandIn that serves
 * frames and records every request, and WebServicesStandIn for sign-in and invites. setUp saves
 * and selects a system on the Director's port and wraps the GetCameras function so the details
 * latch can hold its answer back. The local await does the work Android would do: it runs started
 * IntentServices and moves the main looper's clock, so thumbnails, streams and retries go forward.
 * Screens opened through open are closed in tearDown before the Director connection and the
 * servers.
 */
package com.galdetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.ResultReceiver;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.director.device.Device;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.net.UrlUtil;
import com.galdetix.service.PreferenceService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.brimeza.AuthUtils;

import roboguice.RoboGuice;
import stubs.director.CameraStandIn;
import stubs.director.DirectorStandIn;
import stubs.webservices.WebServicesStandIn;

/** The camera screens against the Director and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    /**
     * The web server's accepted credentials and the controller common name set on the system.
     */
    private static final String USER = "owner@home.test", PASSWORD = "home-pin-2468", CN = "homecontroller0001";

    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private CameraStandIn cameras;
    private WebServicesStandIn web;
    private Navigator navigator;
    private Control4System system;
    /**
     * Every screen opened by a test, so tearDown can close them all.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    /** The stand-in's camera details (GetCameras) wait for this, which a test may hold back. */
    private volatile CountDownLatch details = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        cameras = new CameraStandIn(standIn);
        web = new WebServicesStandIn(0);
        System.setProperty(UrlUtil.PORT_PROPERTY, String.valueOf(web.getPort()));
        system = new Control4System();
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        system.setCommonName(CN);
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        // The existing GetCameras handler is kept, so the wrapper can pass the call on to it.
        DirectorStandIn.Function getCameras = standIn.function("GetCameras");
        standIn.addFunction("GetCameras", (client, params, request) -> {
            // A latch at zero lets the call through at once; a held latch blocks for up to 20
            // seconds, and the call is answered anyway after that.
            details.await(20, TimeUnit.SECONDS);
            return getCameras.answer(client, params, request);
        });
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Screens are closed first, in lifecycle order, while the Director and camera servers
            // are still running.
            screen.pause().stop().destroy();
        }
        navigator.getDirector().disconnect();
        cameras.close();
        standIn.close();
        web.stop();
    }

    /** Waits for the Bedroom's cameras (and their details, unless held back) and makes it the current room. */
    private void bedroom() throws Exception {
        // Room 12 must have three web cams and, unless the details are held back, a URL on the
        // third one, which comes with the details.
        await(() -> navigator.getProject() != null && navigator.getProject().getRoomById(12) != null
                && navigator.getProject().getRoomById(12).getWebCamCount() == 3
                && (details.getCount() > 0 || navigator.getProject().getRoomById(12).getWebCam(2).getUrl() != null));
        navigator.setCurrentRoom(navigator.getProject().getRoomById(12));
    }

    /** Signs in to the web services and connects the Director through the invite, as the connection dialog does. */
    private void connectRemotely() throws Exception {
        // Signs in over plain HTTP to the authentication REST path with a JSON userName and
        // password, then takes the token from authToken.token in the reply.
        HttpURLConnection signIn = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getPort() + "/authentication/rest").openConnection();
        signIn.setDoOutput(true);
        signIn.getOutputStream().write(new JSONObject().put("clientInfo", new JSONObject().put("userInfo",
                new JSONObject().put("userName", USER).put("password", PASSWORD))).toString().getBytes(StandardCharsets.UTF_8));
        system.setAuthToken(new JSONObject(new String(signIn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("authToken").getString("token"));
        // Kept before the request, so the callback connects this same Director.
        Director director = navigator.getDirector();
        RoboGuice.getInjector(app).getInstance(ConnectionBroker.class).requestAddress(system, "127.0.0.1", standIn.port(),
                ConnectionBroker.TYPE_DIRECTOR, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        // Connects through the host, port and link key from the invite answer
                        // instead of through the local address.
                        director.connectRemote(system, data.getString(ConnectionBroker.REMOTE_HOST),
                                data.getInt(ConnectionBroker.REMOTE_PORT), data.getString(ConnectionBroker.LINK_KEY));
                    }
                });
        // One link key at the Director and a connected client show that the remote path was taken.
        await(() -> standIn.linkKeys().size() == 1 && director.isConnected());
    }

    /** Runs the started services and the main looper (50 ms of its clock a turn) until the condition holds (a grid thumbnail refreshes after 30 s). */
    private void await(BooleanSupplier condition) throws Exception {
        // There are at most 2000 turns, each moving the looper clock 50 ms, for up to 100 s of
        // looper time, which is past the 30 s thumbnail refresh. The real 20 ms sleep gives
        // background threads time to run.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Intent service;
            // Services are drained each turn, because a looper step can start new ones.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(IntentService.class), service).create().handleIntent().destroy();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails the test if the condition never held within the turns.
        assertTrue(condition.getAsBoolean());
    }

    private List<String> requests() {
        List<String> list = new ArrayList<String>();
        for (CameraStandIn.Request request : cameras.requests()) {
            // Each request is compared as text, camera name then path, such as "Driveway
            // image.jpg".
            list.add(request.toString());
        }
        return list;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static ImageView picture(Activity activity) {
        // The picture is the second child of video_layout; the first child is the web view that
        // page cameras use.
        return (ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.video_layout)).getChildAt(1);
    }

    private static boolean showsFrame(Activity activity) {
        return fetched(picture(activity));
    }

    private static boolean fetched(ImageView image) {
        return fetched(image.getDrawable());
    }

    /** A picture that came over the network, not the placeholder art (a PNG of the resources) nor an empty one. */
    public static boolean fetched(android.graphics.drawable.Drawable picture) {
        // getCreatedFromResId is -1 for a bitmap not made from a resource, which rules out the
        // placeholder art.
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null
                && shadowOf(picture).getCreatedFromResId() == -1;
    }

    /** Starts a screen, which the test's end closes (and with it the screen's camera threads). */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Launcher, start and the hub, with the Bedroom, where the cameras are, chosen. */
    private HomeActivity hub() throws Exception {
        // The what's-new flag is set before launch, and the next started activity is then taken to
        // be HomeActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
        open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // StartActivity starts the hub only as an intent, which is taken from the shadow and
        // opened as a screen of its own.
        HomeActivity hub = open(HomeActivity.class, shadowOf(app).getNextStartedActivity()).get();
        bedroom();
        return hub;
    }

    @Test
    public void theGridOpenedAtOnceShowsEachCameraWhenItsDetailsArriveWithThumbnailsThatRefreshAndOpensOne() throws Exception {
        // Holds GetCameras back, so the grid opens before any camera details exist.
        details = new CountDownLatch(1);
        click(hub(), R.id.cameras);
        Intent cameraList = shadowOf(app).getNextStartedActivity();
        IPCameraListActivity grid = open(IPCameraListActivity.class, cameraList).get();
        GridView cells = (GridView) grid.findViewById(R.id.grid_view);
        // The grid already has three cells, though no details have arrived.
        assertEquals(3, cells.getCount());
        ViewGroup layout = (ViewGroup) grid.findViewById(R.id.layout);
        // Before the details, layout holds one child; after them, a web view for the page camera
        // becomes its second child.
        assertEquals(1, layout.getChildCount());
        details.countDown();
        await(() -> thumbnail(cells, 0) && thumbnail(cells, 1));
        assertEquals("Driveway", ((TextView) cells.getChildAt(1).findViewById(R.id.item_text)).getText().toString());
        assertEquals("http://127.0.0.1:" + cameras.port() + "/garden/", shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
        // Two fetches of Driveway's image mean its thumbnail was fetched and then refreshed once
        // as the looper clock went past the refresh time.
        await(() -> requests().stream().filter("Driveway image.jpg"::equals).count() == 2);

        shadowOf(cells).performItemClick(1);
        IPCameraActivity camera = open(IPCameraActivity.class, shadowOf(app).getNextStartedActivity()).get();
        assertEquals("Driveway", ((TextView) camera.findViewById(R.id.camera_name)).getText().toString());
    }

    /** From the hub's security list, the camera of that name, at its place among the room's cameras. */
    private IPCameraActivity fromSecurityList(String name, int place) throws Exception {
        click(hub(), R.id.security);
        ListView devices = (ListView) open(DeviceListActivity.class, shadowOf(app).getNextStartedActivity()).get().findViewById(R.id.devices);
        // populateItems makes the list build its rows, so items can be read and clicked.
        shadowOf(devices).populateItems();
        for (int i = 0; i < devices.getCount(); i++) {
            // Every row with that name is clicked, and the next started activity is then taken to
            // be the camera screen.
            if (((Device) devices.getItemAtPosition(i)).getName().equals(name)) {
                shadowOf(devices).performItemClick(i);
            }
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The index extra is the camera's place among the room's cameras; -1 would mean the extra
        // was missing.
        assertEquals(place, opened.getIntExtra(IPCameraActivity.CAMERA_INDEX_EXTRA, -1));
        IPCameraActivity camera = open(IPCameraActivity.class, opened).get();
        assertEquals(name, ((TextView) camera.findViewById(R.id.camera_name)).getText().toString());
        return camera;
    }

    private static boolean thumbnail(GridView cells, int position) {
        View cell = cells.getChildAt(position);
        // A cell counts only once its thumbnail has been fetched and its progress view is gone.
        return cell != null && fetched((ImageView) cell.findViewById(R.id.thumbnail))
                && cell.findViewById(R.id.progress).getVisibility() == View.GONE;
    }

    private Intent frontDoor() {
        // Opens camera 127 of room 12 at index 0 directly, without going through the hub.
        return new Intent(app, IPCameraActivity.class).putExtra("com.galdetix.ui.DeviceId", 127)
                .putExtra("com.galdetix.ui.RoomId", 12).putExtra(IPCameraActivity.CAMERA_INDEX_EXTRA, 0);
    }

    @Test
    public void oneCameraShowsStillsOrItsStreamFallingBackToStillsCyclesAndItsControlsReachIt() throws Exception {
        IPCameraActivity activity = fromSecurityList("Driveway", 1);
        // Driveway shows stills: a frame is on screen and image.jpg was fetched.
        await(() -> showsFrame(activity) && requests().contains("Driveway image.jpg"));
        assertEquals(View.GONE, activity.findViewById(R.id.preset_1).getVisibility());
        // Camera requests are made as the viewer user.
        assertEquals("viewer", cameras.requests().get(0).user);

        // Previous shows the camera with a stream, in movie mode.
        await(() -> activity.findViewById(R.id.camera_previous).isEnabled());
        // From index 1, previous moves to index 0, Front Door, which streams.
        click(activity, R.id.camera_previous);
        assertEquals("Front Door", ((TextView) activity.findViewById(R.id.camera_name)).getText().toString());
        // The progress bar is hidden once a streamed frame is shown.
        await(() -> requests().contains("Front Door video.mjpg") && showsFrame(activity)
                && activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        // The stream breaks and stays away: after three reconnects the screen shows stills.
        cameras.failStreams(true);
        // With streams failing, the screen falls back to fetching snapshot.jpg.
        await(() -> requests().contains("Front Door snapshot.jpg"));
        List<String> beforeStills = requests().subList(0, requests().indexOf("Front Door snapshot.jpg"));
        // One opening plus three reconnects makes at least four stream requests before the first
        // still.
        assertTrue(beforeStills.stream().filter("Front Door video.mjpg"::equals).count() >= 4);
        // The mode label still reads movie mode after the fallback to stills.
        assertEquals(app.getString(R.string.movie_mode), ((TextView) activity.findViewById(R.id.movie_mode)).getText().toString());

        for (int id : new int[] {R.id.zoom_in, R.id.focus_near, R.id.auto_focus, R.id.preset_3, R.id.pan_left}) {
            click(activity, id);
        }
        // Each of the five controls must send exactly one ptz.cgi request.
        await(() -> requests().stream().filter(r -> r.contains("ptz.cgi")).count() == 5);
        // The requests are checked as exact text, including the parameters of the pan request.
        assertTrue(requests().containsAll(List.of("Front Door ptz.cgi?zoom=in", "Front Door ptz.cgi?focus=near",
                "Front Door ptz.cgi?focus=auto", "Front Door ptz.cgi?preset=3", "Front Door ptz.cgi?pan=9,159&view=240,320")));

        // Previous from the first camera wraps to the last, whose page shows in the web view.
        await(() -> activity.findViewById(R.id.camera_previous).isEnabled());
        // From index 0, previous wraps to the last camera, Garden.
        click(activity, R.id.camera_previous);
        assertEquals("Garden", ((TextView) activity.findViewById(R.id.camera_name)).getText().toString());
        // Garden is a page camera, shown in the web view at index 0 of video_layout.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.video_layout)).getChildAt(0);
        await(() -> ("http://127.0.0.1:" + cameras.port() + "/garden/").equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void turningTheScreenKeepsTheCameraItsViewsAndItsStream() throws Exception {
        // The hub is skipped here, so the navigator is started by hand.
        navigator.start();
        bedroom();
        ActivityController<IPCameraActivity> controller = open(IPCameraActivity.class, frontDoor());
        await(() -> showsFrame(controller.get()));
        ImageView before = picture(controller.get());
        // recreate rebuilds the activity as a configuration change such as a rotation does.
        controller.recreate();
        IPCameraActivity turned = controller.get();
        // The very same ImageView object carries over to the new activity.
        assertSame(before, picture(turned));
        Object frame = before.getDrawable();
        // A new frame arrives after the rebuild, so the stream kept running.
        await(() -> before.getDrawable() != frame);
        // Only one stream request was ever made, so the stream was not reopened.
        assertEquals(List.of("Front Door video.mjpg"), requests());
        assertEquals(View.GONE, turned.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void awayTheCameraIsReachedThroughTheInviteWithItsLinkKey() throws Exception {
        // Connects through the invite before any screen opens.
        connectRemotely();
        IPCameraActivity activity = fromSecurityList("Front Door", 0);
        await(() -> showsFrame(activity));
        click(activity, R.id.zoom_out);
        await(() -> requests().contains("Front Door ptz.cgi?zoom=out"));
        List<String> invites = new ArrayList<String>();
        for (String invite : web.invites()) {
            // Each camera invite reads "ipcamera", then the camera port, then the link key in hex.
            if (invite.startsWith("ipcamera " + cameras.port() + " ")) {
                // Converts the key from hex to Base64 without line breaks, the form in which the
                // camera server records request.linkKey.
                invites.add(Base64.encodeToString(AuthUtils.hexToBytes(invite.split(" ")[2]), Base64.NO_WRAP));
            }
        }
        for (CameraStandIn.Request request : cameras.requests()) {
            // Every camera request must carry one of the invited link keys and the viewer user.
            assertTrue(request + " " + request.linkKey, invites.contains(request.linkKey));
            assertEquals("viewer", request.user);
        }
    }
}
