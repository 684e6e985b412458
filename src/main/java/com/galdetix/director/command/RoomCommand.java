/*
 * Builds a request carrying one room id under the function name that the constructor or a subclass
 * stores in the function field.
 */
package com.galdetix.director.command;

/**
 * A request about one room: the function name and the room id go into the envelope.
 */
public class RoomCommand extends Command {
    protected String function;
    protected int roomId;

    /**
     * Leaves function null until a subclass or caller sets it.
     */
    public RoomCommand() {
    }

    public RoomCommand(String function) {
        this.function = function;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public String buildRequest(long requestId) {
        return envelope(function, requestId, param("room", roomId));
    }
}
