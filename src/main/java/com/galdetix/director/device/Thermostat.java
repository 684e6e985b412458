/*
 * Exposes a thermostat's state, read from the device's variables by numeric id, and sends changes
 * as device commands. Numbers are parsed leniently (missing or malformed reads as 0), and the
 * lists of offered modes come from comma-separated values. Every setter first drops a no-op or
 * out-of-range request. It then writes the new value into the local variable map through setLocal,
 * and only then sends the command, so getters return the change before the variable's event
 * replaces it with the confirmed value. Until the scale variable arrives, setpoints are clamped to
 * the Fahrenheit limits.
 */
package com.galdetix.director.device;

import android.app.Application;

import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.Variable;
import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * A thermostat: the current temperature and its scale, the HVAC mode (0 off, 1 heat, 2 cool,
 * 3 auto), a heat setpoint (setpoint one) and a cool setpoint (setpoint two), the fan mode and the
 * set (hold) mode, each with the list of modes the thermostat offers. Its state comes from its
 * variables; a change is sent to the Director, shown at once, and confirmed by the variable's
 * event.
 */
public class Thermostat extends DirectorDevice {

    /**
     * Variable ids of the thermostat's state, used by getVariableValue and setLocal; each *_MODES
     * id holds the comma-separated list of the modes offered.
     */
    public static final int TEMPERATURE = 1101;
    public static final int SCALE = 1102;
    public static final int HVAC_MODE = 1103;
    public static final int HVAC_MODES = 1104;
    public static final int HEAT_SETPOINT = 1105;
    public static final int COOL_SETPOINT = 1106;
    public static final int FAN_MODE = 1107;
    public static final int FAN_MODES = 1108;
    public static final int HOLD_MODE = 1109;
    public static final int HOLD_MODES = 1110;

    /** HVAC mode names by mode number. */
    static final String[] MODE_NAMES = { "Off", "Heat", "Cool", "Auto" };

    /** Setpoint limits: Fahrenheit, then Celsius. */
    static final int MIN_FAHRENHEIT = 40;
    static final int MAX_FAHRENHEIT = 99;
    static final int MIN_CELSIUS = 5;
    static final int MAX_CELSIUS = 37;

    @Inject
    private Application _context;

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.thermostatDeviceType;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Every getter reads only the variable map, so the variables are asked for as soon as the
        // device is initialized.
        refresh();
    }

    @Override
    public void refresh() {
        requestVariables();
    }

    /**
     * " 68 " reads as 68, while "68.5", a missing value or any other non-integer reads as 0, so
     * getters return 0 before the variables arrive.
     */
    private int intValue(int variableId) {
        String value = getVariableValue(variableId);
        try {
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Splits on commas and trims each item, e.g. "Auto, On" gives [Auto, On]; a missing or blank
     * value gives an empty list, which hasFanModes and hasSetModes read as no modes.
     */
    private ArrayList<String> listValue(int variableId) {
        String value = getVariableValue(variableId);
        ArrayList<String> list = new ArrayList<String>();
        if (value != null && value.trim().length() > 0) {
            for (String item : value.split(",")) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** Takes the value as if its event had come, so the screen shows it at once. */
    private void setLocal(int variableId, String value) {
        // A fresh Variable replaces the map entry under the same id, so getVariableValue returns
        // the new value until the device's variable event replaces it again.
        Variable variable = new Variable();
        variable.setId(variableId);
        variable.setDeviceId(id);
        variable.setValue(value);
        variables.put(variableId, variable);
    }

    public int getCurrentTemperature() {
        return intValue(TEMPERATURE);
    }

    public int getTemperature() {
        return getCurrentTemperature();
    }

    /** "FAHRENHEIT" or "CELSIUS"; null until known. */
    public String getTemperatureScale() {
        return getVariableValue(SCALE);
    }

    boolean isCelsius() {
        // Any scale other than CELSIUS, including null before the scale variable arrives, counts
        // as Fahrenheit for the setpoint limits.
        return "CELSIUS".equalsIgnoreCase(getTemperatureScale());
    }

    /** 0 off, 1 heat, 2 cool, 3 auto; -1 when unknown. */
    public int getHvacMode() {
        String mode = getVariableValue(HVAC_MODE);
        // The reported name is matched case-insensitively against MODE_NAMES, so "heat" gives 1;
        // null or an unlisted name gives -1.
        for (int i = 0; i < MODE_NAMES.length; i++) {
            if (MODE_NAMES[i].equalsIgnoreCase(mode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The mode in the list's icon order: 0 auto, 1 cool, 2 heat, 3 off; -1 when unknown.
     */
    public int getMode() {
        int mode = getHvacMode();
        // Reverses the order: heat (1) becomes 3 - 1 = 2, off (0) becomes 3, and unknown stays -1.
        return mode < 0 ? -1 : 3 - mode;
    }

    public void setHvacMode(int mode) {
        // Out-of-range numbers are dropped before they can index MODE_NAMES, and the current mode
        // is not sent again.
        if (mode < 0 || mode >= MODE_NAMES.length || mode == getHvacMode()) {
            return;
        }
        // Written locally first, so getHvacMode already returns the new mode while the command is
        // on its way.
        setLocal(HVAC_MODE, MODE_NAMES[mode]);
        sendDeviceCommand("SET_MODE_HVAC", false, true, SendToDeviceCommand.deviceParam("MODE", "STRING", MODE_NAMES[mode]));
    }

    private boolean hasHvacMode(int mode) {
        // Names are compared case-insensitively with the offered HVAC_MODES list; mode must be 0
        // to 3 because it indexes MODE_NAMES.
        for (String name : listValue(HVAC_MODES)) {
            if (name.equalsIgnoreCase(MODE_NAMES[mode])) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOffMode() {
        return hasHvacMode(0);
    }

    public boolean hasHeatMode() {
        return hasHvacMode(1);
    }

    public boolean hasCoolMode() {
        return hasHvacMode(2);
    }

    /** The heat setpoint. */
    public int getSetpointOne() {
        return intValue(HEAT_SETPOINT);
    }

    /** The cool setpoint. */
    public int getSetpointTwo() {
        return intValue(COOL_SETPOINT);
    }

    int getMinSetpoint() {
        return isCelsius() ? MIN_CELSIUS : MIN_FAHRENHEIT;
    }

    int getMaxSetpoint() {
        return isCelsius() ? MAX_CELSIUS : MAX_FAHRENHEIT;
    }

    /** Sets the heat setpoint, kept within the scale's limits; an unchanged value is not sent. */
    public void setSetpointOne(int setpoint) {
        setSetpoint(HEAT_SETPOINT, "SET_SETPOINT_HEAT", setpoint);
    }

    /** Sets the cool setpoint, kept within the scale's limits; an unchanged value is not sent. */
    public void setSetpointTwo(int setpoint) {
        setSetpoint(COOL_SETPOINT, "SET_SETPOINT_COOL", setpoint);
    }

    private void setSetpoint(int variableId, String command, int setpoint) {
        // Clamps to the scale's range: in Fahrenheit, 120 gives min(99, 120) = 99 and 20 gives
        // max(40, 20) = 40; in Celsius, 3 gives 5.
        int value = Math.max(getMinSetpoint(), Math.min(getMaxSetpoint(), setpoint));
        // The comparison comes after clamping, so asking for 120 while the setpoint is already 99
        // sends nothing.
        if (value == intValue(variableId)) {
            return;
        }
        setLocal(variableId, Integer.toString(value));
        sendDeviceCommand(command, false, true, SendToDeviceCommand.deviceParam("SETPOINT", "INT", value));
    }

    public String getFanMode() {
        return getVariableValue(FAN_MODE);
    }

    public ArrayList<String> getFanModes() {
        return listValue(FAN_MODES);
    }

    public boolean hasFanModes() {
        return !getFanModes().isEmpty();
    }

    /** The current fan mode's place in getFanModes, or -1. */
    public int getFanModeIndex() {
        // indexOf matches exactly and case-sensitively, so a null current mode, or one spelled
        // differently from the list, gives -1.
        return getFanModes().indexOf(getFanMode());
    }

    public void selectFanMode(String mode) {
        selectMode(FAN_MODE, getFanModes(), "SET_MODE_FAN", mode);
    }

    /** The set (hold) mode. */
    public String getSetMode() {
        return getVariableValue(HOLD_MODE);
    }

    public ArrayList<String> getSetModes() {
        return listValue(HOLD_MODES);
    }

    public boolean hasSetModes() {
        return !getSetModes().isEmpty();
    }

    public int getSetModeIndex() {
        return getSetModes().indexOf(getSetMode());
    }

    public void selectSetMode(String mode) {
        selectMode(HOLD_MODE, getSetModes(), "SET_MODE_HOLD", mode);
    }

    /** Only a mode of the thermostat's list, and not the current one, is sent. */
    private void selectMode(int variableId, ArrayList<String> modes, String command, String mode) {
        // listValue never adds null, so a null mode fails contains and returns before mode.equals
        // can run; a mode that is offered but already current is not sent again.
        if (!modes.contains(mode) || mode.equals(getVariableValue(variableId))) {
            return;
        }
        setLocal(variableId, mode);
        sendDeviceCommand(command, false, true, SendToDeviceCommand.deviceParam("MODE", "STRING", mode));
    }

    /**
     * One line for the device list: the mode with the setpoint it holds to ("Heat to 68°"), both
     * setpoints in auto, or just "Off".
     */
    public String getDetails() {
        int mode = getHvacMode();
        // Without a context the strings can't be read, and an unknown mode has no line, so both
        // give an empty string.
        if (_context == null || mode < 0) {
            return "";
        }
        if (mode == 0) {
            return _context.getString(R.string.thermostat_mode_format_off);
        }
        if (mode == 3) {
            return _context.getString(R.string.thermostat_mode_format_auto, getSetpointOne(), getSetpointTwo());
        }
        // Only heat (1) and cool (2) reach here: heat shows setpoint one and cool shows setpoint
        // two, so heat at 68 fills the format with the heat name and 68.
        String name = _context.getString(mode == 1 ? R.string.thermostat_heat : R.string.thermostat_cool);
        return _context.getString(R.string.thermostat_mode_format, name, mode == 1 ? getSetpointOne() : getSetpointTwo());
    }
}
