/*
 * Models a security panel. State and the panel's texts are read straight from the stored
 * variables. The two button lists are parsed from XML whenever their variable arrives, and each
 * parse replaces the whole list. initialize asks for all variables once. Pressing a button sends a
 * KEY_PRESS with its id; any result shows up later as changed variables through
 * handleVariableUpdate. Buttons are inner objects, so each one sends through the panel that parsed
 * it.
 */
package com.galdetix.director.device;

import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.Variable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * A security panel: its state (DISARMED, AWAY, HOME, ALARM), the text its display shows, its
 * trouble text, and its buttons: the keypad (digits and the arming keys, each at a grid position)
 * and the other buttons. The buttons are lists of
 * &lt;button id="" label="" position="" span=""/&gt; in two variables; pressing one sends its id to
 * the panel, which answers by changing its variables.
 */
public class SecuritySystem extends DirectorDevice {

    /**
     * Variable ids for the panel's state, texts and the two button lists.
     */
    public static final int STATE = 1201;
    public static final int DISPLAY_TEXT = 1202;
    public static final int TROUBLE_TEXT = 1203;
    public static final int KEYPAD_BUTTONS = 1204;
    public static final int OTHER_BUTTONS = 1205;

    /**
     * Replaced, never edited, on each update of its variable, so an index taken before an update
     * may no longer match.
     */
    private ArrayList<SecuritySystemButton> keypadButtons = new ArrayList<SecuritySystemButton>();
    private ArrayList<SecuritySystemButton> otherButtons = new ArrayList<SecuritySystemButton>();

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.securitySystemDeviceType;
    }

    @Override
    public void initialize() {
        super.initialize();
        refresh();
    }

    @Override
    public void refresh() {
        requestVariables();
    }

    @Override
    public void handleVariableUpdate(Variable var, boolean batchOperationInProgress) {
        // Other variable ids are only stored by the base class.
        if (var.getId() == KEYPAD_BUTTONS) {
            keypadButtons = readButtons(var.getValue());
        } else if (var.getId() == OTHER_BUTTONS) {
            otherButtons = readButtons(var.getValue());
        }
        // The lists are rebuilt before the base class stores the variable and tells the listener.
        super.handleVariableUpdate(var, batchOperationInProgress);
    }

    private ArrayList<SecuritySystemButton> readButtons(String xml) {
        ArrayList<SecuritySystemButton> buttons = new ArrayList<SecuritySystemButton>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null value is parsed as empty text, which gives an empty list.
            parser.setInput(new StringReader(xml != null ? xml : ""));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The tag name is matched case-insensitively, and other tags are skipped.
                if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("button")) {
                    String span = parser.getAttributeValue(null, "span");
                    // A button with no span takes 1 tile, and a missing id, label or position
                    // stays null.
                    buttons.add(new SecuritySystemButton(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "label"),
                            parser.getAttributeValue(null, "position"), span != null ? Integer.parseInt(span) : 1));
                }
            }
        } catch (Exception e) {
            // Any parse error, including a span that is not a number, is logged, and the buttons
            // read before it are still returned.
            Ln.e(e);
        }
        return buttons;
    }

    public String getCurrentState() {
        return getVariableValue(STATE);
    }

    public String getDisplayText() {
        return getVariableValue(DISPLAY_TEXT);
    }

    public String getTroubleText() {
        return getVariableValue(TROUBLE_TEXT);
    }

    public int getKeypadButtonCount() {
        return keypadButtons.size();
    }

    public SecuritySystemButton getKeypadButton(int index) {
        // Index runs from 0 to getKeypadButtonCount() - 1; outside that range, get throws.
        return keypadButtons.get(index);
    }

    public int getOtherButtonCount() {
        return otherButtons.size();
    }

    public SecuritySystemButton getOtherButton(int index) {
        return otherButtons.get(index);
    }

    /**
     * A button of the panel. Its position is a row letter and a column digit ("B2"); a keypad
     * button may span two tiles.
     */
    public class SecuritySystemButton {
        private final String id;
        private final String label;
        private final String position;
        private final int tileSpan;

        /**
         * Only readButtons creates buttons, one per button tag.
         */
        SecuritySystemButton(String id, String label, String position, int tileSpan) {
            this.id = id;
            this.label = label;
            this.position = position;
            this.tileSpan = tileSpan;
        }

        public String getLabel() {
            return label;
        }

        public String getPosition() {
            return position;
        }

        public int getTileSpan() {
            return tileSpan;
        }

        /** Sends the button to the panel. */
        public void press() {
            // Sent synchronously and retried on failure, with the button's id as a STRING param,
            // through the enclosing panel.
            sendDeviceCommand("KEY_PRESS", false, true, SendToDeviceCommand.deviceParam("KEY", "STRING", id));
        }

        @Override
        public String toString() {
            return label + " at " + position;
        }
    }
}
