package com.galdetix.director.command;

public class GetZonesCommand extends Command {
    @Override
    public String buildRequest(long requestId) {
        return envelope("GetZones", requestId, null);
    }
}
