package com.galdetix.director.data;

/**
 * A screen of custom buttons in a room.
 */
public class CustomButtonScreen {
    private final int id;
    private final int roomId;
    private final String name;

    public CustomButtonScreen(int id, int roomId, String name) {
        this.id = id;
        this.roomId = roomId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }
}
