/*
 * Stand-in for the home's controller (the Director), for the app's Control4Director: a plain TCP
 * server on 127.0.0.1 that serves the small home of a data file (director-home.xml on the class
 * path, or a file given) and keeps its state while it runs.
 *
 * Framing (the app's own, see Control4Director): every message, either way, is one UTF-8 XML
 * document followed by a NUL byte. A request is <c4soap name="Function" seq="N">params</c4soap>,
 * params being <param name="..">value</param> elements (and <params> holding a device command's
 * own params). The answer repeats name and seq, adds result="1" and holds the data the app's
 * parsers read; an unknown function or a failure gives result="0" with <error>text</error>.
 * Events carry no seq: <c4soap name="VariableChanged"><devid/><varid/><name/><value/></c4soap>
 * and <c4soap name="PropertyChanged"><devid/><name/><value/></c4soap>, sent to every connection
 * that asked for events (EnableEvents).
 * A connection made through the invite service starts with the link key instead: one length byte,
 * then that many key bytes (AuthUtils.sendLinkKey); it is read off and kept (linkKeys()).
 *
 * SSDP (answerSsdp): a UDP responder on 127.0.0.1 that answers an M-SEARCH for the Director's
 * search target (the app's SSDPService.DIRECTOR_SERVICE_TYPE) with LOCATION 127.0.0.1:port of this
 * stand-in and a USN ending in "-" and the given common name.
 */
package stubs.director;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class DirectorStandIn implements Closeable {

    /** Answers one request: the body of the answer, or an exception for result="0". */
    public interface Function {
        String answer(Client client, Map<String, String> params, Element request) throws Exception;
    }

    private final ServerSocket server;
    private final Document home;
    private final Map<String, Function> functions = new HashMap<String, Function>();
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final List<String> linkKeys = new CopyOnWriteArrayList<String>();
    private volatile DatagramSocket ssdp;

    public DirectorStandIn(int port) throws Exception {
        this(port, DirectorStandIn.class.getClassLoader().getResourceAsStream("director-home.xml"));
    }

    public DirectorStandIn(int port, InputStream data) throws Exception {
        home = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data);
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        functions.put("EnableEvents", (client, params, request) -> {
            client.events = true;
            return "";
        });
        // Both listener calls are accepted and do nothing here; only EnableEvents decides whether
        // a connection gets events.
        functions.put("RegisterEventListener", (client, params, request) -> "");
        functions.put("UnregisterEventListener", (client, params, request) -> "");
        functions.put("GetLocalAddress", (client, params, request) -> client.socket.getLocalAddress().getHostAddress());
        functions.put("GetNetworkBindings", (client, params, request) -> "<networkbinding><addr>127.0.0.1</addr><uuid>"
                + home.getDocumentElement().getAttribute("uuid") + "</uuid></networkbinding>");
        functions.put("GetProject", (client, params, request) -> project());
        functions.put("GetDevices", (client, params, request) -> {
            StringBuilder answer = new StringBuilder();
            for (Element device : elements(room(params.get("room")), "device")) {
                answer.append("<source><id>").append(device.getAttribute("id")).append("</id><name>")
                        .append(escape(device.getAttribute("name"))).append("</name></source>");
            }
            return answer.toString();
        });
        functions.put("GetMediaAvailable", (client, params, request) -> {
            StringBuilder answer = new StringBuilder();
            for (Element media : elements(room(params.get("room")), "media")) {
                answer.append("<media><type>").append(media.getAttribute("type")).append("</type><count>")
                        .append(media.getAttribute("count")).append("</count><mp3>").append(media.getAttribute("mp3"))
                        .append("</mp3></media>");
            }
            return answer.toString();
        });
        ComfortFunctions.install(this);
        RemoteFunctions.install(this);
        HubFunctions.install(this);
        LightsFunctions.install(this);
        MoviesFunctions.install(this);
        MusicFunctions.install(this);
        CameraStandIn.install(this);
        MusicServiceFunctions.install(this);
        Thread t = new Thread(this::accept, "director-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The home's data, which the functions read and change. */
    public Document home() {
        return home;
    }

    public void addFunction(String name, Function function) {
        functions.put(name, function);
    }

    /** The function registered under that name, or null: an installer may wrap it. */
    public Function function(String name) {
        return functions.get(name);
    }

    /** The element of that id under the home (a room, a device), or an error. */
    public Element byId(String tag, String id) {
        for (Element element : elements(home, tag)) {
            if (element.getAttribute("id").equals(id)) {
                return element;
            }
        }
        throw new IllegalArgumentException("No " + tag + " " + id);
    }

    private Element room(String id) {
        return byId("room", id);
    }

    /** The location tree with each room's devices (id, name and type) and custom button screens with their buttons. */
    private String project() {
        StringBuilder answer = new StringBuilder("<project name=\"" + escape(home.getDocumentElement().getAttribute("name")) + "\""
                + (home.getDocumentElement().hasAttribute("mediaurl") ? " mediaurl=\"" + home.getDocumentElement().getAttribute("mediaurl") + "\"" : "") + ">");
        appendLocations(home.getDocumentElement(), answer);
        return answer.append("</project>").toString();
    }

    private void appendLocations(Element parent, StringBuilder answer) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            String tag = element.getTagName();
            if (tag.matches("site|building|floor|room|device|buttonscreen|button")) {
                answer.append("<").append(tag).append(" id=\"").append(element.getAttribute("id")).append("\" name=\"")
                        .append(escape(element.getAttribute("name"))).append("\"");
                if (tag.equals("device")) {
                    answer.append(" type=\"").append(element.getAttribute("type")).append("\"/>");
                } else {
                    answer.append(">");
                    appendLocations(element, answer);
                    answer.append("</").append(tag).append(">");
                }
            }
        }
    }

    /** Every request received so far, as sent. */
    public List<String> received() {
        return received;
    }

    /** The link keys that connections sent, as hex. */
    public List<String> linkKeys() {
        return linkKeys;
    }

    /** Starts answering SSDP searches on a free UDP port of 127.0.0.1, which it returns. */
    public int answerSsdp(final String commonName) throws IOException {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        ssdp = socket;
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                    // Only a search whose ST header is c4:director gets an answer; SSDP devices
                    // are also expected to answer ssdp:all, which gets no reply here.
                    if (search.startsWith("M-SEARCH") && search.matches("(?is).*\\r?\\nST:\\s*c4:director\\s*\\r?\\n.*")) {
                        // The reply has only ST, LOCATION and USN, without the CACHE-CONTROL, EXT
                        // and SERVER headers of an SSDP response, and its LOCATION is host:port
                        // rather than the URL of a description document.
                        byte[] answer = ("HTTP/1.1 200 OK\r\nST: c4:director\r\nLOCATION: 127.0.0.1:" + port()
                                + "\r\nUSN: uuid:" + home.getDocumentElement().getAttribute("uuid") + "-" + commonName
                                + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, "director-stand-in-ssdp");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    /** Sends an event to every connection that enabled events. */
    public void sendEvent(String name, String body) {
        for (Client client : clients) {
            if (client.events) {
                client.send("<c4soap name=\"" + name + "\">" + body + "</c4soap>");
            }
        }
    }

    public void variableChanged(int deviceId, int variableId, String name, String value) {
        sendEvent("VariableChanged", "<devid>" + deviceId + "</devid><varid>" + variableId + "</varid><name>" + name
                + "</name><value>" + escape(value) + "</value>");
    }

    public void propertyChanged(int deviceId, String name, String value) {
        sendEvent("PropertyChanged", "<devid>" + deviceId + "</devid><name>" + escape(name) + "</name><value>" + escape(value)
                + "</value>");
    }

    /** Breaks every open connection, as a network failure would; the server keeps listening. */
    public void dropConnections() {
        for (Client client : clients) {
            client.close();
        }
    }

    public int connectionCount() {
        return clients.size();
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (ssdp != null) {
            ssdp.close();
        }
        dropConnections();
    }

    public static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The elements named tag under parent, in document order. */
    public static List<Element> elements(Node parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent instanceof Document ? ((Document) parent).getElementsByTagName(tag)
                : ((Element) parent).getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Client client = new Client(server.accept());
                clients.add(client);
                Thread t = new Thread(client::serve, "director-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private String answer(Client client, String message) {
        String name = "", seq = "";
        try {
            Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            name = request.getAttribute("name");
            seq = request.getAttribute("seq");
            Map<String, String> params = new HashMap<String, String>();
            for (Element param : elements(request, "param")) {
                params.put(param.getAttribute("name"), param.getTextContent());
            }
            Function function = functions.get(name);
            if (function == null) {
                throw new IllegalArgumentException("Unknown function " + name);
            }
            return "<c4soap name=\"" + name + "\" seq=\"" + seq + "\" result=\"1\">" + function.answer(client, params, request)
                    + "</c4soap>";
        } catch (Exception e) {
            return "<c4soap name=\"" + name + "\" seq=\"" + seq + "\" result=\"0\"><error>" + escape(String.valueOf(e.getMessage()))
                    + "</error></c4soap>";
        }
    }

    /** One connection from the app. */
    public final class Client {
        final Socket socket;
        volatile boolean events;

        Client(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                int first = in.read();
                if (first > 0 && first != '<') {
                    StringBuilder key = new StringBuilder();
                    for (byte k : in.readNBytes(first)) {
                        key.append(String.format("%02x", k));
                    }
                    linkKeys.add(key.toString());
                    first = in.read();
                }
                for (int b = first; b != -1; b = in.read()) {
                    if (b == 0) {
                        String text = new String(message.toByteArray(), StandardCharsets.UTF_8);
                        message.reset();
                        received.add(text);
                        send(answer(this, text));
                    } else {
                        message.write(b);
                    }
                }
            } catch (IOException e) {
                // connection closed
            }
            close();
        }

        synchronized void send(String message) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(message.getBytes(StandardCharsets.UTF_8));
                out.write(0);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }
}
