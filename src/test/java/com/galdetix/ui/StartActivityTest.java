/*
 * Checks the app's first start after connections were kept in preferences. It expects the first
 * launch to copy each stored connection into the systems content provider and mark the last-used
 * one as selected, with a fresh last-connected time. It expects a second launch to add no rows.
 * systems() reads the provider's rows back as Control4System objects. launch() starts whatever
 * activity the package's launcher intent names.
 */
package com.galdetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;


import com.galdetix.director.Control4System;
import com.galdetix.director.DirectorConnection;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.service.PreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Reads every row of the systems provider, in the provider's default order because no sort
     * order is passed.
     */
    private static List<Control4System> systems(Application app) {
        List<Control4System> list = new ArrayList<Control4System>();
        Cursor c = app.getContentResolver().query(HomeControlContract$Systems.CONTENT_URI, Control4System.PROJECTION, null, null, null);
        while (c.moveToNext()) {
            list.add(new Control4System(c));
        }
        c.close();
        return list;
    }

    private static void launch(Application app) throws Exception {
        // The launcher intent comes from the manifest, so the test follows whichever activity is
        // declared as the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<StartActivity> start = (Class<StartActivity>) Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(start, launcher).setup();
    }

    @Test
    public void firstStartMovesStoredConnectionsIntoProviderOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceService prefs = RoboGuice.getInjector(app).getInstance(PreferenceService.class);
        DirectorConnection home = new DirectorConnection("127.0.0.1", 5020, "Home");
        Vector<DirectorConnection> stored = new Vector<DirectorConnection>();
        stored.add(home);
        stored.add(new DirectorConnection("localhost", 5020, "Cabin"));
        prefs.setConnections(stored);
        prefs.setLastConnection(home);
        // One second of margin: the preferred row's last-connected time must be at or after this
        // value.
        long before = ShadowSystem.currentTimeMillis() - 1000;

        launch(app);

        List<Control4System> rows = systems(app);
        assertEquals(2, rows.size());
        // The test expects rows in the order they were stored, with Home first.
        Control4System preferred = rows.get(0);
        assertEquals("127.0.0.1", preferred.getLocalAddress());
        assertTrue(preferred.isUpgrade());
        assertTrue(preferred.getLastConnected().toMillis(false) >= before);
        assertEquals("localhost", rows.get(1).getLocalAddress());
        assertTrue(rows.get(1).isUpgrade());
        // The second connection was never the last one used, so its last-connected time stays at
        // zero.
        assertEquals(0L, rows.get(1).getLastConnected().toMillis(false));
        assertEquals(preferred.getRowId(), prefs.getSelectedSystemId());

        // A second launch must find the copy already done and leave the provider at two rows.
        launch(app);
        assertEquals(2, systems(app).size());
    }
}
