/*
 * Asks an iPod device for one page of its results, by device id, start and count; the answer goes
 * to the iPod results parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks an iPod for a page of its current list: count results from start.
 */
public class GetIPodResultsCommand extends Command {
    private int deviceId;
    private int start;
    private int count;

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setRange(int start, int count) {
        this.start = start;
        this.count = count;
    }

    @Override
    public String buildRequest(long requestId) {
        // Values that were never set go out as 0; setRange(20, 10) sends start 20 and count 10,
        // which covers the entries after the first twenty.
        return envelope("GetiPodResults", requestId, param("iddevice", deviceId) + param("start", start) + param("count", count));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetIPodResultsProvider.get();
    }
}
