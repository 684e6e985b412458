/*
 * Holds a screen's id, its room id, its name and its buttons in the order added; the project finds
 * screens by room or by id.
 */
package com.galdetix.director.data;

import java.util.ArrayList;

/**
 * A screen of custom buttons in a room.
 */
public class CustomButtonScreen {
    private final int id;
    private final int roomId;
    private final String name;
    private final ArrayList<CustomButton> buttons = new ArrayList<CustomButton>();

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

    public void addButton(CustomButton button) {
        buttons.add(button);
    }

    public int getButtonCount() {
        return buttons.size();
    }

    /**
     * Index runs from 0 to getButtonCount()-1; others throw from the list.
     */
    public CustomButton getButton(int index) {
        return buttons.get(index);
    }
}
