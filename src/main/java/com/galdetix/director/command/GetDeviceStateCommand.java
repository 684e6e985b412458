package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for one device's variables and properties (GetDeviceStateParser).
 */
public class GetDeviceStateCommand extends Command {
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String buildRequest(long requestId) {
        return envelope("GetDeviceState", requestId, param("iddevice", deviceId));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetDeviceStateProvider.get();
    }
}
