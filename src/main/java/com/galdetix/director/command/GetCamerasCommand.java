/*
 * Requests camera properties either by device or by room, using one function name and the camera
 * parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for the properties of a room's cameras, or of one camera when a device id is set.
 */
public class GetCamerasCommand extends RoomCommand {
    private int deviceId;

    public GetCamerasCommand() {
        super("GetCameras");
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String buildRequest(long requestId) {
        // A device id of 0, the default, means none, and the room is sent instead. A nonzero id
        // replaces the room: id 12 sends only a device parameter of 12.
        return envelope(function, requestId, deviceId != 0 ? param("device", deviceId) : param("room", roomId));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetCamerasProvider.get();
    }
}
