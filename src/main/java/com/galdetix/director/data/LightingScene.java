/*
 * Represents one lighting scene whose state lives in the lighting-scene agent's variables rather
 * than in fields of its own. Each getter reads one slot of the scene's four-variable block through
 * state. prepare must run once before the scene is shown, so that the agent routes the scene's
 * variables to this object and asks for them. activate only sends a request; the active flag
 * changes later, when the agent's variables arrive.
 */
package com.galdetix.director.data;

import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.device.LightingSceneAgentV2;

/**
 * A lighting scene of the project; its id is the scene id. The lighting-scene agent keeps its
 * state in a block of four variables, from 1001 + 4 * scene id: whether it is active (0 for no),
 * its type and whether it is a favourite (0 for no).
 */
public class LightingScene extends DirectorDevice {
    static final int ACTIVE = 0;
    static final int TYPE = 1;
    static final int FAVORITE = 2;

    private int version;

    public int getSceneId() {
        return id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.lightingScenesDeviceType;
    }

    /**
     * Reads one slot of the scene's block. For scene 3 and TYPE, it reads variable
     * SCENE_VARIABLE_BASE_ID + 12 + 1. A variable not yet reported reads as 0, so a scene counts
     * as inactive and not a favourite until its state arrives.
     */
    private int state(int offset) {
        String value = getVariableValue(LightingSceneAgentV2.SCENE_VARIABLE_BASE_ID + 4 * id + offset);
        return value != null ? Integer.parseInt(value.trim()) : 0;
    }

    public boolean isActive() {
        return state(ACTIVE) != 0;
    }

    public int getType() {
        return state(TYPE);
    }

    public boolean isFavorite() {
        return state(FAVORITE) != 0;
    }

    /**
     * Before the scene is shown: the first time, it takes the place of an earlier scene of its id
     * at the agent (one from before a reload) and asks for its state.
     */
    public void prepare() {
        // The initialized flag is set first, so later calls do nothing and the agent is asked only
        // once per scene object.
        if (!isInitialized()) {
            initialize();
            LightingSceneAgentV2 agent = _director.getAgentManager().getLightingSceneAgent();
            // Removing before adding drops any scene the agent already holds under this id, so
            // variables are routed to this object and not to a stale one.
            agent.removeScene(this);
            agent.addScene(this);
            agent.requestSceneState(id);
        }
    }

    /** Asks the agent to activate the scene. */
    public void activate() {
        LightingSceneAgentV2 agent = _director.getAgentManager().getLightingSceneAgent();
        // The request is sent asynchronously and is retried on failure; the scene id is its only
        // param.
        agent.sendDeviceCommand("ACTIVATE_SCENE", true, true, SendToDeviceCommand.deviceParam("SCENE_ID", "INT", id));
    }
}
