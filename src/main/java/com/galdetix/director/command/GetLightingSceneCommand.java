package com.galdetix.director.command;

/**
 * Asks the lighting-scene agent about one scene (command GET_SCENE with a SCENE_ID param).
 */
public class GetLightingSceneCommand extends SendToDeviceCommand {
}
