/*
 * Collects variable elements, each with id and name attributes and its value as text, into a list.
 * At the end of the document the list goes to the project's device whose id the
 * GetVariablesCommand holds. A DirectorDevice gets every variable with a flag that is true for all
 * but the last, so its listener hears of the batch once. If no such device takes them, a room with
 * that id gets each variable in turn. Listeners are notified either way.
 */
package com.galdetix.director.parser;

import com.galdetix.director.command.GetVariablesCommand;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.Variable;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.DirectorDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads a GetVariables answer and hands its variables to the device, as one batch: the device's
 * listener hears of it once, at the end. A room's variables go to the room.
 */
public class GetVariablesParser extends ResponseParser {

    /**
     * Created once and cleared in every startDocument, so each answer starts empty.
     */
    private final ArrayList<Variable> variables = new ArrayList<Variable>();
    private Variable current;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        variables.clear();
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("variable")) {
            current = new Variable();
            // The id attribute must be numeric, or startTag throws.
            current.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
            current.setName(parser.getAttributeValue(null, "name"));
            // The value is the element's text, read when the element closes.
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (tagName.equalsIgnoreCase("variable") && current != null) {
            current.setValue(getText());
            variables.add(current);
            current = null;
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        super.endDocument(parser);
        DirectorProject project = _director.getProject();
        // The command's one id is tried as a device id and then, below, as a room id.
        Device device = project.getDeviceById(((GetVariablesCommand) command).getDeviceId());
        // A device with an empty list falls through to the room check, whose loop then does
        // nothing.
        if (device instanceof DirectorDevice && !variables.isEmpty()) {
            // The flag is true for every variable but the last; for example, three variables give
            // true, true, false.
            for (int i = 0; i < variables.size(); i++) {
                Variable variable = variables.get(i);
                // Each variable is stamped with the device's id before it is handed over.
                variable.setDeviceId(device.getDeviceId());
                ((DirectorDevice) device).handleVariableUpdate(variable, i < variables.size() - 1);
            }
        } else if (project.getRoomById(((GetVariablesCommand) command).getDeviceId()) instanceof DirectorRoom) {
            // Each room variable is stamped with the room id and handed over singly, with no batch
            // flag.
            DirectorRoom room = (DirectorRoom) project.getRoomById(((GetVariablesCommand) command).getDeviceId());
            for (Variable variable : variables) {
                variable.setDeviceId(room.getId());
                room.handleVariableUpdate(variable);
            }
        }
        // Listeners are notified even when neither a device nor a room matched the id.
        notifyListeners();
    }
}
