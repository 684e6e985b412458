package com.galdetix.director.device;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.director.data.LightingScene;
import com.galdetix.director.data.Variable;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AllLightingScenesListAdapter;
import com.galdetix.myhome.widget.AllLightsListAdapter;
import com.galdetix.service.PreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The lights' and scenes' model against the Director stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LightsModelTest {

    private DirectorStandIn standIn;
    private Navigator navigator;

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
    }

    @After
    public void tearDown() throws Exception {
        navigator.getDirector().disconnect();
        standIn.close();
    }

    private LightingSceneAgentV2 agent() {
        // The agent is looked up through the current Director's agent manager on every call, not
        // cached.
        return navigator.getDirector().getAgentManager().getLightingSceneAgent();
    }

    /**
     * Builds a Variable with an id, a value and at most one attribute. A null attribute name
     * leaves an empty map, not a null one, for code that reads attributes.
     */
    private static Variable variable(int id, String value, String attribute, String attributeValue) {
        Variable var = new Variable();
        var.setId(id);
        var.setValue(value);
        HashMap<String, String> attributes = new HashMap<String, String>();
        if (attribute != null) {
            attributes.put(attribute, attributeValue);
        }
        var.setAttributes(attributes);
        return var;
    }

    @Test
    public void theAgentRoutesAVariableToTheSceneOfItsBlockOfFour() throws Exception {
        LightingScene allOff = navigator.getCurrentRoom().getLightingScene(1);
        // prepare starts the scene's load, and the routing below is only checked after
        // isInitialized turns true.
        allOff.prepare();
        await(allOff::isInitialized);
        agent().routeVariableToScene(variable(1005, "1", null, null), false);
        assertTrue(allOff.isActive());
        agent().routeVariableToScene(variable(1008, "0", null, null), false);
        assertEquals("0", allOff.getVariableValue(1008));
        agent().routeVariableToScene(variable(1009, "1", null, null), false);
        assertNull(allOff.getVariableValue(1009));
    }

    @Test
    public void anAgentVariableGoesToTheSceneItNames() throws Exception {
        LightingScene evening = navigator.getCurrentRoom().getLightingScene(0);
        evening.prepare();
        await(evening::isFavorite);
        // With a scene_id attribute, the update goes to the scene it names. Scene "0" turns active
        // on value 1, and the later value 0 naming scene "7" leaves it active, because that update
        // does not touch it.
        agent().handleVariableUpdate(variable(1001, "1", "scene_id", "0"), false);
        assertTrue(evening.isActive());
        agent().handleVariableUpdate(variable(1001, "0", "scene_id", "7"), false);
        assertTrue(evening.isActive());
    }

    @Test
    public void thePlainAdaptersListEveryLightWithItsRoomAndEveryScene() {
        Application app = RuntimeEnvironment.getApplication();
        AllLightsListAdapter lights = new AllLightsListAdapter(app, navigator.getProject());
        assertEquals(4, lights.getCount());
        // A null convertView makes the adapter build a new row, and the FrameLayout only serves as
        // the parent the row is inflated against.
        View row = lights.getView(2, null, new FrameLayout(app));
        assertEquals("Kitchen Light", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Kitchen", ((TextView) row.findViewById(R.id.room)).getText().toString());
        AllLightingScenesListAdapter scenes = new AllLightingScenesListAdapter(app, navigator.getProject());
        // The scenes adapter lists every scene in the project, not only the current room's, in the
        // order the project holds them.
        assertEquals(List.of("Evening", "All Off", "Cooking"),
                List.of(scenes.getItem(0).getName(), scenes.getItem(1).getName(), scenes.getItem(2).getName()));
    }
}
