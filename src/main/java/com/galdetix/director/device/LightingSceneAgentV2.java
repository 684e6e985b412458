/*
 * Tracks the lighting scenes of one controller device, keeps them keyed by scene id, and passes
 * scene-set events to registered LightingScenesListener callbacks. handleVariableUpdate sorts
 * incoming variables by attribute. Add and modify events reload every room's scenes by walking the
 * project's location tree. Delete events remove the database row and each room's copy. Any other
 * update goes to the scene named by scene_id. One notification listener is shared across a reload,
 * and its counter tracks outstanding room loads so the removed callback fires once, after the last
 * room finishes.
 */
package com.galdetix.director.device;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdetix.director.command.Command;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetLightingSceneCommand;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.data.LightingScene;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;
import com.galdetix.director.data.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.util.Ln;

public class LightingSceneAgentV2 extends DirectorDevice {

    /**
     * Variable id where the first scene's block of variables begins.
     */
    public static final int SCENE_VARIABLE_BASE_ID = 1001;
    private static final String TAG = "LightingSceneAgentV2";

    /**
     * Scenes keyed by scene id; addScene keeps the first scene stored for an id and ignores later
     * ones.
     */
    private HashMap<Integer, LightingScene> scenes = new HashMap<Integer, LightingScene>();
    /**
     * Kept free of duplicates by addListener and notified in insertion order.
     */
    private List<LightingScenesListener> listeners = new ArrayList<LightingScenesListener>();
    /**
     * Shared by every room during one reload; created lazily in registerRoomListeners and cleared
     * by its own onFinish once its count returns to zero, so the next reload starts with a fresh
     * one.
     */
    LightingScenesNotificationListener notificationListener;

    /**
     * Attached to each scene stored by addScene, so an update to any single scene reaches
     * listeners as a scenes-changed event.
     */
    private final OnDeviceUpdateListener deviceUpdateListener = new OnDeviceUpdateListener() {
        @Override
        public void onDeviceUpdated(Device device) {
            notifyScenesChanged();
        }
    };

    /**
     * onScenesChanged follows a refresh request or a scene's own update; onScenesRemoved follows a
     * delete or the end of a full reload.
     */
    public interface LightingScenesListener {
        void onScenesChanged(LightingSceneAgentV2 agent);
        void onScenesRemoved(LightingSceneAgentV2 agent);
    }

    /**
     * Only the first present attribute among added, deleted and modified is acted on, and added
     * and modified both trigger a full reload. When none is present, the variable must carry a
     * numeric scene_id, because Integer.parseInt throws on a missing or non-numeric value; an id
     * with no stored scene is dropped.
     */
    @Override
    public void handleVariableUpdate(Variable var, boolean batchOperationInProgress) {

        if (var == null) {
            return;
        }
        String added = var.getAttribute("adv_scene_added");
        String deleted = var.getAttribute("adv_scene_delete");
        String modified = var.getAttribute("adv_scene_modified");

        if(added != null)
        {
            reloadScenes();
        }
        else if(deleted != null)
        {
            Log.d(TAG, "Deleted Lighting Scene " + deleted);
            deleteScene(Integer.parseInt(deleted));
        }
        else if(modified != null)
        {
            Log.d(TAG, "Modified Lighting Scene " + modified);
            reloadScenes();
        }
        else
        {
            int sceneId = Integer.parseInt(var.getAttribute("scene_id"));
            LightingScene sc = scenes.get(sceneId);
            if (sc != null) {
                Log.d(TAG, "OnDataToUI for lighting scene: " + sceneId + ": " + var.toString());
                sc.handleVariableUpdate(var, batchOperationInProgress);
            }
        }
    }

    /**
     * Variables whose computed scene id is not in the map are dropped.
     */
    @Override
    public void routeVariableToScene(Variable var, boolean batchOperationInProgress)
    {
        if (var == null) {
            return;
        }

        // every scene owns a block of four variables, starting at id 1001
        int sceneId = (var.getId() - 1001) / 4;
        LightingScene sc = scenes.get(sceneId);
        if(sc != null)
        {
            sc.routeVariableToScene(var, batchOperationInProgress);
        }
    }

    public void addListener(LightingScenesListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LightingScenesListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * A scene whose id is already stored is ignored, so it gets no update listener either.
     */
    public void addScene(LightingScene scene) {
        if (!scenes.containsKey(scene.getSceneId())) {
            scenes.put(scene.getSceneId(), scene);
            scene.setOnDeviceUpdateListener(deviceUpdateListener);
        }
    }

    /**
     * Removal is by id, and the passed scene is detached from the shared update listener.
     */
    public void removeScene(LightingScene scene) {
        if (scenes.containsKey(scene.getSceneId())) {
            scenes.remove(scene.getSceneId());
            scene.setOnDeviceUpdateListener(null);
        }
    }

    /**
     * Sends an asynchronous state request, then fires onScenesChanged right away, before any reply
     * arrives; any exception is logged rather than thrown.
     */
    public void refreshScene(int sceneID) {
        try {
            if(_director == null) {
                Ln.w("Unable to get the state of scene " + sceneID + ". There is no director.");
                return;
            }

            requestSceneState(sceneID);
            notifyScenesChanged();
        } catch(Exception e) {
            Ln.e("Unable to get the advanced scene: " + sceneID, e);
        }
    }

    /**
     * Deletes the scene's database row, strips it from every room under the project's first
     * location, then fires onScenesRemoved; _director must be set, since it is used without a
     * check.
     */
    public void deleteScene(int sceneID) {
        SQLiteDatabase database = _director.getDatabase();
        DirectorProject project = _director.getProject();

        database.delete("lighting_scenes", "lighting_scene_id = ?",
                          new String[] { String.valueOf(sceneID) });

        deleteSceneFromLocation(project.getLocation(0), sceneID);
        notifyScenesRemoved();
    }

    /**
     * Builds a GET_SCENE command for this device with the scene id as its single INT parameter and
     * returns the director's sendCommand result.
     */
    public boolean requestSceneState(int sceneID) {
        GetLightingSceneCommand lsCommand = CommandFactory.GetLightingSceneProvider.get();

        lsCommand.setCommand("GET_SCENE");
        lsCommand.addParam("<param><name>SCENE_ID</name><value type=\"INT\"><static>" + sceneID + "</static></value></param>");
        lsCommand.setDeviceId(getDeviceId());
        lsCommand.setAsync(true);

        return _director.sendCommand(lsCommand);
    }

    /**
     * Loads the room's scenes with the shared notification listener and counts that load toward
     * the pending total.
     */
    public void addRoom(Room room){
        registerRoomListeners(room);
    }


    /**
     * Depth-first over the location tree, over each location's sub-locations (getCount and getChild).
     */
    private void deleteSceneFromLocation(Location location, int sceneID) {
        if (location instanceof Room) {
            Room room = (Room) location;
            room.removeLightingScene(sceneID);
        }

        int numSubLocs = location.getCount();
        if (numSubLocs > 0) {
            for(int i=0;i<numSubLocs;i++)
            {
                deleteSceneFromLocation(location.getChild(i), sceneID);
            }
        }
    }

    /**
     * Clears every scene from the project, then reloads them room by room from the root location;
     * listeners hear onScenesRemoved only once those loads have finished.
     */
    private void reloadScenes() {
        DirectorProject directorProject = _director.getProject();
        directorProject.clearLightingScenes();

        registerRoomListeners(directorProject.getLocation(0));
    }

    /**
     * Each room visited adds one to refCount, so a full walk raises the count by the number of
     * rooms whose loads were started.
     */
    private void registerRoomListeners(Location location) {
        if (location instanceof Room) {
            Room room = (Room)location;
            if (notificationListener == null) {
                notificationListener = new LightingScenesNotificationListener(this);
            }

            // always register for notifications
            room.loadLightingScenes(notificationListener);
            notificationListener.refCount++;
        }

        int numSubLocs = location.getCount();
        if (numSubLocs > 0) {
            for(int i=0;i<numSubLocs;i++)
            {
                registerRoomListeners(location.getChild(i));
            }
        }
    }

    final void notifyScenesChanged() {
        for (LightingScenesListener sliListener : listeners) {
            sliListener.onScenesChanged(this);
        }
    }

    final void notifyScenesRemoved() {
        for (LightingScenesListener sliListener : listeners) {
            sliListener.onScenesRemoved(this);
        }
    }

    /**
     * Counts room loads in flight for one reload; being static, it reaches the agent only through
     * its field.
     */
    static final class LightingScenesNotificationListener implements Command.NotificationListener {
        final LightingSceneAgentV2 agent;
        int refCount;

        LightingScenesNotificationListener(LightingSceneAgentV2 agent) {
            this.agent = agent;
            refCount = 0;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onFinish() {
            // Example: three rooms raise refCount to 3. The first two finishes leave 2 and then 1
            // and return early. The third reaches 0, notifies once and detaches the listener.
            refCount--;
            /* Some notifications, trigger multiple updates,
               but we only want to notify after all operation of
               are completed
            */
            if (refCount != 0) {
                return;
            }
            agent.notifyScenesRemoved();
            agent.notificationListener = null;
        }
    }
}
