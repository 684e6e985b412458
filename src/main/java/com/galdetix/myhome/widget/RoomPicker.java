/*
 * Lists a project's rooms in the inflated ListView with id rooms and hands the tapped Room to the
 * one registered listener. onFinishInflate builds the adapter and wires the click, so setProject
 * must only be called after inflation has finished.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

/**
 * The room picker (layout room_picker): the project's rooms in a list; a tap tells the listener.
 */
public class RoomPicker extends LinearLayout {

    public interface OnRoomSelectedListener {
        void onRoomSelected(Room room);
    }

    private ArrayAdapter<Room> adapter;
    private OnRoomSelectedListener listener;

    public RoomPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each row shows the Room's toString() in the platform's one-line item layout.
        adapter = new ArrayAdapter<Room>(getContext(), android.R.layout.simple_list_item_1);
        ListView rooms = (ListView) findViewById(R.id.rooms);
        rooms.setAdapter(adapter);
        rooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing. The click position indexes the adapter
                // directly.
                if (listener != null) {
                    listener.onRoomSelected(adapter.getItem(position));
                }
            }
        });
    }

    public void setProject(Project project) {
        // The list is cleared first, so a second call replaces the rooms rather than appending to
        // them.
        adapter.clear();
        for (int i = 0; i < project.getRoomCount(); i++) {
            adapter.add(project.getRoom(i));
        }
    }

    /**
     * Only one listener is kept at a time; passing null turns tap reporting off.
     */
    public void setOnRoomSelectedListener(OnRoomSelectedListener listener) {
        this.listener = listener;
    }
}
