/*
 * Holds an IP camera's properties, which setProperty fills one by one after initialize asks the
 * Director for them, and derives the still, stream and control addresses from them. Preset, zoom,
 * focus and pan become a query on the control path. control asks the ConnectionBroker for an
 * address for the camera's host and port and takes the answer on the main thread. It then sends
 * the HTTP request on the Director's background runner, so the network call never runs on the main
 * thread. Until the properties arrive, the camera counts as an HTML one and every derived address
 * is null.
 */
package com.galdetix.director.device;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Base64;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetCamerasCommand;
import com.google.inject.Inject;

import java.net.HttpURLConnection;
import java.net.URL;

import net.brimeza.AuthUtils;

import roboguice.util.Ln;

/**
 * An IP camera of a room. The Director's GetCameras answer gives its web address, its source (JPEG
 * stills, JPEG stills with an MJPEG stream, or an HTML page), the still and stream paths under that
 * address, the user name and password, its presets and whether it pans, zooms and focuses.
 * Pan, zoom, focus and presets are HTTP requests to the camera's control path, sent to the address
 * the ConnectionBroker gives for the camera (the camera itself at home, the invite's away).
 */
public class WebCam extends DirectorDevice {

    public enum Source {
        JPEG, MJPEG, HTML
    }

    @Inject
    ConnectionBroker connectionBroker;

    private String url;
    /**
     * HTML until a source property arrives, so until then isJpegCamera is false and getStreamUrl
     * is null.
     */
    private Source source = Source.HTML;
    private String stillPath;
    private String streamPath;
    private String controlPath;
    private String username;
    private String password;
    private int presetCount;
    private boolean pan;
    private boolean zoom;
    private boolean focus;
    /**
     * Set by setViewSize and sent with each pan; both are 0 until it is called.
     */
    private int viewWidth;
    private int viewHeight;

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.webCamDeviceType;
    }

    /** Asks the Director for this camera's properties once it is known to a room. */
    @Override
    public void initialize() {
        super.initialize();
        GetCamerasCommand command = CommandFactory.GetCamerasProvider.get();
        command.setDeviceId(id);
        // Without a Director the command is built but never sent, and the properties stay unset.
        if (_director != null) {
            _director.sendCommand(command);
        }
    }

    /** Takes one property of the GetCameras answer. */
    public void setProperty(String property, String value) {
        // Property names match case-insensitively and unknown names are ignored; the flags are
        // true only for exactly "1".
        if (property.equalsIgnoreCase("url")) {
            url = value;
        } else if (property.equalsIgnoreCase("source")) {
            source = Source.valueOf(value.toUpperCase());
        } else if (property.equalsIgnoreCase("still")) {
            stillPath = value;
        } else if (property.equalsIgnoreCase("stream")) {
            streamPath = value;
        } else if (property.equalsIgnoreCase("control")) {
            controlPath = value;
        } else if (property.equalsIgnoreCase("username")) {
            username = value;
        } else if (property.equalsIgnoreCase("password")) {
            password = value;
        } else if (property.equalsIgnoreCase("presets")) {
            presetCount = Integer.parseInt(value);
        } else if (property.equalsIgnoreCase("pan")) {
            pan = "1".equals(value);
        } else if (property.equalsIgnoreCase("zoom")) {
            zoom = "1".equals(value);
        } else if (property.equalsIgnoreCase("focus")) {
            focus = "1".equals(value);
        }
    }

    /** The camera's web address: its page for an HTML camera. */
    public String getUrl() {
        return url;
    }

    /** JPEG stills, with or without an MJPEG stream. */
    public boolean isJpegCamera() {
        // MJPEG cameras also serve stills, so both the JPEG and MJPEG sources count.
        return source != Source.HTML;
    }

    /** An HTML camera whose address is itself a JPEG image. */
    public boolean isImageUrl() {
        // Lower-cased first, so ".JPG" matches too; a null url gives false.
        String path = url == null ? "" : url.toLowerCase();
        return !isJpegCamera() && (path.endsWith(".jpg") || path.endsWith(".jpeg"));
    }

    /** The address of one still, or null. */
    public String getImageUrl() {
        return resolve(stillPath);
    }

    /** The address of the MJPEG stream, or null when the camera has none. */
    public String getStreamUrl() {
        // Only an MJPEG source has a stream; a JPEG source gives null even when a stream path is
        // set.
        return source == Source.MJPEG ? resolve(streamPath) : null;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getPresetCount() {
        return presetCount;
    }

    public boolean canPan() {
        return pan;
    }

    public boolean canZoom() {
        return zoom;
    }

    public boolean canFocus() {
        return focus;
    }

    /** The size the camera's picture is shown at; pan points are given in it. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void gotoPreset(int preset) {
        control("preset=" + preset);
    }

    public void zoom(boolean in) {
        control("zoom=" + (in ? "in" : "out"));
    }

    public void focus(boolean far) {
        control("focus=" + (far ? "far" : "near"));
    }

    public void autoFocus() {
        control("focus=auto");
    }

    /** Pans towards a point of the view, whose bounds are given. */
    public void pan(Point point, Rect bounds) {
        // The point is taken relative to the bounds' top-left corner: a touch at (150, 90) in
        // bounds starting at (50, 40) sends pan=100,50, followed by the view size set earlier.
        control("pan=" + (point.x - bounds.left) + "," + (point.y - bounds.top) + "&view=" + viewWidth + "," + viewHeight);
    }

    private String resolve(String path) {
        if (url == null || path == null) {
            return null;
        }
        try {
            // Resolves by URL rules: a relative path such as still.jpg replaces the last segment
            // of the base path, and one starting with "/" replaces the whole path. A malformed
            // address is logged and gives null.
            return new URL(new URL(url), path).toString();
        } catch (Exception e) {
            Ln.e(e);
            return null;
        }
    }

    /** Sends one control request to the camera through the address the broker gives for it. */
    private void control(final String query) {
        // With no control path, or no url yet, the action is dropped without a word.
        final String address = resolve(controlPath);
        if (address == null) {
            return;
        }
        try {
            // Kept whole because sendControl reuses its protocol and its file (path and query) and
            // swaps only the host and port.
            final URL camera = new URL(address + "?" + query);
            // The camera's own host and port go to the broker; getPort is -1 when the address
            // names no port.
            connectionBroker.requestAddress(camera.getHost(), camera.getPort(), ConnectionBroker.TYPE_IPCAMERA,
                    new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        protected void onReceiveResult(int resultCode, final Bundle data) {
                            // Only result code 200 sends anything; the HTTP request itself is
                            // moved off the main thread.
                            if (resultCode == 200) {
                                _director.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendControl(camera, data);
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    private void sendControl(URL camera, Bundle address) {
        try {
            // Host and port come from the broker's bundle, so the request goes where the broker
            // points rather than to the host in the camera's address.
            URL target = new URL(camera.getProtocol(), address.getString(ConnectionBroker.REMOTE_HOST),
                    address.getInt(ConnectionBroker.REMOTE_PORT), camera.getFile());
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            if (username != null && username.length() > 0) {
                // Basic authentication is added only when a user name is set; NO_WRAP keeps the
                // encoded credentials on one line, as a header value needs.
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
            }
            String linkKey = address.getString(ConnectionBroker.LINK_KEY);
            if (linkKey != null) {
                // When the broker gives a link key, it is converted with AuthUtils.hexToBytes and
                // sent Base64-encoded in the link-key header.
                connection.setRequestProperty("link-key", Base64.encodeToString(AuthUtils.hexToBytes(linkKey), Base64.NO_WRAP));
            }
            // getResponseCode is what sends the request and waits for the answer; the code is only
            // logged, and a failure is logged, not reported.
            Ln.d("Camera %s: %s answered %d", name, camera.getQuery(), connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
