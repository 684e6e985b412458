package com.galdetix.director.parser;

import com.galdetix.director.command.GetDeviceStateCommand;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.Variable;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads a device's state: &lt;variable id="" name=""&gt;value&lt;/variable&gt; and
 * &lt;property name=""&gt;text&lt;/property&gt;. The device takes the properties, then the
 * variables as one batch, and its room's listeners hear of it.
 */
public class GetDeviceStateParser extends ResponseParser {

    private final ArrayList<Variable> variables = new ArrayList<Variable>();
    private Variable variable;
    private String property;
    private DirectorDevice device;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        Device d = _director.getProject().getDeviceById(((GetDeviceStateCommand) command).getDeviceId());
        device = d instanceof DirectorDevice ? (DirectorDevice) d : null;
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("variable")) {
            variable = new Variable();
            variable.setDeviceId(((GetDeviceStateCommand) command).getDeviceId());
            variable.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
            variable.setName(parser.getAttributeValue(null, "name"));
            setCaptureText(true);
        } else if (tagName.equalsIgnoreCase("property")) {
            property = parser.getAttributeValue(null, "name");
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (tagName.equalsIgnoreCase("variable")) {
            variable.setValue(getText());
            variables.add(variable);
        } else if (tagName.equalsIgnoreCase("property") && device != null) {
            device.handleProperty(property, getText());
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        if (device != null) {
            for (int i = 0; i < variables.size(); i++) {
                device.handleVariableUpdate(variables.get(i), i < variables.size() - 1);
            }
            if (_director.getProject().getRoomById(device.getRoomId()) instanceof DirectorRoom) {
                ((DirectorRoom) _director.getProject().getRoomById(device.getRoomId())).deviceUpdated(device);
            }
        }
        super.endDocument(parser);
        notifyListeners();
    }
}
