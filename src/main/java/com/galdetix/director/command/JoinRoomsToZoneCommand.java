/*
 * Builds a request carrying a zone id and a room id list; the function name is a protected field
 * that subclasses overwrite to send the same params under another function.
 */
package com.galdetix.director.command;

/**
 * Puts rooms, given as a comma-separated list of ids, into a zone.
 */
public class JoinRoomsToZoneCommand extends Command {
    protected String function = "JoinRoomsToZone";
    private int zoneId;
    private String roomIds;

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setRoomIds(String roomIds) {
        this.roomIds = roomIds;
    }

    @Override
    public String buildRequest(long requestId) {
        return envelope(function, requestId, param("zone", zoneId) + param("rooms", roomIds));
    }
}
