/*
 * Turns button presses into device commands: press and release each build a SendToDevice command
 * addressed to the screen's id, with the button id as an INT BUTTON_ID param, and return what the
 * Director's sendCommand reports.
 */
package com.galdetix.director.data;

import com.galdetix.director.Director;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.SendToDeviceCommand;

/**
 * One button of a custom button screen. Pressing and releasing it go to the screen (its id is a
 * device of the Director) as PRESS and RELEASE with the button's id.
 */
public class CustomButton {
    private final Director director;
    private final int screenId;
    private final int id;
    private final String name;

    public CustomButton(Director director, int screenId, int id, String name) {
        this.director = director;
        this.screenId = screenId;
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean press() {
        return send("PRESS");
    }

    public boolean release() {
        return send("RELEASE");
    }

    private boolean send(String command) {
        SendToDeviceCommand send = CommandFactory.SendToDeviceProvider.get();
        // A non-zero screen id makes the command address that device directly instead of a device
        // type.
        send.setDeviceId(screenId);
        send.setCommand(command);
        // setParams replaces rather than appends, so nothing left in the provided command's params
        // is sent.
        send.setParams(SendToDeviceCommand.deviceParam("BUTTON_ID", "INT", id));
        return director.sendCommand(send);
    }
}
