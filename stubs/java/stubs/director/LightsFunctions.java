/*
 * The Director stand-in's lights and lighting scenes, from director-home.xml: devices of type
 * "light" keep their LIGHT_LEVEL variable, and the device of type "lightingscenes" (the agent)
 * holds the scenes, <scene id name type favorite> with <light id level> children. A scene is in
 * the rooms of its lights and is active while all of them are at its levels.
 *
 * Requests: GetDevices in mode 10 or 11 lists a room's scenes as <source><id/><name/></source>.
 * SendToDevice to a light: ON (100), OFF (0), SET_LEVEL (LEVEL); its variables come from
 * GetVariables. SendToDevice to the agent: GET_SCENE and ACTIVATE_SCENE (SCENE_ID).
 * A level change is sent back as a VariableChanged event of the light, and a scene whose state
 * changes as a VariableChanged event of the agent carrying <attrib name="scene_id">: variable
 * 1001 + 4 * id is whether it is active, the next its type, the next whether it is a favourite.
 * addScene, renameScene and deleteScene change the scenes as a person would on the Director and
 * send the agent's adv_scene_added, adv_scene_modified or adv_scene_delete event.
 * Other requests go to the functions installed before.
 */
package stubs.director;

import org.w3c.dom.Element;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class LightsFunctions {

    private LightsFunctions() {
    }

    public static void install(final DirectorStandIn standIn) {
        final DirectorStandIn.Function getDevices = standIn.function("GetDevices");
        standIn.addFunction("GetDevices", (client, params, request) -> {
            String mode = params.get("mode");
            if (!"10".equals(mode) && !"11".equals(mode)) {
                return getDevices.answer(client, params, request);
            }
            StringBuilder answer = new StringBuilder();
            synchronized (standIn.home()) {
                for (Element scene : DirectorStandIn.elements(agent(standIn), "scene")) {
                    if (rooms(standIn, scene).contains(params.get("room"))) {
                        answer.append("<source><id>").append(scene.getAttribute("id")).append("</id><name>")
                                .append(DirectorStandIn.escape(scene.getAttribute("name"))).append("</name></source>");
                    }
                }
            }
            return answer.toString();
        });
        final DirectorStandIn.Function sendToDevice = standIn.function("SendToDevice");
        standIn.addFunction("SendToDevice", (client, params, request) -> {
            Map<String, String> args = ComfortFunctions.deviceParams(request);
            synchronized (standIn.home()) {
                Element device = null;
                for (Element d : DirectorStandIn.elements(standIn.home(), "device")) {
                    if (d.getAttribute("id").equals(params.get("iddevice"))) {
                        device = d;
                    }
                }
                String type = device != null ? device.getAttribute("type") : "";
                String command = params.get("command");
                if (type.equals("light")) {
                    if (command.equals("ON") || command.equals("OFF") || command.equals("SET_LEVEL")) {
                        int level = command.equals("ON") ? 100 : command.equals("OFF") ? 0 : Integer.parseInt(args.get("LEVEL"));
                        Map<Element, Boolean> before = activeScenes(standIn);
                        setLevel(standIn, device, Math.max(0, Math.min(100, level)));
                        sendSceneChanges(standIn, before);
                    } else {
                        throw new IllegalArgumentException("Unknown light command " + command);
                    }
                    return "";
                }
                if (type.equals("lightingscenes")) {
                    Element scene = scene(standIn, args.get("SCENE_ID"));
                    if (command.equals("GET_SCENE")) {
                        sendScene(standIn, scene);
                    } else if (command.equals("ACTIVATE_SCENE")) {
                        Map<Element, Boolean> before = activeScenes(standIn);
                        for (Element light : DirectorStandIn.elements(scene, "light")) {
                            setLevel(standIn, standIn.byId("device", light.getAttribute("id")),
                                    Integer.parseInt(light.getAttribute("level")));
                        }
                        sendSceneChanges(standIn, before);
                    } else {
                        throw new IllegalArgumentException("Unknown scene command " + command);
                    }
                    return "";
                }
            }
            if (sendToDevice == null) {
                throw new IllegalArgumentException("No commands for device " + params.get("iddevice"));
            }
            return sendToDevice.answer(client, params, request);
        });
    }

    /** Adds a scene of those light ids and levels (id, level, id, level...) and tells the app. */
    public static void addScene(DirectorStandIn standIn, int id, String name, int... lightLevels) {
        synchronized (standIn.home()) {
            Element scene = standIn.home().createElement("scene");
            scene.setAttribute("id", String.valueOf(id));
            scene.setAttribute("name", name);
            scene.setAttribute("type", "0");
            scene.setAttribute("favorite", "0");
            for (int i = 0; i < lightLevels.length; i += 2) {
                Element light = standIn.home().createElement("light");
                light.setAttribute("id", String.valueOf(lightLevels[i]));
                light.setAttribute("level", String.valueOf(lightLevels[i + 1]));
                scene.appendChild(light);
            }
            agent(standIn).appendChild(scene);
        }
        sceneListChanged(standIn, "adv_scene_added", id);
    }

    public static void renameScene(DirectorStandIn standIn, int id, String name) {
        synchronized (standIn.home()) {
            scene(standIn, String.valueOf(id)).setAttribute("name", name);
        }
        sceneListChanged(standIn, "adv_scene_modified", id);
    }

    public static void deleteScene(DirectorStandIn standIn, int id) {
        synchronized (standIn.home()) {
            agent(standIn).removeChild(scene(standIn, String.valueOf(id)));
        }
        sceneListChanged(standIn, "adv_scene_delete", id);
    }

    private static void sceneListChanged(DirectorStandIn standIn, String attribute, int id) {
        standIn.sendEvent("VariableChanged", "<devid>" + agent(standIn).getAttribute("id")
                + "</devid><varid>1000</varid><name>SCENES</name><value>" + id + "</value><attrib name=\"" + attribute
                + "\">" + id + "</attrib>");
    }

    private static Element agent(DirectorStandIn standIn) {
        for (Element device : DirectorStandIn.elements(standIn.home(), "device")) {
            if (device.getAttribute("type").equals("lightingscenes")) {
                return device;
            }
        }
        throw new IllegalStateException("The home has no lighting-scene agent");
    }

    private static Element scene(DirectorStandIn standIn, String id) {
        for (Element scene : DirectorStandIn.elements(agent(standIn), "scene")) {
            if (scene.getAttribute("id").equals(id)) {
                return scene;
            }
        }
        throw new IllegalArgumentException("No scene " + id);
    }

    /** The ids of the rooms that hold the scene's lights. */
    private static Set<String> rooms(DirectorStandIn standIn, Element scene) {
        Set<String> rooms = new LinkedHashSet<String>();
        for (Element light : DirectorStandIn.elements(scene, "light")) {
            rooms.add(((Element) standIn.byId("device", light.getAttribute("id")).getParentNode()).getAttribute("id"));
        }
        return rooms;
    }

    private static Element variable(Element device, String name) {
        for (Element variable : DirectorStandIn.elements(device, "variable")) {
            if (variable.getAttribute("name").equals(name)) {
                return variable;
            }
        }
        throw new IllegalArgumentException("No variable " + name);
    }

    private static void setLevel(DirectorStandIn standIn, Element light, int level) {
        Element variable = variable(light, "LIGHT_LEVEL");
        variable.setTextContent(String.valueOf(level));
        standIn.variableChanged(Integer.parseInt(light.getAttribute("id")), Integer.parseInt(variable.getAttribute("id")),
                "LIGHT_LEVEL", String.valueOf(level));
    }

    private static boolean isActive(DirectorStandIn standIn, Element scene) {
        for (Element light : DirectorStandIn.elements(scene, "light")) {
            String level = variable(standIn.byId("device", light.getAttribute("id")), "LIGHT_LEVEL").getTextContent();
            if (!level.trim().equals(light.getAttribute("level"))) {
                return false;
            }
        }
        return true;
    }

    private static Map<Element, Boolean> activeScenes(DirectorStandIn standIn) {
        Map<Element, Boolean> active = new HashMap<Element, Boolean>();
        for (Element scene : DirectorStandIn.elements(agent(standIn), "scene")) {
            active.put(scene, isActive(standIn, scene));
        }
        return active;
    }

    private static void sendSceneChanges(DirectorStandIn standIn, Map<Element, Boolean> before) {
        for (Map.Entry<Element, Boolean> scene : before.entrySet()) {
            if (isActive(standIn, scene.getKey()) != scene.getValue()) {
                sendSceneVariable(standIn, scene.getKey(), 0, "ACTIVE", isActive(standIn, scene.getKey()) ? "1" : "0");
            }
        }
    }

    private static void sendScene(DirectorStandIn standIn, Element scene) {
        sendSceneVariable(standIn, scene, 0, "ACTIVE", isActive(standIn, scene) ? "1" : "0");
        sendSceneVariable(standIn, scene, 1, "TYPE", scene.getAttribute("type"));
        sendSceneVariable(standIn, scene, 2, "FAVORITE", scene.getAttribute("favorite"));
    }

    /** The scene's variable 1001 + 4 * id + offset, as an event of the agent. */
    private static void sendSceneVariable(DirectorStandIn standIn, Element scene, int offset, String name, String value) {
        int id = Integer.parseInt(scene.getAttribute("id"));
        standIn.sendEvent("VariableChanged", "<devid>" + agent(standIn).getAttribute("id") + "</devid><varid>"
                + (1001 + 4 * id + offset) + "</varid><name>SCENE_" + name + "</name><value>" + value
                + "</value><attrib name=\"scene_id\">" + id + "</attrib>");
    }
}
