package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The lights screen and its jobs against the Director stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LightsActivityTest {

    private DirectorStandIn standIn;
    private Navigator navigator;
    private ActivityController<LightsActivity> controller;
    private LightsActivity activity;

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
        await(() -> navigator.getCurrentRoom() != null && navigator.getCurrentRoom().getLightingSceneCount() == 2
                && navigator.getProject().getLightCount() == 4 && !navigator.getProject().getLight(3).needsRefresh());
        controller = Robolectric.buildActivity(LightsActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        navigator.getDirector().disconnect();
        standIn.close();
    }

    /** The texts of the list's rows, as shown. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i)).trim());
        }
        return texts;
    }

    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The list of the pager's page at that position. */
    private ListView page(int position) {
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView().findViewById(android.R.id.list);
    }

    @Test
    public void showsTheRoomsLightsAndScenesInTabs() throws Exception {
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getTabWidget().getTabCount());
        ListView lights = page(0);
        await(() -> lights.getChildCount() == 2);
        assertEquals(List.of("Ceiling Light", "Floor Lamp"), rows(lights));
    }
}
