/*
 * Keeps a light's level, dimmer flag and ramp times as fields, parsed from variables that the
 * Director reports by name. initialize asks for the variables once. toggle and setLevel only send
 * requests, so getLevel changes only when the answering variable comes back through
 * handleVariableUpdate. That override parses the known names, then passes every variable on to the
 * base class, which stores it and tells the listener.
 */
package com.galdetix.director.device;

import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.Variable;

/**
 * A light of the project: a dimmer or a switch. Its state arrives as variables: LIGHT_LEVEL
 * (0 to 100), IS_DIMMER (1 for a dimmer) and RAMP_UP_TIME / RAMP_DOWN_TIME (milliseconds). Its
 * commands only ask the Director; the level changes when the Director's event comes back.
 */
public class Light extends DirectorDevice {

    public static final String LIGHT_LEVEL = "LIGHT_LEVEL";
    public static final String IS_DIMMER = "IS_DIMMER";
    public static final String RAMP_UP_TIME = "RAMP_UP_TIME";
    public static final String RAMP_DOWN_TIME = "RAMP_DOWN_TIME";

    /** -1 until the Director reports the level. */
    private int level = -1;
    /**
     * Also -1 until a second level has been reported; the first report moves the initial -1 here.
     */
    private int previousLevel = -1;
    private boolean dimmer;
    private int rampUpTime;
    private int rampDownTime;

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.lightDeviceType;
    }

    public boolean isDimmer() {
        return dimmer;
    }

    public int getLevel() {
        return level;
    }

    /** The level before the last change, which tells a ramp up from a ramp down. */
    public int getPreviousLevel() {
        return previousLevel;
    }

    public boolean isOn() {
        return level > 0;
    }

    public int getRampUpTime() {
        return rampUpTime;
    }

    public int getRampDownTime() {
        return rampDownTime;
    }

    /** Asks for the light's state once, when it first appears. */
    @Override
    public void initialize() {
        super.initialize();
        // Fetches the light's state as soon as it first appears, so needsRefresh turns false once
        // the level is in.
        refresh();
    }

    /** Whether the light's state is still unknown. */
    public boolean needsRefresh() {
        // Only the level is checked; dimmer and ramp flags may still be at their defaults when
        // this is false.
        return level < 0;
    }

    /** Asks the Director for the light's variables. */
    @Override
    public void refresh() {
        requestVariables();
    }

    /** Off when on, on when off. */
    public void toggle() {
        // Decides from the last reported level: a level of 0, or the initial -1, counts as off and
        // sends ON.
        sendDeviceCommand(isOn() ? "OFF" : "ON", true, true, "");
    }

    public void setLevel(int level) {
        // The level is sent as an INT param and is not clamped here; the Director's answer sets
        // the new level.
        sendDeviceCommand("SET_LEVEL", true, true, SendToDeviceCommand.deviceParam("LEVEL", "INT", level));
    }

    @Override
    public void handleVariableUpdate(Variable var, boolean batchOperationInProgress) {
        String value = var.getValue();
        if (LIGHT_LEVEL.equals(var.getName())) {
            // With level 40 and a report of "75", previousLevel becomes 40 and level becomes 75.
            previousLevel = level;
            level = Integer.parseInt(value.trim());
        } else if (IS_DIMMER.equals(var.getName())) {
            dimmer = "1".equals(value.trim());
        } else if (RAMP_UP_TIME.equals(var.getName())) {
            rampUpTime = Integer.parseInt(value.trim());
        } else if (RAMP_DOWN_TIME.equals(var.getName())) {
            rampDownTime = Integer.parseInt(value.trim());
        }
        // Called after parsing, so the listener sees the updated fields.
        super.handleVariableUpdate(var, batchOperationInProgress);
    }
}
