/*
 * Models a contact, whose kind and state are read from the Director's variables rather than stored
 * in fields. refresh asks for the variables once, while the dirty flag is set. registerForEvents
 * and unregisterForEvents subscribe to, or drop, STATE events for this device and flip the
 * connected flag. After unregistering, the flag is marked dirty again, so the next refresh fetches
 * fresh values. isOpen both reports and acts: on a motor or relay it sends OPEN or CLOSE.
 */
package com.galdetix.director.device;

import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.RegisterEventListenerCommand;

/**
 * A contact of the project: a sensor (door, window, motion, smoke...) that reports whether it is
 * triggered, or a motor or relay (blinds, garage door, gate...) that can also be opened and
 * closed. Its kind (CONTACT_TYPE, a ContactDeviceType ordinal) and state (STATE, 1 triggered,
 * that is closed, on or detecting) are its variables.
 */
public class DirectorContactDevice extends DirectorDevice implements ContactDevice {

    /**
     * Variable ids under which the Director reports this device's kind, state and latch.
     */
    public static final int CONTACT_TYPE = 1401;
    public static final int STATE = 1402;
    public static final int LATCHED = 1403;

    /** The variables are asked for again on the next refresh. */
    private volatile boolean dirty = true;

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.contactDeviceType;
    }

    @Override
    public ContactDeviceType getContactDeviceType() {
        String type = getVariableValue(CONTACT_TYPE);
        ContactDeviceType[] types = ContactDeviceType.values();
        try {
            // A missing variable makes trim throw, and the catch below turns that into
            // unknownContactType. "3" picks the fourth constant; "-1", "99" or "abc" all give
            // unknownContactType.
            int ordinal = Integer.parseInt(type.trim());
            return ordinal >= 0 && ordinal < types.length ? types[ordinal] : ContactDeviceType.unknownContactType;
        } catch (RuntimeException e) {
            return ContactDeviceType.unknownContactType;
        }
    }

    /** Motors and relays take commands; sensors only report. */
    private boolean isMotor() {
        switch (getContactDeviceType()) {
        case relayContactType:
        case doorLockContactType:
        case garageDoorContactType:
        case drapesContactType:
        case drivewayHeaterContactType:
        case gateContactType:
        case fanContactType:
        case fountainContactType:
        case fireplaceContactType:
        case liftContactType:
        case screenContactType:
        case pumpContactType:
        case radiantFloorContactType:
        case sprinklerContactType:
        case blindsContactType:
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean isTriggered() {
        // Only the exact string "1" counts, so a missing value or any other text reads as not
        // triggered.
        return "1".equals(getVariableValue(STATE));
    }

    @Override
    public boolean isLatched() {
        return "1".equals(getVariableValue(LATCHED));
    }

    /**
     * The list calls this when the device is tapped: a motor is told to open when it is closed and
     * to close when it is open. Returns whether the device was open.
     */
    @Override
    public boolean isOpen() {
        // An untriggered contact counts as open, so a closed motor (STATE "1") is sent OPEN and an
        // open one is sent CLOSE. Sensors are only reported on.
        boolean open = !isTriggered();
        if (isMotor()) {
            sendCommand(open ? "CLOSE" : "OPEN");
        }
        return open;
    }

    /** Asks for the variables when they are not known yet; events keep them after that. */
    @Override
    public void refresh() {
        // dirty is cleared only when the request was actually sent, so a failed send is retried on
        // the next refresh.
        if (dirty && requestVariables()) {
            dirty = false;
        }
    }

    @Override
    public void registerForEvents() {
        send(CommandFactory.RegisterEventListenerProvider.get());
        connect();
    }

    @Override
    public void unregisterForEvents() {
        send(CommandFactory.UnregisterEventListenerProvider.get());
        disconnect();
        // While no events arrive, the stored variables can go stale, so the next refresh must ask
        // for them again.
        dirty = true;
    }

    /**
     * Both registering and unregistering go through here. The subscription covers only the STATE
     * variable of this device. Without a Director nothing is sent, but the connected flag still
     * changes.
     */
    private void send(RegisterEventListenerCommand command) {
        command.setDeviceId(id);
        command.setEventId(STATE);
        if (_director != null) {
            _director.sendCommand(command);
        }
    }
}
