/*
 * Stand-in for the Director's music, part of DirectorStandIn (install adds its functions): the
 * media library of director-music.xml, each room's audio (source, volume, mute, power, play state,
 * queue, shuffle, repeat) and the zones, kept while it runs, and the covers over HTTP.
 *
 * Requests (c4soap functions) and the answers the app's parsers read:
 *   GetAlbums              <album><id/><name/><artist/><genre/><img/></album>...
 *   GetTracks (tracks="id,id", all when absent)
 *                          <track><id/><name/><album_id/><track_id/><artist/><type/><location/><sequence/></track>...
 *   GetPlaylists           <playlist><id/><name/><song id=""/>...</playlist>...
 *   GetQueueInfo (room)    <id>current index, -1 for none</id><song id=""/>...
 *   GetMediaInfo (room)    <mediainfo><title/><artist/><album/><genre/><img/><mediatype/><sourcetype/><sourceid/><source/><index/><state/></mediainfo>
 *                          (source 4: the digital audio's queue; 0: nothing)
 *   GetZones               <zone><id/><name/><room id=""/>...</zone>...
 *   JoinRoomsToZone, RemoveRoomsFromZone (zone, rooms="id,id"), AllZonesOff (every room off)
 *   SendToDevice (iddevice, command, <params><param><name/><value><static/></value></param>...</params>):
 *     to the digital audio device, naming the room (ROOM_ID): ADD_SONG_LIST (MEDIA: <MEDIA><SONG ID=""/>...</MEDIA>;
 *     the songs go, in their order, right after the current song (at the front where there is none);
 *     PLAY_NEXT 1 plays the first of them, the rest of the queue stays), SET_SHUFFLE and
 *     SET_REPEAT (ENABLE), CLEAR_QUEUE, PLAY_QUEUE_ITEM (INDEX), SAVE_QUEUE (NAME, SHUFFLED: a playlist of
 *     the queue's songs, in place of one of that name; shuffled, in an order of its own);
 *     to a room: PULSE_VOL_UP/DOWN, START_VOL_UP/DOWN and STOP_VOL_UP/DOWN (volume moves a step
 *     each 100 ms while held, for at most 10 s), MUTE_TOGGLE, ROOM_OFF, SELECT_AUDIO_DEVICE
 *     (deviceid) and SELECT_DEVICE (DEVICE_ID) of a music device; PLAY, PAUSE, SKIP_FWD and SKIP_REV
 *     while the room's current device (the remotes' "current" attribute) is none or a music device.
 *   GetiPodResults (iddevice, start, count): a page of the iPod's current list,
 *                          <total/><result><id>index</id><name/></result>...
 *   SendToDevice to the iPod: SELECT (INDEX: a list opens, a song plays), BACK, RESET, LISTEN (its
 *     room listens to it), ACTIVATE, SEEK_LETTER (LETTER), TOGGLE_SHUFFLE, TOGGLE_REPEAT,
 *     TOGGLE_COVER_ART, PLAY_PAUSE, SKIP_FWD, SKIP_REV (the scan commands are taken and ignored);
 *     its variables tell the list (LIST_TITLE, AT_ROOT, INDEXED, NUMBER_FIRST, LIST last: a counter),
 *     LETTER_POSITION, the track (TRACK_NAME, ARTIST, ALBUM, GENRE, TRACK_LENGTH, TRACK_NUMBER,
 *     TRACK_COUNT), SHUFFLE and REPEAT (0-2), COVER_ART, PLAY_STATE and ACTIVE.
 *   GetDevices (room) also sends, before its answer, a PropertyChanged event for each <property> of
 *     the room's devices (the receiver's Full Capabilities: its surround modes).
 *   GetVariables (iddevice) of a room: its VOLUME, MUTED and POWER (other devices' go on to the GetVariables
 *     installed before).
 * Events (VariableChanged of the room's id): VOLUME, MUTED, POWER, CURRENT_SOURCE, PLAY_STATE
 * (play, pause, stop), SHUFFLE, REPEAT, QUEUE_INDEX, and QUEUE and MEDIA_INFO, counters that tell
 * the app to ask for the queue or the media info again; the controller (100002) sends ZONES when
 * the zones changed.
 * Covers: http://127.0.0.1:port/album/<img>.jpg (and any other folder's <id>.jpg, such as the
 * broadcasts' logos), a small JPEG of one colour per id; the project's answer gives the base URL
 * as mediaurl. Device commands that are not the music's go on to the SendToDevice installed before.
 */
package stubs.director;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public final class MusicFunctions {

    static final int CONTROLLER_ID = 100002;
    private static final Pattern SONG_ID = Pattern.compile("ID=\"([^\"]*)\"");
    private static int coverPort;

    private final DirectorStandIn standIn;
    private final Document music;
    private final Map<Integer, RoomAudio> rooms = new HashMap<Integer, RoomAudio>();
    private int zonesVersion;
    private final IPodState ipod;

    /** The docked iPod: the lists it is in (the top menu first) and what it plays. */
    final class IPodState {
        final int id;
        final List<Element> path = new ArrayList<Element>();
        Element song;
        int shuffle;
        int repeat;
        boolean coverArt;
        boolean playing;
        int listVersion;

        IPodState(Element ipod) {
            id = Integer.parseInt(ipod.getAttribute("device"));
            path.add(ipod);
        }

        Element list() {
            return path.get(path.size() - 1);
        }

        List<Element> items(Element list) {
            List<Element> items = new ArrayList<Element>();
            for (org.w3c.dom.Node n = list.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    items.add((Element) n);
                }
            }
            return items;
        }

        void send(int variable, String name, String value) {
            standIn.variableChanged(id, variable, name, value);
        }

        void listChanged() {
            Element list = list();
            send(2001, "LIST_TITLE", path.size() == 1 ? "iPod" : list.getAttribute("name"));
            send(2002, "AT_ROOT", path.size() == 1 ? "1" : "0");
            send(2003, "INDEXED", "1".equals(list.getAttribute("indexed")) ? "1" : "0");
            send(2004, "NUMBER_FIRST", "1".equals(list.getAttribute("numberfirst")) ? "1" : "0");
            send(2000, "LIST", String.valueOf(++listVersion));
        }

        void play(Element song) {
            this.song = song;
            playing = true;
            List<Element> items = items((Element) song.getParentNode());
            send(2010, "TRACK_NAME", song.getAttribute("name"));
            send(2011, "ARTIST", song.getAttribute("artist"));
            send(2012, "ALBUM", song.getAttribute("album"));
            send(2013, "GENRE", song.getAttribute("genre"));
            send(2014, "TRACK_LENGTH", song.getAttribute("length"));
            send(2015, "TRACK_COUNT", String.valueOf(items.size()));
            send(2016, "TRACK_NUMBER", String.valueOf(items.indexOf(song) + 1));
            send(2020, "PLAY_STATE", "play");
        }
    }

    /** One room's audio. */
    static final class RoomAudio {
        final int id;
        int volume = 30;
        boolean muted;
        boolean power;
        int source = -1;
        String state = "stop";
        final List<String> queue = new ArrayList<String>();
        int index = -1;
        boolean shuffle;
        boolean repeat;
        int queueVersion;
        int mediaVersion;
        volatile Thread ramp;

        RoomAudio(int id) {
            this.id = id;
        }
    }

    private MusicFunctions(DirectorStandIn standIn) throws Exception {
        this.standIn = standIn;
        music = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(MusicFunctions.class.getClassLoader().getResourceAsStream("director-music.xml"));
        ipod = new IPodState(DirectorStandIn.elements(music, "ipod").get(0));
    }

    public static void install(DirectorStandIn standIn) throws Exception {
        MusicFunctions f = new MusicFunctions(standIn);
        standIn.home().getDocumentElement().setAttribute("mediaurl", "http://127.0.0.1:" + coverServer() + "/");
        standIn.addFunction("GetAlbums", (client, params, request) -> f.albums());
        standIn.addFunction("GetTracks", (client, params, request) -> f.tracks(params.get("tracks")));
        standIn.addFunction("GetPlaylists", (client, params, request) -> f.playlists());
        standIn.addFunction("GetQueueInfo", (client, params, request) -> f.queueInfo(f.room(params.get("room"))));
        standIn.addFunction("GetMediaInfo", (client, params, request) -> f.mediaInfo(f.room(params.get("room"))));
        standIn.addFunction("GetZones", (client, params, request) -> f.zones());
        standIn.addFunction("GetiPodResults", (client, params, request) -> f.ipodResults(Integer.parseInt(params.get("start")),
                Integer.parseInt(params.get("count"))));
        standIn.addFunction("JoinRoomsToZone", (client, params, request) -> f.joinZone(params.get("zone"), params.get("rooms"), true));
        standIn.addFunction("RemoveRoomsFromZone", (client, params, request) -> f.joinZone(params.get("zone"), params.get("rooms"), false));
        standIn.addFunction("AllZonesOff", (client, params, request) -> f.allOff());
        DirectorStandIn.Function devices = standIn.function("GetDevices");
        standIn.addFunction("GetDevices", (client, params, request) -> {
            for (Element device : DirectorStandIn.elements(standIn.byId("room", params.get("room")), "device")) {
                for (Element property : DirectorStandIn.elements(device, "property")) {
                    standIn.propertyChanged(Integer.parseInt(device.getAttribute("id")), property.getAttribute("name"),
                            property.getTextContent());
                }
            }
            return devices.answer(client, params, request);
        });
        final DirectorStandIn.Function variables = standIn.function("GetVariables");
        standIn.addFunction("GetVariables", new DirectorStandIn.Function() {
            @Override
            public String answer(DirectorStandIn.Client client, Map<String, String> params, Element request) throws Exception {
                return f.isRoom(params.get("iddevice").trim()) ? f.roomVariables(f.room(params.get("iddevice")))
                        : variables.answer(client, params, request);
            }
        });
        DirectorStandIn.Function others = standIn.function("SendToDevice");
        standIn.addFunction("SendToDevice", (client, params, request) -> f.handles(params, request)
                ? f.sendToDevice(params, request) : f.otherwise(others, client, params, request));
    }

    // the library

    private String albums() {
        StringBuilder answer = new StringBuilder();
        for (Element album : DirectorStandIn.elements(music, "album")) {
            answer.append("<album><id>").append(album.getAttribute("id")).append("</id>")
                    .append(text("name", album.getAttribute("name"))).append(text("artist", album.getAttribute("artist")))
                    .append(text("genre", album.getAttribute("genre"))).append(text("img", album.getAttribute("img")))
                    .append("</album>");
        }
        return answer.toString();
    }

    private static String text(String tag, String value) {
        return "<" + tag + ">" + DirectorStandIn.escape(value) + "</" + tag + ">";
    }

    private Element track(String id) {
        for (Element track : DirectorStandIn.elements(music, "track")) {
            if (track.getAttribute("id").equals(id)) {
                return track;
            }
        }
        return null;
    }

    private String tracks(String ids) {
        List<String> wanted = (ids == null || ids.isEmpty()) ? null : Arrays.asList(ids.split(","));
        StringBuilder answer = new StringBuilder();
        for (Element album : DirectorStandIn.elements(music, "album")) {
            List<Element> list = DirectorStandIn.elements(album, "track");
            for (int i = 0; i < list.size(); i++) {
                Element track = list.get(i);
                if (wanted != null && !wanted.contains(track.getAttribute("id"))) {
                    continue;
                }
                answer.append("<track><id>").append(track.getAttribute("id")).append("</id>")
                        .append(text("name", track.getAttribute("name"))).append("<album_id>").append(album.getAttribute("id"))
                        .append("</album_id><track_id>").append(i + 1).append("</track_id>")
                        .append(text("artist", album.getAttribute("artist"))).append("<type>MP3</type><location>music/")
                        .append(track.getAttribute("id")).append(".mp3</location><sequence>").append(i + 1).append("</sequence></track>");
            }
        }
        return answer.toString();
    }

    private synchronized String playlists() {
        StringBuilder answer = new StringBuilder();
        for (Element playlist : DirectorStandIn.elements(music, "playlist")) {
            answer.append("<playlist><id>").append(playlist.getAttribute("id")).append("</id>")
                    .append(text("name", playlist.getAttribute("name")));
            for (Element song : DirectorStandIn.elements(playlist, "song")) {
                answer.append("<song id=\"").append(song.getAttribute("id")).append("\"/>");
            }
            answer.append("</playlist>");
        }
        return answer.toString();
    }

    // the rooms

    private synchronized RoomAudio room(String id) {
        standIn.byId("room", id.trim());
        int roomId = Integer.parseInt(id.trim());
        RoomAudio room = rooms.get(roomId);
        if (room == null) {
            rooms.put(roomId, room = new RoomAudio(roomId));
        }
        return room;
    }

    private synchronized String queueInfo(RoomAudio room) {
        StringBuilder answer = new StringBuilder("<id>" + room.index + "</id>");
        for (String id : room.queue) {
            answer.append("<song id=\"").append(id).append("\"/>");
        }
        return answer.toString();
    }

    private synchronized String mediaInfo(RoomAudio room) {
        Element track = (room.index >= 0 && room.index < room.queue.size()) ? track(room.queue.get(room.index)) : null;
        if (track == null || !room.power) {
            return "<mediainfo><title/><artist/><album/><genre/><img/><mediatype/><sourcetype/><sourceid/><source>0</source>"
                    + "<index>-1</index><state>0</state></mediainfo>";
        }
        Element album = (Element) track.getParentNode();
        return "<mediainfo>" + text("title", track.getAttribute("name")) + text("artist", album.getAttribute("artist"))
                + text("album", album.getAttribute("name")) + text("genre", album.getAttribute("genre"))
                + text("img", album.getAttribute("img")) + "<mediatype>SONG</mediatype><sourcetype>DIGITAL_AUDIO</sourcetype>"
                + "<sourceid>" + room.source + "</sourceid><source>4</source><index>" + room.index + "</index><state>"
                + ("play".equals(room.state) ? 1 : "pause".equals(room.state) ? 2 : 0) + "</state></mediainfo>";
    }

    /** The room's variables that tell its volume, mute and power. */
    private synchronized String roomVariables(RoomAudio room) {
        return "<variable id=\"1010\" name=\"VOLUME\">" + room.volume + "</variable><variable id=\"1011\" name=\"MUTED\">"
                + (room.muted ? "1" : "0") + "</variable><variable id=\"1012\" name=\"POWER\">" + (room.power ? "1" : "0") + "</variable>";
    }

    private void send(RoomAudio room, int variable, String name, String value) {
        standIn.variableChanged(room.id, variable, name, value);
    }

    private void queueChanged(RoomAudio room) {
        send(room, 1018, "QUEUE", String.valueOf(++room.queueVersion));
        mediaChanged(room);
    }

    private void mediaChanged(RoomAudio room) {
        send(room, 1017, "QUEUE_INDEX", String.valueOf(room.index));
        send(room, 1019, "MEDIA_INFO", String.valueOf(++room.mediaVersion));
    }

    private void setState(RoomAudio room, String state) {
        room.state = state;
        send(room, 1014, "PLAY_STATE", state);
        send(room, 1019, "MEDIA_INFO", String.valueOf(++room.mediaVersion));
    }

    private void setPower(RoomAudio room, boolean power, int source) {
        room.power = power;
        room.source = power ? source : -1;
        Element element = standIn.byId("room", String.valueOf(room.id));
        if (power) {
            element.setAttribute("current", String.valueOf(source));
        } else if (isMusicDevice(element.getAttribute("current"))) {
            element.removeAttribute("current");
        }
        send(room, 1012, "POWER", power ? "1" : "0");
        send(room, 1013, "CURRENT_SOURCE", String.valueOf(room.source));
        if (!power) {
            setState(room, "stop");
        }
    }

    private int digitalAudioId() {
        for (Element device : DirectorStandIn.elements(standIn.home(), "device")) {
            if ("digitalaudio".equals(device.getAttribute("type"))) {
                return Integer.parseInt(device.getAttribute("id"));
            }
        }
        return -1;
    }

    /** The params of a device command: &lt;param&gt;&lt;name/&gt;&lt;value&gt;&lt;static/&gt;... each. */
    private static Map<String, String> deviceParams(Element request) {
        Map<String, String> params = new HashMap<String, String>();
        for (Element param : DirectorStandIn.elements(request, "param")) {
            List<Element> names = DirectorStandIn.elements(param, "name");
            List<Element> values = DirectorStandIn.elements(param, "static");
            if (!names.isEmpty() && !values.isEmpty()) {
                params.put(names.get(0).getTextContent(), values.get(0).getTextContent());
            }
        }
        return params;
    }

    private static final List<String> ROOM_COMMANDS = Arrays.asList("PULSE_VOL_UP", "PULSE_VOL_DOWN", "START_VOL_UP",
            "START_VOL_DOWN", "STOP_VOL_UP", "STOP_VOL_DOWN", "MUTE_TOGGLE", "ROOM_OFF", "SELECT_AUDIO_DEVICE");
    private static final List<String> TRANSPORT = Arrays.asList("PLAY", "PAUSE", "SKIP_FWD", "SKIP_REV");

    private boolean isMusicDevice(String id) {
        return id != null && (id.trim().equals(String.valueOf(digitalAudioId())) || id.trim().equals(String.valueOf(ipod.id)));
    }

    /**
     * The digital audio's and the iPod's commands; a room's volume, mute, off and audio source; and
     * its transport, or its SELECT_DEVICE of a music device, while the room's current device (the
     * remotes' "current" attribute) is none or a music device.
     */
    private boolean handles(Map<String, String> params, Element request) {
        String device = params.get("iddevice").trim();
        String command = params.get("command");
        if (isMusicDevice(device)) {
            return true;
        }
        if (!isRoom(device)) {
            return false;
        }
        String current = standIn.byId("room", device).getAttribute("current");
        if (command.equals("SELECT_DEVICE")) {
            return isMusicDevice(deviceParams(request).get("DEVICE_ID"));
        }
        return ROOM_COMMANDS.contains(command) || (TRANSPORT.contains(command) && (current.isEmpty() || isMusicDevice(current)));
    }

    private boolean isRoom(String id) {
        for (Element room : DirectorStandIn.elements(standIn.home(), "room")) {
            if (room.getAttribute("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Any other device command goes to the SendToDevice installed before this one. */
    private String otherwise(DirectorStandIn.Function others, DirectorStandIn.Client client, Map<String, String> params,
            Element request) throws Exception {
        if (others == null) {
            throw new IllegalArgumentException("No music device " + params.get("iddevice"));
        }
        return others.answer(client, params, request);
    }

    private synchronized String sendToDevice(Map<String, String> params, Element request) {
        String device = params.get("iddevice").trim();
        String command = params.get("command");
        Map<String, String> args = deviceParams(request);
        if (isRoom(device)) {
            roomCommand(room(device), command, args);
        } else if (device.equals(String.valueOf(ipod.id))) {
            ipodCommand(command, args);
        } else {
            audioCommand(room(args.get("ROOM_ID")), command, args);
        }
        return "";
    }

    private void audioCommand(RoomAudio room, String command, Map<String, String> args) {
        switch (command) {
            case "ADD_SONG_LIST": {
                List<String> songs = new ArrayList<String>();
                Matcher m = SONG_ID.matcher(args.get("MEDIA"));
                while (m.find()) {
                    songs.add(m.group(1));
                }
                boolean now = "1".equals(args.get("PLAY_NEXT"));
                int at = room.index + 1;
                room.queue.addAll(at, songs);
                if (!room.power || room.source != digitalAudioId()) {
                    setPower(room, true, digitalAudioId());
                }
                if (now && !songs.isEmpty()) {
                    room.index = at;
                    queueChanged(room);
                    setState(room, "play");
                } else {
                    queueChanged(room);
                }
                break;
            }
            case "SET_SHUFFLE":
                room.shuffle = "1".equals(args.get("ENABLE"));
                send(room, 1015, "SHUFFLE", room.shuffle ? "1" : "0");
                break;
            case "SET_REPEAT":
                room.repeat = "1".equals(args.get("ENABLE"));
                send(room, 1016, "REPEAT", room.repeat ? "1" : "0");
                break;
            case "CLEAR_QUEUE":
                room.queue.clear();
                room.index = -1;
                queueChanged(room);
                setState(room, "stop");
                break;
            case "PLAY_QUEUE_ITEM":
                room.index = Integer.parseInt(args.get("INDEX"));
                mediaChanged(room);
                setState(room, "play");
                break;
            case "SAVE_QUEUE":
                saveQueue(room, args.get("NAME"), "1".equals(args.get("SHUFFLED")));
                break;
            default:
                throw new IllegalArgumentException("Unknown command " + command);
        }
    }

    /** A playlist of the queue's songs, in place of one of that name; shuffled, in an order of its own. */
    private void saveQueue(RoomAudio room, String name, boolean shuffled) {
        Element playlist = null;
        int next = 1;
        for (Element p : DirectorStandIn.elements(music, "playlist")) {
            next = Math.max(next, Integer.parseInt(p.getAttribute("id")) + 1);
            if (p.getAttribute("name").equals(name)) {
                playlist = p;
            }
        }
        if (playlist == null) {
            playlist = music.createElement("playlist");
            playlist.setAttribute("id", String.valueOf(next));
            playlist.setAttribute("name", name);
            music.getDocumentElement().appendChild(playlist);
        }
        while (playlist.getFirstChild() != null) {
            playlist.removeChild(playlist.getFirstChild());
        }
        List<String> songs = new ArrayList<String>(room.queue);
        if (shuffled) {
            java.util.Collections.shuffle(songs, new java.util.Random(name.hashCode()));
        }
        for (String id : songs) {
            Element song = music.createElement("song");
            song.setAttribute("id", id);
            playlist.appendChild(song);
        }
    }

    private void roomCommand(RoomAudio room, String command, Map<String, String> args) {
        switch (command) {
            case "PLAY":
                if (!room.queue.isEmpty()) {
                    room.index = Math.max(room.index, 0);
                    setState(room, "play");
                }
                break;
            case "PAUSE":
                setState(room, "pause");
                break;
            case "SKIP_FWD":
            case "SKIP_REV":
                if (!room.queue.isEmpty()) {
                    int step = command.equals("SKIP_FWD") ? 1 : -1;
                    room.index = Math.floorMod(room.index + step, room.queue.size());
                    mediaChanged(room);
                }
                break;
            case "PULSE_VOL_UP":
            case "PULSE_VOL_DOWN":
                setVolume(room, room.volume + (command.endsWith("UP") ? 1 : -1));
                break;
            case "START_VOL_UP":
            case "START_VOL_DOWN":
                startRamp(room, command.endsWith("UP") ? 1 : -1);
                break;
            case "STOP_VOL_UP":
            case "STOP_VOL_DOWN":
                room.ramp = null;
                break;
            case "MUTE_TOGGLE":
                room.muted = !room.muted;
                send(room, 1011, "MUTED", room.muted ? "1" : "0");
                break;
            case "ROOM_OFF":
                setPower(room, false, -1);
                break;
            case "SELECT_AUDIO_DEVICE":
                setPower(room, true, Integer.parseInt(args.get("deviceid").trim()));
                break;
            case "SELECT_DEVICE":
                setPower(room, true, Integer.parseInt(args.get("DEVICE_ID").trim()));
                break;
            default:
                throw new IllegalArgumentException("Unknown command " + command);
        }
    }

    private void setVolume(RoomAudio room, int volume) {
        room.volume = Math.max(0, Math.min(100, volume));
        send(room, 1010, "VOLUME", String.valueOf(room.volume));
    }

    private void startRamp(final RoomAudio room, final int step) {
        Thread ramp = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (this) {
                    if (room.ramp != Thread.currentThread()) {
                        return;
                    }
                    setVolume(room, room.volume + step);
                }
            }
        }, "director-stand-in-ramp");
        ramp.setDaemon(true);
        room.ramp = ramp;
        ramp.start();
    }

    // the iPod

    private synchronized String ipodResults(int start, int count) {
        List<Element> items = ipod.items(ipod.list());
        StringBuilder answer = new StringBuilder("<total>" + items.size() + "</total>");
        for (int i = Math.max(0, start); i < Math.min(items.size(), start + count); i++) {
            answer.append("<result><id>").append(i).append("</id>").append(text("name", items.get(i).getAttribute("name")))
                    .append("</result>");
        }
        return answer.toString();
    }

    private void ipodCommand(String command, Map<String, String> args) {
        switch (command) {
            case "SELECT": {
                Element item = ipod.items(ipod.list()).get(Integer.parseInt(args.get("INDEX").trim()));
                if (item.getTagName().equals("list")) {
                    ipod.path.add(item);
                    ipod.listChanged();
                } else {
                    ipod.play(item);
                }
                break;
            }
            case "BACK":
                if (ipod.path.size() > 1) {
                    ipod.path.remove(ipod.path.size() - 1);
                }
                ipod.listChanged();
                break;
            case "RESET":
                while (ipod.path.size() > 1) {
                    ipod.path.remove(ipod.path.size() - 1);
                }
                ipod.listChanged();
                break;
            case "ACTIVATE":
                ipod.send(2022, "ACTIVE", "1");
                break;
            case "LISTEN": {
                Element room = (Element) standIn.byId("device", String.valueOf(ipod.id)).getParentNode();
                setPower(room(room.getAttribute("id")), true, ipod.id);
                break;
            }
            case "SEEK_LETTER": {
                String letter = args.get("LETTER");
                List<Element> items = ipod.items(ipod.list());
                int position = 0;
                for (int i = 0; i < items.size(); i++) {
                    String name = items.get(i).getAttribute("name");
                    boolean digit = !name.isEmpty() && Character.isDigit(name.charAt(0));
                    if (letter.equals("#") ? digit : name.toUpperCase().startsWith(letter)) {
                        position = i;
                        break;
                    }
                }
                ipod.send(2005, "LETTER_POSITION", String.valueOf(position));
                break;
            }
            case "TOGGLE_SHUFFLE":
                ipod.shuffle = (ipod.shuffle + 1) % 3;
                ipod.send(2017, "SHUFFLE", String.valueOf(ipod.shuffle));
                break;
            case "TOGGLE_REPEAT":
                ipod.repeat = (ipod.repeat + 1) % 3;
                ipod.send(2018, "REPEAT", String.valueOf(ipod.repeat));
                break;
            case "TOGGLE_COVER_ART":
                ipod.coverArt = !ipod.coverArt;
                ipod.send(2019, "COVER_ART", ipod.coverArt ? "1" : "0");
                break;
            case "PLAY_PAUSE":
                ipod.playing = !ipod.playing;
                ipod.send(2020, "PLAY_STATE", ipod.playing ? "play" : "pause");
                break;
            case "SKIP_FWD":
            case "SKIP_REV":
                if (ipod.song != null) {
                    List<Element> songs = ipod.items((Element) ipod.song.getParentNode());
                    int step = command.equals("SKIP_FWD") ? 1 : -1;
                    ipod.play(songs.get(Math.floorMod(songs.indexOf(ipod.song) + step, songs.size())));
                }
                break;
            default:
                if (!command.contains("SCAN")) {
                    throw new IllegalArgumentException("Unknown command " + command);
                }
        }
    }

    // the zones

    private synchronized String zones() {
        StringBuilder answer = new StringBuilder();
        for (Element zone : DirectorStandIn.elements(music, "zone")) {
            answer.append("<zone><id>").append(zone.getAttribute("id")).append("</id>").append(text("name", zone.getAttribute("name")));
            for (Element room : DirectorStandIn.elements(zone, "room")) {
                answer.append("<room id=\"").append(room.getAttribute("id")).append("\"/>");
            }
            answer.append("</zone>");
        }
        return answer.toString();
    }

    /** Joins the rooms to the zone (out of any other), or takes them out of it. */
    private synchronized String joinZone(String zoneId, String roomIds, boolean join) {
        Element target = null;
        for (Element zone : DirectorStandIn.elements(music, "zone")) {
            if (zone.getAttribute("id").equals(zoneId.trim())) {
                target = zone;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("No zone " + zoneId);
        }
        for (String id : roomIds.split(",")) {
            room(id);
            for (Element zone : DirectorStandIn.elements(music, "zone")) {
                for (Element room : DirectorStandIn.elements(zone, "room")) {
                    if (room.getAttribute("id").equals(id.trim()) && (join || zone == target)) {
                        zone.removeChild(room);
                    }
                }
            }
            if (join) {
                Element room = music.createElement("room");
                room.setAttribute("id", id.trim());
                target.appendChild(room);
            }
        }
        standIn.variableChanged(CONTROLLER_ID, 66, "ZONES", String.valueOf(++zonesVersion));
        return "";
    }

    private synchronized String allOff() {
        for (Element room : DirectorStandIn.elements(standIn.home(), "room")) {
            RoomAudio audio = room(room.getAttribute("id"));
            if (audio.power) {
                setPower(audio, false, -1);
            }
        }
        return "";
    }

    // the covers

    /** The cover server, shared by every stand-in of this process; its port. */
    private static synchronized int coverServer() throws IOException {
        if (coverPort == 0) {
            final ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            coverPort = server.getLocalPort();
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        serveCover(socket);
                    } catch (IOException e) {
                        // next request
                    }
                }
            }, "director-stand-in-covers");
            t.setDaemon(true);
            t.start();
        }
        return coverPort;
    }

    private static void serveCover(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b == -1) {
                break;
            }
            head.append((char) b);
        }
        Matcher m = Pattern.compile("^(GET|HEAD) /\\w+/(\\d+)\\.jpg ").matcher(head);
        OutputStream out = socket.getOutputStream();
        if (!m.find()) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        int id = Integer.parseInt(m.group(2));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((id * 0.17f) % 1f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        if (m.group(1).equals("GET")) {
            jpeg.writeTo(out);
        }
        out.flush();
    }
}
