/*
 * Stand-in functions of the Director for the AV remotes, the tuners, the receiver, the rooms'
 * broadcasts (TV channels and radio stations) and custom buttons, over the home of
 * director-home.xml:
 *
 * - SendToDevice (iddevice, command, <params> of <param><name/><value><static/></value></param>):
 *   a command for a device of another type than the remotes' (REMOTES) goes to the SendToDevice
 *   function installed before this one. Sent to a room, SELECT_DEVICE (DEVICE_ID) makes that
 *   device the room's "current" one, PLAY_BROADCAST (BROADCAST_ID) tunes the broadcast's device
 *   to it, makes that device current and marks the broadcast as the room's "playing" attribute,
 *   and other commands go on to the room's current device. Each command sent to a device or to a
 *   custom button screen (<buttonscreen> of a room: PRESS and RELEASE with BUTTON_ID) is recorded
 *   on it as a <key> child, its params after a space ("SET_PRESET 2"), then applied where the
 *   device has state: OFF/ON set POWER; digits then ENTER tune the typed channel; PULSE_CH_UP/DOWN,
 *   SCAN_FWD/REV and SKIP_FWD/REV step through the device's broadcasts (a tuner's of its current
 *   band), wrapping at either end; SET_BAND tunes the band's first station, SET_PRESET the
 *   station of that preset; SET_SURROUND_MODE sets SURROUND_MODE. Tuning sets CURRENT_CHANNEL,
 *   LAST_CHANNEL and those of CURRENT_BAND, CURRENT_PRESET, STATION_NAME, STATION_INFO, ARTIST,
 *   TITLE and ALBUM that the device has; every variable that changes is sent as a VariableChanged
 *   event.
 * - GetBroadcasts (room, type): the room's <broadcast> elements of that type, as
 *   <broadcast><id/><name/><channel/></broadcast>.
 * - Logos: an HTTP server on 127.0.0.1 (a free port, one for the process) serves broadcast/ID.jpg,
 *   a small image of one colour; the project's media URL (mediaurl) points at it.
 */
package stubs.director;

import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class RemoteFunctions {

    private RemoteFunctions() {
    }

    public static void install(final DirectorStandIn standIn) throws IOException {
        standIn.home().getDocumentElement().setAttribute("mediaurl", "http://127.0.0.1:" + logosPort() + "/");
        standIn.addFunction("GetBroadcasts", (client, params, request) -> {
            StringBuilder answer = new StringBuilder();
            for (Element broadcast : DirectorStandIn.elements(standIn.byId("room", params.get("room")), "broadcast")) {
                if (broadcast.getAttribute("type").equals(params.get("type"))) {
                    answer.append("<broadcast><id>").append(broadcast.getAttribute("id")).append("</id><name>")
                            .append(DirectorStandIn.escape(broadcast.getAttribute("name"))).append("</name><channel>")
                            .append(broadcast.getAttribute("channel")).append("</channel></broadcast>");
                }
            }
            return answer.toString();
        });
        final DirectorStandIn.Function previous = standIn.function("SendToDevice");
        standIn.addFunction("SendToDevice", (client, params, request) -> {
            String id = params.get("iddevice");
            boolean device = DirectorStandIn.elements(standIn.home(), "device").stream().anyMatch(d -> d.getAttribute("id").equals(id));
            if (device && previous != null && !REMOTES.contains(standIn.byId("device", id).getAttribute("type"))) {
                return previous.answer(client, params, request);
            }
            synchronized (standIn) {
                sendToDevice(standIn, id, params.get("command"), ComfortFunctions.deviceParams(request));
            }
            return "";
        });
    }

    /** The device types whose commands these functions apply; others go to the function installed before. */
    private static final List<String> REMOTES = List.of("tv", "cablebox", "satellite", "dvd", "cd", "mediaplayer", "vcr", "tuner",
            "xmtuner", "receiver");

    private static int logosPort;

    /** One logo server for every stand-in of this process, started on first use. */
    private static synchronized int logosPort() throws IOException {
        if (logosPort == 0) {
            HttpServer logos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            logos.createContext("/broadcast/", exchange -> {
                BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, 0x1565C0);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                exchange.close();
            });
            // started from a daemon thread, so its dispatcher is one too and never holds the process
            Thread start = new Thread(logos::start, "director-stand-in-logos");
            start.setDaemon(true);
            start.start();
            logosPort = logos.getAddress().getPort();
        }
        return logosPort;
    }

    private static void sendToDevice(DirectorStandIn standIn, String id, String command, Map<String, String> params) {
        if (DirectorStandIn.elements(standIn.home(), "room").stream().anyMatch(room -> room.getAttribute("id").equals(id))) {
            Element room = standIn.byId("room", id);
            if (command.equals("SELECT_DEVICE")) {
                room.setAttribute("current", params.get("DEVICE_ID"));
            } else if (command.equals("PLAY_BROADCAST")) {
                Element broadcast = standIn.byId("broadcast", params.get("BROADCAST_ID"));
                room.setAttribute("playing", broadcast.getAttribute("id"));
                room.setAttribute("current", broadcast.getAttribute("device"));
                tune(standIn, standIn.byId("device", broadcast.getAttribute("device")), broadcast.getAttribute("channel"), broadcast);
            } else if (!room.getAttribute("current").isEmpty()) {
                sendToDevice(standIn, room.getAttribute("current"), command, params);
            }
            return;
        }
        Element device = DirectorStandIn.elements(standIn.home(), "buttonscreen").stream().filter(s -> s.getAttribute("id").equals(id))
                .findFirst().orElseGet(() -> standIn.byId("device", id));
        Element key = standIn.home().createElement("key");
        key.setTextContent((command + " " + String.join(" ", params.values())).trim());
        device.appendChild(key);
        String typed = device.getAttribute("typed");
        device.removeAttribute("typed");
        if (command.startsWith("NUMBER_")) {
            device.setAttribute("typed", typed + command.substring("NUMBER_".length()));
        } else if (command.equals("ENTER") && !typed.isEmpty()) {
            tune(standIn, device, typed, broadcast(device, typed));
        } else if (command.equals("OFF") || command.equals("ON")) {
            set(standIn, device, "POWER", command.equals("ON") ? "1" : "0");
        } else if (command.equals("PULSE_CH_UP") || command.endsWith("_FWD")) {
            step(standIn, device, 1);
        } else if (command.equals("PULSE_CH_DOWN") || command.endsWith("_REV")) {
            step(standIn, device, -1);
        } else if (command.equals("SET_BAND")) {
            List<Element> stations = broadcasts(device, params.get("BAND"));
            set(standIn, device, "CURRENT_BAND", params.get("BAND"));
            if (!stations.isEmpty()) {
                tune(standIn, device, stations.get(0).getAttribute("channel"), stations.get(0));
            }
        } else if (command.equals("SET_PRESET")) {
            for (Element station : broadcasts(device, null)) {
                if (station.getAttribute("preset").equals(params.get("PRESET"))) {
                    tune(standIn, device, station.getAttribute("channel"), station);
                }
            }
        } else if (command.equals("SET_SURROUND_MODE")) {
            set(standIn, device, "SURROUND_MODE", params.get("SURROUND_MODE"));
        }
    }

    /** The broadcasts that the device receives, in the data's order; of one band when band is set. */
    private static List<Element> broadcasts(Element device, String band) {
        List<Element> list = new ArrayList<Element>();
        for (Element broadcast : DirectorStandIn.elements(device.getOwnerDocument(), "broadcast")) {
            if (broadcast.getAttribute("device").equals(device.getAttribute("id"))
                    && (band == null || band.equals(broadcast.getAttribute("band")))) {
                list.add(broadcast);
            }
        }
        return list;
    }

    private static Element broadcast(Element device, String channel) {
        for (Element broadcast : broadcasts(device, null)) {
            if (broadcast.getAttribute("channel").equals(channel)) {
                return broadcast;
            }
        }
        return null;
    }

    /** The next (by +1) or previous (-1) broadcast of the device's band, wrapping around. */
    private static void step(DirectorStandIn standIn, Element device, int by) {
        String band = value(device, "CURRENT_BAND");
        List<Element> stations = broadcasts(device, band != null && !band.isEmpty() ? band : null);
        if (stations.isEmpty()) {
            return;
        }
        int at = stations.indexOf(broadcast(device, value(device, "CURRENT_CHANNEL")));
        int next = at < 0 ? (by > 0 ? 0 : stations.size() - 1) : Math.floorMod(at + by, stations.size());
        tune(standIn, device, stations.get(next).getAttribute("channel"), stations.get(next));
    }

    private static void tune(DirectorStandIn standIn, Element device, String channel, Element broadcast) {
        String last = value(device, "CURRENT_CHANNEL");
        if (last != null && !last.equals(channel)) {
            set(standIn, device, "LAST_CHANNEL", last);
        }
        set(standIn, device, "CURRENT_CHANNEL", channel);
        String[][] fields = { { "CURRENT_BAND", "band" }, { "CURRENT_PRESET", "preset" }, { "STATION_NAME", "name" },
                { "STATION_INFO", "info" }, { "ARTIST", "artist" }, { "TITLE", "title" }, { "ALBUM", "album" } };
        for (String[] field : fields) {
            String value = broadcast != null ? broadcast.getAttribute(field[1]) : "";
            set(standIn, device, field[0], value.isEmpty() && field[0].equals("CURRENT_PRESET") ? "0" : value);
        }
    }

    private static Element variable(Element device, String name) {
        for (Element variable : DirectorStandIn.elements(device, "variable")) {
            if (variable.getAttribute("name").equals(name)) {
                return variable;
            }
        }
        return null;
    }

    private static String value(Element device, String name) {
        Element variable = variable(device, name);
        return variable != null ? variable.getTextContent() : null;
    }

    /** Sets a variable the device has and sends the change; a variable it lacks is left out. */
    private static void set(DirectorStandIn standIn, Element device, String name, String value) {
        Element variable = variable(device, name);
        if (variable != null && !variable.getTextContent().equals(value)) {
            variable.setTextContent(value);
            standIn.variableChanged(Integer.parseInt(device.getAttribute("id")), Integer.parseInt(variable.getAttribute("id")),
                    name, value);
        }
    }
}
