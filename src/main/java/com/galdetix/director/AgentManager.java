/*
 * Gives out the lighting-scene agent through an injected Provider; nothing is cached here, so each
 * call returns what the injector's binding supplies.
 */
package com.galdetix.director;

import com.galdetix.director.device.LightingSceneAgentV2;
import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * The Director's agents. The lighting-scene agent is one instance for the app (MyHomeModule binds
 * it once): each project's agent device is that instance, so its listeners outlive a reconnect.
 */
public class AgentManager {

    @Inject
    Provider<LightingSceneAgentV2> lightingSceneAgent;

    public LightingSceneAgentV2 getLightingSceneAgent() {
        return lightingSceneAgent.get();
    }
}
