/*
 * Reads a tuner's state from its variables by name rather than by id, and sends band and preset
 * changes as device commands. Numbers read as 0 when missing or malformed. presetUp and presetDown
 * work out the target preset from PRESET_COUNT and CURRENT_PRESET, wrapping at both ends, and send
 * it through selectPreset.
 */
package com.galdetix.director.device;

import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.Variable;

/**
 * A radio tuner. Its state comes from the Director's variables, by name: CURRENT_BAND (AM, FM or
 * XM), CURRENT_PRESET and PRESET_COUNT, CURRENT_CHANNEL and LAST_CHANNEL, STATION_NAME and
 * STATION_INFO, ARTIST and TITLE, and what it can do: XM_BAND, PRESET_UP_DOWN and TRACK_UP_DOWN
 * ("1" for yes). Band and preset changes go to it as SET_BAND and SET_PRESET.
 */
public class Tuner extends DirectorDevice {

    public enum TunerBand {
        AM, FM, XM
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.tunerDeviceType;
    }

    /** The tuner's state is asked for as soon as the project knows it. */
    @Override
    public void initialize() {
        super.initialize();
        refresh();
    }

    @Override
    public void refresh() {
        requestVariables();
    }

    /** The value of the variable of that name, or null. */
    protected String getVariable(String name) {
        // A linear scan of the variable map by name; if two variables share a name, whichever the
        // map's iteration reaches first wins.
        for (Variable variable : variables.values()) {
            if (name.equals(variable.getName())) {
                return variable.getValue();
            }
        }
        return null;
    }

    private int getNumber(String name) {
        try {
            // Everything is caught, so a missing variable (null, on which trim throws) and a
            // non-number both give 0.
            return Integer.parseInt(getVariable(name).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The current band, or null when the tuner reported none or one it doesn't know. */
    public TunerBand getBand() {
        String band = getVariable("CURRENT_BAND");
        for (TunerBand b : TunerBand.values()) {
            // The enum names are matched case-insensitively; equalsIgnoreCase(null) is false, so a
            // missing band falls through to null.
            if (b.name().equalsIgnoreCase(band)) {
                return b;
            }
        }
        return null;
    }

    public boolean hasXmBand() {
        return "1".equals(getVariable("XM_BAND"));
    }

    public boolean supportsPresetUpDown() {
        return "1".equals(getVariable("PRESET_UP_DOWN"));
    }

    public boolean supportsTrackUpDown() {
        return "1".equals(getVariable("TRACK_UP_DOWN"));
    }

    public int getPresetCount() {
        return getNumber("PRESET_COUNT");
    }

    /** The current preset, from 1; 0 when the station tuned is no preset. */
    public int getCurrentPreset() {
        return getNumber("CURRENT_PRESET");
    }

    public String getCurrentChannel() {
        return getVariable("CURRENT_CHANNEL");
    }

    public String getLastChannel() {
        return getVariable("LAST_CHANNEL");
    }

    public String getStationName() {
        return getVariable("STATION_NAME");
    }

    public String getStationInfo() {
        return getVariable("STATION_INFO");
    }

    public String getArtist() {
        return getVariable("ARTIST");
    }

    public String getTitle() {
        return getVariable("TITLE");
    }

    public boolean tuneAm() {
        return setBand(TunerBand.AM);
    }

    public boolean tuneFm() {
        return setBand(TunerBand.FM);
    }

    public boolean tuneXm() {
        return setBand(TunerBand.XM);
    }

    private boolean setBand(TunerBand band) {
        // The enum's name (AM, FM or XM) is the STRING value sent.
        return sendDeviceCommand("SET_BAND", true, false, SendToDeviceCommand.deviceParam("BAND", "STRING", band.name()));
    }

    /** Tunes preset number (from 1). */
    public boolean selectPreset(int preset) {
        return sendDeviceCommand("SET_PRESET", true, false, SendToDeviceCommand.deviceParam("PRESET", "INT", preset));
    }

    /** The next preset; after the last comes the first. */
    public boolean presetUp() {
        int count = getPresetCount();
        // With 5 presets, current 2 gives 2 % 5 + 1 = 3, current 5 gives 1, and current 0 (no
        // preset) gives 1. A count of 0 short-circuits, so nothing is sent and false is returned.
        return count > 0 && selectPreset(getCurrentPreset() % count + 1);
    }

    /** The preset before; before the first (or from none) comes the last. */
    public boolean presetDown() {
        int count = getPresetCount();
        int current = getCurrentPreset();
        // With 5 presets, current 3 gives 2, current 1 gives 5, and 0 or anything above 5 gives 5;
        // a count of 0 sends nothing.
        return count > 0 && selectPreset(current > 1 && current <= count ? current - 1 : count);
    }
}
