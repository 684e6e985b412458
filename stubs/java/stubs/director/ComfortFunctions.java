/*
 * The Director stand-in's functions for the comfort and security devices of its data file: the
 * thermostat, the security panel, the wake-ups and the contacts (motors and sensors). Their state
 * is their <variable> children in the stand-in's home (director-home.xml).
 *
 * GetVariables (param iddevice) answers <variable id="" name="">value</variable> for each variable
 * of the device. SendToDevice (params iddevice, command, and the command's own
 * <param><name/><value><static/></value></param> elements) applies the command to those devices
 * and sends a VariableChanged event for each variable it changes; a command for any other device
 * goes to the SendToDevice function installed before this one.
 *
 * Commands: thermostat SET_SETPOINT_HEAT / SET_SETPOINT_COOL (SETPOINT), SET_MODE_HVAC /
 * SET_MODE_FAN / SET_MODE_HOLD (MODE); security panel KEY_PRESS (KEY): digits are kept as the code
 * typed, "*" clears it, AWAY / HOME / OFF arm and disarm when the code typed is the device's code
 * attribute and are refused with "Invalid code" otherwise, PANIC and FIRE raise the alarm; wake-up
 * GET_WAKEUP (sends the settings again), ENABLE_WAKEUP / DISABLE_WAKEUP (ROOM_ID), SET_WAKEUP
 * (ROOM_ID, HOUR, MINUTE, SCENE_ID, ENABLED), DEACTIVATE; contact OPEN / CLOSE.
 */
package stubs.director;

import org.w3c.dom.Element;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class ComfortFunctions {

    private ComfortFunctions() {
    }

    public static void install(DirectorStandIn standIn) {
        final DirectorStandIn.Function previous = standIn.function("SendToDevice");
        standIn.addFunction("GetVariables", (client, params, request) -> {
            StringBuilder answer = new StringBuilder();
            for (Element variable : DirectorStandIn.elements(standIn.byId("device", params.get("iddevice")), "variable")) {
                answer.append("<variable id=\"").append(variable.getAttribute("id")).append("\" name=\"")
                        .append(variable.getAttribute("name")).append("\">")
                        .append(DirectorStandIn.escape(variable.getTextContent())).append("</variable>");
            }
            return answer.toString();
        });
        standIn.addFunction("SendToDevice", (client, params, request) -> {
            Element device = standIn.byId("device", params.get("iddevice"));
            Map<String, String> args = deviceParams(request);
            String command = params.get("command");
            switch (device.getAttribute("type")) {
            case "thermostat":
                thermostat(standIn, device, command, args);
                return "";
            case "securitysystem":
                panel(standIn, device, command, args);
                return "";
            case "wakeup":
                wakeup(standIn, device, command, args);
                return "";
            case "contact":
                if (command.equals("OPEN") || command.equals("CLOSE")) {
                    set(standIn, device, "STATE", command.equals("OPEN") ? "0" : "1");
                }
                return "";
            default:
                if (previous == null) {
                    throw new IllegalArgumentException("No command " + command + " for device " + params.get("iddevice"));
                }
                return previous.answer(client, params, request);
            }
        });
    }

    /** The command's own params, by name. */
    static Map<String, String> deviceParams(Element request) {
        Map<String, String> args = new HashMap<String, String>();
        for (Element param : DirectorStandIn.elements(request, "param")) {
            if (!param.hasAttribute("name")) {
                args.put(DirectorStandIn.elements(param, "name").get(0).getTextContent(),
                        DirectorStandIn.elements(param, "static").get(0).getTextContent());
            }
        }
        return args;
    }

    private static Element variable(Element device, String name) {
        for (Element variable : DirectorStandIn.elements(device, "variable")) {
            if (variable.getAttribute("name").equals(name)) {
                return variable;
            }
        }
        throw new IllegalArgumentException("No variable " + name);
    }

    private static String get(Element device, String name) {
        return variable(device, name).getTextContent();
    }

    /** Sets the variable and tells the app. */
    private static void set(DirectorStandIn standIn, Element device, String name, String value) {
        Element variable = variable(device, name);
        variable.setTextContent(value);
        standIn.variableChanged(Integer.parseInt(device.getAttribute("id")), Integer.parseInt(variable.getAttribute("id")), name, value);
    }

    private static void thermostat(DirectorStandIn standIn, Element device, String command, Map<String, String> args) {
        switch (command) {
        case "SET_SETPOINT_HEAT":
            set(standIn, device, "HEAT_SETPOINT", args.get("SETPOINT"));
            break;
        case "SET_SETPOINT_COOL":
            set(standIn, device, "COOL_SETPOINT", args.get("SETPOINT"));
            break;
        case "SET_MODE_HVAC":
            set(standIn, device, "HVAC_MODE", args.get("MODE"));
            break;
        case "SET_MODE_FAN":
            set(standIn, device, "FAN_MODE", args.get("MODE"));
            break;
        case "SET_MODE_HOLD":
            set(standIn, device, "HOLD_MODE", args.get("MODE"));
            break;
        default:
            throw new IllegalArgumentException("No thermostat command " + command);
        }
    }

    private static void panel(DirectorStandIn standIn, Element device, String command, Map<String, String> args) {
        String key = args.get("KEY");
        String typed = device.getAttribute("typed");
        if (key.matches("\\d")) {
            device.setAttribute("typed", typed + key);
            set(standIn, device, "DISPLAY_TEXT", "Code: " + "*".repeat(typed.length() + 1));
            return;
        }
        device.setAttribute("typed", "");
        switch (key) {
        case "*":
            set(standIn, device, "DISPLAY_TEXT", "Ready");
            break;
        case "AWAY":
        case "HOME":
        case "OFF":
            if (!typed.equals(device.getAttribute("code"))) {
                set(standIn, device, "DISPLAY_TEXT", "Invalid code");
            } else if (key.equals("OFF")) {
                set(standIn, device, "STATE", "DISARMED");
                set(standIn, device, "DISPLAY_TEXT", "Disarmed");
            } else {
                set(standIn, device, "STATE", key);
                set(standIn, device, "DISPLAY_TEXT", key.equals("AWAY") ? "Armed away" : "Armed home");
            }
            break;
        case "PANIC":
        case "FIRE":
            set(standIn, device, "STATE", "ALARM");
            set(standIn, device, "DISPLAY_TEXT", key.equals("FIRE") ? "Fire alarm" : "Panic alarm");
            break;
        default:
            throw new IllegalArgumentException("No key " + key);
        }
    }

    private static void wakeup(DirectorStandIn standIn, Element device, String command, Map<String, String> args) throws Exception {
        if (command.equals("DEACTIVATE")) {
            set(standIn, device, "ACTIVE", "0");
            return;
        }
        Element settings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(get(device, "SETTINGS").getBytes("UTF-8"))).getDocumentElement();
        Element setting = null;
        for (Element item : DirectorStandIn.elements(settings, "setting")) {
            if (item.getAttribute("room").equals(args.get("ROOM_ID"))) {
                setting = item;
            }
        }
        switch (command) {
        case "GET_WAKEUP":
            break;
        case "ENABLE_WAKEUP":
        case "DISABLE_WAKEUP":
            if (setting != null) {
                setting.setAttribute("enabled", command.equals("ENABLE_WAKEUP") ? "1" : "0");
            }
            break;
        case "SET_WAKEUP":
            if (setting == null) {
                setting = settings.getOwnerDocument().createElement("setting");
                setting.setAttribute("room", args.get("ROOM_ID"));
                settings.appendChild(setting);
            }
            setting.setAttribute("enabled", args.get("ENABLED"));
            setting.setAttribute("hour", args.get("HOUR"));
            setting.setAttribute("minute", args.get("MINUTE"));
            setting.setAttribute("scene", args.get("SCENE_ID"));
            break;
        default:
            throw new IllegalArgumentException("No wake-up command " + command);
        }
        StringBuilder xml = new StringBuilder("<settings>");
        for (Element item : DirectorStandIn.elements(settings, "setting")) {
            xml.append("<setting room=\"").append(item.getAttribute("room")).append("\" enabled=\"").append(item.getAttribute("enabled"))
                    .append("\" hour=\"").append(item.getAttribute("hour")).append("\" minute=\"").append(item.getAttribute("minute"))
                    .append("\" scene=\"").append(item.getAttribute("scene")).append("\"/>");
        }
        set(standIn, device, "SETTINGS", xml.append("</settings>").toString());
    }
}
