/*
 * Builds the GetVariables request for one device id and supplies the parser that reads the reply.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for every variable of one device; the answer holds one
 * &lt;variable id="" name=""&gt;value&lt;/variable&gt; each, which the parser hands to the device.
 */
public class GetVariablesCommand extends Command {
    /**
     * Zero until setDeviceId is called; buildRequest sends whatever is held.
     */
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String buildRequest(long requestId) {
        // The device id goes in as the iddevice param.
        return envelope("GetVariables", requestId, param("iddevice", deviceId));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetVariablesProvider.get();
    }
}
