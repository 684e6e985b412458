/*
 * Stand-in for the home's IP cameras: a plain HTTP server on 127.0.0.1 (a free port) serving each
 * webcam device of the Director stand-in's data (director-home.xml), under the device's path:
 *   {path}{still}    a JPEG still this stand-in draws (a small picture whose colour changes each time)
 *   {path}{stream}   an MJPEG stream: multipart/x-mixed-replace, boundary "frame", one such still
 *                    every 100 ms, each part with Content-Type and Content-Length
 *   {path}{control}  pan, zoom, focus and preset calls (the query, e.g. zoom=in), answered 200
 *   {path}           the camera's page (text/html)
 * A device with a user attribute asks for HTTP basic auth with its user and password (401
 * otherwise). Every request is recorded (requests()) with its basic-auth user and link-key header.
 * failStreams(true) answers stream requests 503.
 * Starting it fills each webcam device's url attribute: http://127.0.0.1:{port}{path}.
 *
 * install() gives the Director stand-in its GetCameras function: param room (the room's webcam
 * devices) or device (that one) answers <camera><id/> and one element per property: url, source,
 * still, stream, control, username, password, presets, pan, zoom, focus (those the device has).
 */
package stubs.director;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CameraStandIn implements Closeable {

    private static final String[][] PROPERTIES = {{"url", "url"}, {"source", "source"}, {"still", "still"},
            {"stream", "stream"}, {"control", "control"}, {"user", "username"}, {"password", "password"},
            {"presets", "presets"}, {"pan", "pan"}, {"zoom", "zoom"}, {"focus", "focus"}};

    /** One request a camera received. */
    public static final class Request {
        public final String camera, path, query, user, linkKey;

        Request(String camera, String path, String query, String user, String linkKey) {
            this.camera = camera;
            this.path = path;
            this.query = query;
            this.user = user;
            this.linkKey = linkKey;
        }

        @Override
        public String toString() {
            return camera + " " + path + (query != null ? "?" + query : "");
        }
    }

    private final DirectorStandIn standIn;
    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private volatile boolean failStreams;
    private volatile boolean closed;

    /** Gives the Director stand-in its GetCameras function. */
    public static void install(DirectorStandIn standIn) {
        standIn.addFunction("GetCameras", (client, params, request) -> {
            List<Element> cameras = new ArrayList<Element>();
            if (params.containsKey("device")) {
                cameras.add(standIn.byId("device", params.get("device")));
            } else {
                for (Element device : DirectorStandIn.elements(standIn.byId("room", params.get("room")), "device")) {
                    if (device.getAttribute("type").equals("webcam")) {
                        cameras.add(device);
                    }
                }
            }
            StringBuilder answer = new StringBuilder();
            for (Element camera : cameras) {
                answer.append("<camera><id>").append(camera.getAttribute("id")).append("</id>");
                for (String[] property : PROPERTIES) {
                    if (camera.hasAttribute(property[0])) {
                        answer.append("<").append(property[1]).append(">").append(DirectorStandIn.escape(camera.getAttribute(property[0])))
                                .append("</").append(property[1]).append(">");
                    }
                }
                answer.append("</camera>");
            }
            return answer.toString();
        });
    }

    /** Serves the cameras of the stand-in's data on a free port of 127.0.0.1. */
    public CameraStandIn(DirectorStandIn standIn) throws IOException {
        this.standIn = standIn;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "camera-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        for (Element camera : cameras()) {
            camera.setAttribute("url", "http://127.0.0.1:" + port() + camera.getAttribute("path"));
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Request> requests() {
        return requests;
    }

    public void failStreams(boolean fail) {
        failStreams = fail;
    }

    @Override
    public void close() {
        closed = true;
        server.stop(0);
    }

    private List<Element> cameras() {
        List<Element> cameras = new ArrayList<Element>();
        for (Element device : DirectorStandIn.elements(standIn.home(), "device")) {
            if (device.getAttribute("type").equals("webcam")) {
                cameras.add(device);
            }
        }
        return cameras;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Element camera = null;
        for (Element candidate : cameras()) {
            if (path.startsWith(candidate.getAttribute("path"))) {
                camera = candidate;
            }
        }
        if (camera == null) {
            answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String user = null;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            user = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        }
        String file = path.substring(camera.getAttribute("path").length());
        requests.add(new Request(camera.getAttribute("name"), file, exchange.getRequestURI().getRawQuery(),
                user == null ? null : user.substring(0, user.indexOf(':')), exchange.getRequestHeaders().getFirst("link-key")));
        if (camera.hasAttribute("user") && !(camera.getAttribute("user") + ":" + camera.getAttribute("password")).equals(user)) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
            answer(exchange, 401, "text/plain", new byte[0]);
        } else if (file.equals(camera.getAttribute("still"))) {
            answer(exchange, 200, "image/jpeg", frame());
        } else if (file.equals(camera.getAttribute("stream"))) {
            stream(exchange);
        } else if (file.equals(camera.getAttribute("control"))) {
            // Any control query gets OK and moves nothing, unlike a real pan-tilt-zoom camera;
            // only requests() shows that the call was made.
            answer(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.US_ASCII));
        } else if (file.isEmpty()) {
            answer(exchange, 200, "text/html", ("<html><body><img src=\"" + camera.getAttribute("still") + "\"></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void stream(HttpExchange exchange) throws IOException {
        if (failStreams) {
            answer(exchange, 503, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        try {
            while (!closed && !failStreams) {
                byte[] jpeg = frame();
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the stream
        }
        exchange.close();
    }

    /** A 64x48 JPEG of one colour, another each time. */
    public static byte[] frame() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(FRAME_HUES.getAndAdd(7) % 100 / 100f, 0.8f, 0.9f));
        graphics.fillRect(0, 0, 64, 48);
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private static final AtomicInteger FRAME_HUES = new AtomicInteger();

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
