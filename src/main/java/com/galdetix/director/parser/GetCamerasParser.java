/*
 * Updates the project's existing WebCam devices from camera elements, then tells each camera's
 * room that it changed. Every element except camera and c4soap captures text. The id element looks
 * up the device and keeps it as the current camera only if it is a WebCam. Each later element is
 * written to that camera as a property named by its tag. Exceptions are caught per tag, so one bad
 * value does not stop the rest.
 */
package com.galdetix.director.parser;

import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.WebCam;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/**
 * Reads the GetCameras answer: &lt;camera&gt; elements, each with its &lt;id&gt; first and then one
 * element a property (url, source, still, stream, control, username, password, presets, pan, zoom,
 * focus), which go to the project's WebCam of that id. Its room hears that the camera changed.
 */
public class GetCamerasParser extends ResponseParser {

    private WebCam camera;

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        // camera and c4soap only hold other elements, so their text is not captured.
        setCaptureText(!tagName.equalsIgnoreCase("camera") && !tagName.equalsIgnoreCase("c4soap"));
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        try {
            if (tagName.equalsIgnoreCase("id")) {
                Device device = _director.getProject().getDeviceById(Integer.parseInt(getText().trim()));
                // An unknown id or a device of another kind gives null, so the following
                // properties are skipped until the next camera's id.
                camera = device instanceof WebCam ? (WebCam) device : null;
            } else if (tagName.equalsIgnoreCase("camera")) {
                if (camera != null) {
                    // The room is found from the camera's own room id, not from the position of
                    // the element in the answer.
                    DirectorRoom room = (DirectorRoom) _director.getProject().getRoomById(camera.getRoomId());
                    if (room != null) {
                        room.deviceUpdated(camera);
                    }
                }
                camera = null;
            } else if (camera != null && !tagName.equalsIgnoreCase("c4soap")) {
                // The tag name is the property key as written; for example, <pan>1</pan> calls
                // setProperty("pan", "1").
                camera.setProperty(tagName, getText());
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        super.endDocument(parser);
        notifyListeners();
    }
}
