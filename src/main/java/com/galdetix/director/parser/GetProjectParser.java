package com.galdetix.director.parser;

import com.galdetix.director.data.CustomButton;
import com.galdetix.director.data.CustomButtonScreen;
import com.galdetix.director.data.DirectorBuilding;
import com.galdetix.director.data.DirectorFloor;
import com.galdetix.director.data.DirectorLocation;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.data.DirectorSite;
import com.galdetix.director.device.CableBox;
import com.galdetix.director.device.Control4Navigator;
import com.galdetix.director.device.CDPlayer;
import com.galdetix.director.device.DVDPlayer;
import com.galdetix.director.device.DirectorContactDevice;
import com.galdetix.director.device.DirectorDigitalAudio;
import com.galdetix.director.device.DirectorDevice;
import com.galdetix.director.device.Light;
import com.galdetix.director.device.LightingSceneAgentV2;
import com.galdetix.director.device.MediaPlayer;
import com.galdetix.director.device.NowPlayingDevice;
import com.galdetix.director.device.PoolControl;
import com.galdetix.director.device.SecuritySystem;
import com.galdetix.director.device.SatelliteTV;
import com.galdetix.director.device.Receiver;
import com.galdetix.director.device.TV;
import com.galdetix.director.device.Thermostat;
import com.galdetix.director.device.Tuner;
import com.galdetix.director.device.VCR;
import com.galdetix.director.device.WakeupControls;
import com.galdetix.director.device.WebCam;
import com.galdetix.director.device.XMTuner;
import com.galdetix.director.device.ZonesDevice;
import com.galdetix.director.device.iPod;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Reads the project answer into the Director's project:
 * &lt;project name="" mediaurl=""&gt; holding site, building, floor and room elements, each with
 * id and name, nested in that order, and in each room its &lt;device id="" name="" type=""/&gt; and
 * its custom button screens, &lt;buttonscreen id="" name=""&gt; holding &lt;button id="" name=""/&gt;.
 */
public class GetProjectParser extends ResponseParser {

    /** The device classes by the Director's type name; other types are plain devices. */
    static final HashMap<String, Class<? extends DirectorDevice>> DEVICE_TYPES = new HashMap<String, Class<? extends DirectorDevice>>();

    static {
        DEVICE_TYPES.put("light", Light.class);
        DEVICE_TYPES.put("thermostat", Thermostat.class);
        DEVICE_TYPES.put("wakeup", WakeupControls.class);
        DEVICE_TYPES.put("pool", PoolControl.class);
        DEVICE_TYPES.put("securitysystem", SecuritySystem.class);
        DEVICE_TYPES.put("contact", DirectorContactDevice.class);
        DEVICE_TYPES.put("cablebox", CableBox.class);
        DEVICE_TYPES.put("satellite", SatelliteTV.class);
        DEVICE_TYPES.put("dvd", DVDPlayer.class);
        DEVICE_TYPES.put("cd", CDPlayer.class);
        DEVICE_TYPES.put("mediaplayer", MediaPlayer.class);
        DEVICE_TYPES.put("webcam", WebCam.class);
        DEVICE_TYPES.put("tv", TV.class);
        DEVICE_TYPES.put("vcr", VCR.class);
        DEVICE_TYPES.put("tuner", Tuner.class);
        DEVICE_TYPES.put("xmtuner", XMTuner.class);
        DEVICE_TYPES.put("receiver", Receiver.class);
        DEVICE_TYPES.put("digitalaudio", DirectorDigitalAudio.class);
        DEVICE_TYPES.put("ipod", iPod.class);
        DEVICE_TYPES.put("nowplaying", NowPlayingDevice.class);
        DEVICE_TYPES.put("zones", ZonesDevice.class);
        DEVICE_TYPES.put("navigator", Control4Navigator.class);
        DEVICE_TYPES.put("lightingscenes", LightingSceneAgentV2.class);
    }

    private final ArrayDeque<DirectorLocation> parents = new ArrayDeque<DirectorLocation>();
    private DirectorProject project;
    private CustomButtonScreen buttonScreen;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        parents.clear();
        project = _director.getProject();
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        String name = parser.getAttributeValue(null, "name");
        String id = parser.getAttributeValue(null, "id");
        int parentId = parents.isEmpty() ? 0 : parents.peek().getId();
        DirectorLocation location = null;
        if (tagName.equalsIgnoreCase("project")) {
            project.setProjectName(name);
            String mediaUrl = parser.getAttributeValue(null, "mediaurl");
            if (mediaUrl != null) {
                _director.setBaseUrl(mediaUrl);
            }
        } else if (tagName.equalsIgnoreCase("site")) {
            location = new DirectorSite(Integer.parseInt(id), name);
        } else if (tagName.equalsIgnoreCase("building")) {
            location = new DirectorBuilding(Integer.parseInt(id), name, parentId);
        } else if (tagName.equalsIgnoreCase("floor")) {
            location = new DirectorFloor(Integer.parseInt(id), name, parentId);
        } else if (tagName.equalsIgnoreCase("room")) {
            location = project.createRoom(Integer.parseInt(id), name, parentId);
        } else if (tagName.equalsIgnoreCase("device")) {
            Class<? extends DirectorDevice> type = DEVICE_TYPES.get(parser.getAttributeValue(null, "type"));
            project.addDevice(type != null ? type : DirectorDevice.class, Integer.parseInt(id), name, parentId);
        } else if (tagName.equalsIgnoreCase("buttonscreen")) {
            buttonScreen = new CustomButtonScreen(Integer.parseInt(id), parentId, name);
            project.addButtonScreen(buttonScreen);
        } else if (tagName.equalsIgnoreCase("button") && buttonScreen != null) {
            buttonScreen.addButton(new CustomButton(_director, buttonScreen.getId(), Integer.parseInt(id), name));
        }
        if (location != null) {
            project.addLocation(location);
            parents.push(location);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (tagName.equalsIgnoreCase("site") || tagName.equalsIgnoreCase("building") || tagName.equalsIgnoreCase("floor")
                || tagName.equalsIgnoreCase("room")) {
            parents.pop();
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        project.setLoaded(true);
        super.endDocument(parser);
        notifyListeners();
    }
}
