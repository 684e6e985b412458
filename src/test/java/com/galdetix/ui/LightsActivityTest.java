/*
 * Starts the app through StartActivity and HomeActivity against a DirectorStandIn, then drives the
 * lights screen and the tablet lighting dialog with Robolectric. Each test checks both the rows
 * shown and the light levels that DirectorStandIn records. setUp saves and selects a
 * Control4System that points at the DirectorStandIn's port, launches the app, and waits until the
 * project's lights and scenes are loaded; start() then picks a room and presses the hub's Lights
 * button. The helpers read a row as the joined text of its visible TextViews, reach a pager page's
 * list by its fragment tag, and read LIGHT_LEVEL from the device's XML. tearDown idles the main
 * looper before tearing down the activity and the connection.
 */
package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.director.device.Light;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.LocationSelector;
import com.galdetix.service.PreferenceService;
import com.galdetix.widget.LightDimmer;
import com.galdetix.widget.LightSwitch;
import com.galdetix.widget.LightingSceneIndicator;
import com.galdetix.widget.LightsListAdapterBase$DimmerViewHolder;
import com.galdetix.widget.LightsListAdapterBase$ViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;
import stubs.director.LightsFunctions;

/** The lights screen's jobs, from the app's start and the hub's Lights button, against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LightsActivityTest {

    private DirectorStandIn standIn;
    private Navigator navigator;
    private HomeActivity hub;
    /**
     * Kept so tearDown can take the activity through its lifecycle; it stays null in the dialog
     * test, which never calls start.
     */
    private ActivityController<LightsActivity> controller;
    private LightsActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        Application app = RuntimeEnvironment.getApplication();
        Control4System system = new Control4System();
        // A local address on the DirectorStandIn's port makes the app connect to it.
        system.setLocalAddress("127.0.0.1:" + standIn.port());
        // The system is both saved and selected in PreferenceService before StartActivity is
        // built, so the launch begins with this system selected.
        system.save(app.getContentResolver());
        RoboGuice.getInjector(app).getInstance(PreferenceService.class).setSelectedSystem(system);
        // commit() writes synchronously, so the flag is stored before StartActivity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
        navigator = RoboGuice.getInjector(app).getInstance(Navigator.class);
        // Uses the package's launch intent, the same one the launcher would send.
        Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The intent StartActivity started is expected to be HomeActivity's, and the hub is built
        // from it.
        hub = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for two scenes in the current room, four lights in the project, and the fourth
        // light no longer needing a refresh, so the tests that follow start from loaded levels.
        await(() -> navigator.getCurrentRoom() != null && navigator.getCurrentRoom().getLightingSceneCount() == 2
                && navigator.getProject().getLightCount() == 4 && !navigator.getProject().getLight(3).needsRefresh());
    }

    @After
    public void tearDown() throws Exception {
        // Dimmer animations end first: the animation handler outlives the test's looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pause, stop and destroy in the reverse order of setup.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** The hub's Lights button, with that room current. */
    private void start(int roomId) throws Exception {
        navigator.setCurrentRoom(navigator.getProject().getRoomById(roomId));
        hub.findViewById(R.id.lights).performClick();
        Intent lights = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LightsActivity.class.getName(), lights.getComponent().getClassName());
        controller = Robolectric.buildActivity(LightsActivity.class, lights).setup();
        activity = controller.get();
        // The first pager page fills asynchronously; the wait ensures each test starts with at
        // least one row laid out.
        await(() -> page(0).getChildCount() > 0);
    }

    /** The texts of the list's rows, as shown. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        // Only the rows that are laid out are counted, unlike the adapter count, so rows scrolled
        // off screen are not read.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i)).trim());
        }
        return texts;
    }

    private static String text(View view) {
        // Hidden or gone views add nothing, so a label hidden in one mode drops out of the row
        // text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each non-empty TextView adds its text and a space; for example, a room label "Living
            // Room" before "Ceiling Light" reads "Living Room Ceiling Light ", and rows() trims
            // the trailing space.
            return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static String tabLabel(TabHost tabs, String tag) {
        // The tab's label comes from the indicator view that the spec was given, read through the
        // shadow TabHost.
        return text(((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getSpecByTag(tag))).getIndicatorAsView()).trim();
    }

    /** The list of the pager's page at that position. */
    private ListView page(int position) {
        // "android:switcher:<pager id>:<position>" is the tag that FragmentPagerAdapter gives its
        // fragments; if that page has not been created yet, the lookup returns null and this
        // throws.
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView().findViewById(android.R.id.list);
    }

    private static LightsListAdapterBase$ViewHolder holder(ListView lights, int row) {
        // The row's tag holds its view holder; the tests fetch it again after each wait because a
        // rebind can replace the holder's light and views.
        return (LightsListAdapterBase$ViewHolder) lights.getChildAt(row).getTag();
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at x and half the view's height make a single tap at that
        // horizontal position.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    private String level(String lightId) {
        // Looks up the DirectorStandIn's device element with that id and returns the text of its
        // LIGHT_LEVEL variable, or null if the device has none.
        for (org.w3c.dom.Element variable : DirectorStandIn.elements(standIn.byId("device", lightId), "variable")) {
            if (variable.getAttribute("name").equals("LIGHT_LEVEL")) {
                return variable.getTextContent();
            }
        }
        return null;
    }

    @Test
    public void listsTheLightsOfTheRoomOfAllRoomsOrOfTheChosenLocation() throws Exception {
        // Room 10 holds "Ceiling Light" and "Floor Lamp"; on this default screen there is no "all"
        // tab.
        start(10);
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals("Lights", tabLabel(tabs, "lights"));
        assertEquals("Scenes", tabLabel(tabs, "scenes"));
        assertNull(shadowOf(tabs).getSpecByTag("all"));
        ListView lights = page(0);
        assertEquals(List.of("Ceiling Light", "Floor Lamp"), rows(lights));

        // This menu item switches the list to every room's lights; the room name appears only on
        // the first row of each room, so "Floor Lamp" has no prefix.
        shadowOf(activity).clickMenuItem(0xFF0001);
        await(() -> lights.getChildCount() == 4);
        assertEquals(List.of("Living Room Ceiling Light", "Floor Lamp", "Kitchen Kitchen Light", "Bedroom Bedside Lamp"),
                rows(lights));
        assertEquals("All Lights", tabLabel(tabs, "lights"));

        ((LocationSelector) activity.findViewById(R.id.location_selector)).setSelection(3);
        await(() -> lights.getChildCount() == 1);
        assertEquals(List.of("Kitchen Light"), rows(lights));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aLandscapeTabletAddsTheAllTabAndShowsTwoLightsARow() throws Exception {
        start(10);
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals("All", tabLabel(tabs, "all"));
        // A landscape tablet puts two lights in one row, so page 0 has a single child whose text
        // joins both names.
        assertEquals(List.of("Ceiling Light Floor Lamp"), rows(page(0)));
        // On this layout the scenes sit in their own view beside the lights, not on pager page 1.
        ListView scenes = (ListView) activity.findViewById(R.id.scenes).findViewById(android.R.id.list);
        await(() -> scenes.getChildCount() == 2);
        assertEquals(List.of("Evening", "All Off"), rows(scenes));

        ((LightSwitch) activity.findViewById(R.id.current_all_toggle)).performClick();
        await(() -> page(0).getChildCount() == 3);
        // With all rooms shown, Living Room's two lights share one row, which makes three rows for
        // four lights.
        assertEquals(List.of("Living Room Ceiling Light Floor Lamp", "Kitchen Kitchen Light", "Bedroom Bedside Lamp"),
                rows(page(0)));
    }

    @Test
    public void switchesALightOffAndOn() throws Exception {
        // Room 11 has the single light 110, which starts switched on.
        start(11);
        ListView lights = page(0);
        LightsListAdapterBase$ViewHolder row = holder(lights, 0);
        assertTrue(row.switchView.isChecked());

        row.switchView.performClick();
        // Switching off sets the device's level to 0 and unchecks the switch; tapping the row in
        // the next step switches it back on to 100.
        await(() -> "0".equals(level("110")) && !holder(lights, 0).switchView.isChecked());
        assertFalse(holder(lights, 0).indicator.isSelected());

        holder(lights, 0).row.performClick();
        await(() -> "100".equals(level("110")) && holder(lights, 0).switchView.isChecked());
        assertTrue(holder(lights, 0).indicator.isSelected());
    }

    @Test
    public void dimsALightToTheTappedLevel() throws Exception {
        start(10);
        ListView lights = page(0);
        LightDimmer dimmer = holder(lights, 0).dimmer;
        Light ceiling = holder(lights, 0).light;
        // The dimmer's track is its width minus both paddings; the tap position below is measured
        // from the left padding.
        int track = dimmer.getWidth() - dimmer.getPaddingLeft() - dimmer.getPaddingRight();

        // A tap 74% along the track gives level 75 both at the DirectorStandIn and in the Light
        // object.
        tap(dimmer, dimmer.getPaddingLeft() + track * 0.74f);
        await(() -> "75".equals(level("100")) && ceiling.getLevel() == 75);
        // The ceiling light was at 0 before the tap, so its previous level is 0.
        assertEquals(0, ceiling.getPreviousLevel());
        await(() -> holder(lights, 0).indicator.isSelected());
        assertEquals(75, holder(lights, 0).dimmer.getProgress());
    }

    @Test
    public void activatingASceneSetsItsLightsAndShowsItActive() throws Exception {
        start(10);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("scenes");
        // After switching to the scenes tab, page 1 of the pager holds the scenes list.
        ListView scenes = page(1);
        await(() -> scenes.getChildCount() == 2);
        assertEquals(List.of("Evening", "All Off"), rows(scenes));
        LightingSceneIndicator evening = (LightingSceneIndicator) ((ImageView) scenes.getChildAt(0)
                .findViewById(R.id.lightscene_indicator)).getDrawable();
        assertFalse(evening.isSelected());

        // Activating "Evening" sets light 100 to 60 and light 101 to 30, and the scene's indicator
        // becomes selected.
        scenes.getChildAt(0).performClick();
        ListView lights = page(0);
        await(() -> evening.isSelected() && holder(lights, 1).light.getLevel() == 30);
        assertEquals(List.of("60", "30"), List.of(level("100"), level("101")));
        // Ceiling Light ramps up from 0 to 60, Floor Lamp down from 40 to 30.
        assertEquals(500, ((LightsListAdapterBase$DimmerViewHolder) holder(lights, 0).dimmer.getTag()).animator.getDuration());
        assertEquals(1000, ((LightsListAdapterBase$DimmerViewHolder) holder(lights, 1).dimmer.getTag()).animator.getDuration());
        // Idling two seconds runs past the longer, 1000 ms animation, so both dimmers show their
        // final levels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(60, holder(lights, 0).dimmer.getProgress());
        assertEquals(30, holder(lights, 1).dimmer.getProgress());
    }

    @Test
    public void aSceneAddedChangedOrDeletedOnTheDirectorShowsInTheList() throws Exception {
        start(10);
        ListView scenes = page(1);
        await(() -> scenes.getChildCount() == 2);

        // Scene 3, "Reading", is added on the DirectorStandIn, and the list appends it without
        // being reopened.
        LightsFunctions.addScene(standIn, 3, "Reading", 101, 80);
        await(() -> rows(scenes).equals(List.of("Evening", "All Off", "Reading")));
        LightsFunctions.renameScene(standIn, 3, "Night Reading");
        await(() -> rows(scenes).equals(List.of("Evening", "All Off", "Night Reading")));
        // Deleting scene 0 removes "Evening", leaving the remaining scenes in their order.
        LightsFunctions.deleteScene(standIn, 0);
        await(() -> rows(scenes).equals(List.of("All Off", "Night Reading")));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTabletsLightsButtonOpensTheLightingDialogOfTheRoomOrAllRooms() throws Exception {
        navigator.setCurrentRoom(navigator.getProject().getRoomById(12));
        // On an xlarge landscape screen the hub's nav_lights button shows a LightingDialog instead
        // of starting LightsActivity, so the controller stays null.
        hub.findViewById(R.id.nav_lights).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LightingDialog && dialog.isShowing());
        ListView lights = (ListView) dialog.findViewById(R.id.lights_list).findViewById(android.R.id.list);
        ListView scenes = (ListView) dialog.findViewById(R.id.light_scenes_list).findViewById(android.R.id.list);
        // Room 12 shows only "Bedside Lamp" and the "All Off" scene.
        await(() -> rows(lights).equals(List.of("Bedside Lamp")) && rows(scenes).equals(List.of("All Off")));

        ((LightSwitch) dialog.findViewById(R.id.current_all_toggle)).performClick();
        // The toggle switches the dialog to all rooms: four light rows and three scenes, including
        // "Cooking".
        await(() -> lights.getChildCount() == 4 && scenes.getChildCount() == 3);
        assertEquals(List.of("Evening", "All Off", "Cooking"), rows(scenes));

        // Done dismisses the dialog.
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
    }
}
