/*
 * Requests a room's devices or its scenes. The parse mode is sent in the request and also handed
 * to the parser, so both agree on the shape of the answer.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.GetDevicesParser;
import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists a room's devices (parse mode 1) or its lighting scenes (10, or 11 for version 2).
 */
public class GetDevicesCommand extends RoomCommand {
    /**
     * Mode 1, the device list, is the default.
     */
    private int parseMode = 1;

    public GetDevicesCommand() {
        super("GetDevices");
    }

    public void setParseMode(int parseMode) {
        this.parseMode = parseMode;
    }

    @Override
    public String buildRequest(long requestId) {
        return envelope(function, requestId, param("room", roomId) + param("mode", parseMode));
    }

    @Override
    public ResponseParser createParser() {
        GetDevicesParser parser = ParserFactory.GetDevicesProvider.get();
        // The parser must get the same mode as the request; otherwise it reads the answer in
        // whatever mode it was created with.
        parser.setParseMode(parseMode);
        return parser;
    }
}
