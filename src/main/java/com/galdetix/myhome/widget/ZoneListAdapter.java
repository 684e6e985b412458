/*
 * Lays out audio zones from ZoneManager as rows for an Android ListView: each zone gets a header
 * row, then one row per room when it has more than one room, then a footer row for adding rooms.
 * getView inflates one of three layouts and caches a holder in the view's tag, and the shared
 * listeners find their item through holder.position. Buttons either call Room methods directly or
 * hand off to an OnZoneClickedListener. The footer opens a multi-choice dialog whose result goes
 * to ZoneManager. reloadItems rebuilds the item list, while refreshViews only rebinds views
 * already inflated, and rampingRoom is state shared by the touch listeners and the scroll
 * callback.
 */
package com.galdetix.myhome.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.director.audio.Zone;
import com.galdetix.director.audio.ZoneManager;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import roboguice.util.Ln;

/**
 * Items are a mix of Zone, Room and AddToZone objects. For zones A with one room and B with rooms
 * r1 and r2, reloadItems yields 0 A, 1 AddToZone(A), 2 B, 3 r1, 4 r2, 5 AddToZone(B).
 */
public class ZoneListAdapter extends ArrayAdapter<Object> implements OnScrollListener {

    /**
     * These values must stay in the range 0 to getViewTypeCount() minus one, because the ListView
     * uses them to pick which recycled views it passes back as convertView.
     */
    private final static int VIEW_TYPE_ZONE = 0;
    private final static int VIEW_TYPE_ROOM = 1;
    private final static int VIEW_TYPE_FOOTER = 2;

    protected final LayoutInflater inflater;
    /**
     * Set once in the constructor from Build.PRODUCT. When true, dialog labels are given a black
     * text color.
     */
    boolean nookDevice = false;

    /**
     * Shared base so updateBoundHolders can read the position from any row's tag before checking
     * which holder subtype it is.
     */
    public class HolderBase {
        /**
         * Index into this adapter's items for the row the holder is currently bound to. getView
         * rewrites it on every bind, so listeners always act on the current item of a recycled
         * view.
         */
        public int position;
    }

    public class ZoneHolder extends HolderBase {
        public TextView titleView;
        public TextView singleTitleView;
        public TextView subtitleView;
        public TextView volumeView;
        public ImageView muteButton;
        public ImageView volumeDownButton;
        public ImageView volumeUpButton;
        public ImageView powerButton;
    }

    public class ZoneRoomHolder extends HolderBase {
        public TextView titleView;
        public TextView singleTitleView;
        public TextView volumeView;
        public ImageView muteButton;
        public ImageView volumeDownButton;
        public ImageView volumeUpButton;
        public ImageView powerButton;
    }

    public class AddToZoneHolder extends HolderBase {
        public Button addZoneButton;
    }

    /**
     * Marker item for a zone's footer row. It holds the zone so the footer's dialog knows which
     * zone to edit.
     */
    public class AddToZone {
        Zone zone;
        
        public AddToZone(Zone zone) 
        {
            this.zone = zone;
        }
    }
    
    /**
     * Callbacks are optional. When no listener is set, the power buttons call togglePower instead,
     * and title taps do nothing.
     */
    public interface OnZoneClickedListener {
        public void onZoneClicked(Zone zone);
        public void onRoomClicked(Room room);
        public void onRoomSelected(Room room);
    };
    
    OnZoneClickedListener zoneClickedListener;
    public OnZoneClickedListener getZoneClickedListener() {
        return zoneClickedListener;
    }

    public void setZoneClickedListener(OnZoneClickedListener zoneClickedListener) {
        this.zoneClickedListener = zoneClickedListener;
    }
    
    /**
     * Backs the room picker dialog. Rows are the zone's own rooms first, then its available rooms,
     * so each checkbox row matches a room by adapter position. It uses the outer adapter's
     * inflater and nookDevice.
     */
    class ZoneRoomsAdapter extends ArrayAdapter<Room> {
        class Holder {
            public TextView label;
        }

        @Inject
        ZoneRoomsAdapter(Context context, Zone zone) {
            // The layout id passed here matches the one inflated in getView, whose text1 view
            // holds the room name.
            super(context, android.R.layout.simple_list_item_multiple_choice);

            for (int i = 0; i < zone.getRoomCount(); i++) {
                Room room = zone.getRoomAt(i);
                add(room);
            }

            for (int i = 0; i < zone.getAvailableRoomCount(); i++) {
                Room room = zone.getAvailableRoomAt(i);
                add(room);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            Holder holder;
            // Standard holder reuse: a fresh row is inflated and tagged once, and a recycled row
            // has its Holder read back from the tag.
            if (null == convertView) {
                rowView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
                holder = new Holder();
                holder.label = (TextView) rowView.findViewById(android.R.id.text1);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (Holder) rowView.getTag();
            }

            Room room = getItem(position);

            holder.label.setText(room.getName());

            if (nookDevice) {
                holder.label.setTextColor(getContext().getResources().getColor(R.color.black));
            }

            return rowView;
        }
    }

    /**
     * Shared by the title, single-title and subtitle views of both header and room rows. A zone
     * header reports the zone's first room (index 0), and a room row reports its own room, through
     * onRoomSelected. Any exception is logged rather than thrown.
     */
    private final View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Room room = null;
                Object tag = v.getTag();
                if (tag instanceof ZoneHolder) {
                    ZoneHolder holder = (ZoneHolder) tag;
                    Zone zone = (Zone) getItem(holder.position);
                    room = zone.getRoomAt(0);
                } else if (tag instanceof ZoneRoomHolder) {
                    ZoneRoomHolder holder = (ZoneRoomHolder) tag;
                    room = (Room) getItem(holder.position);
                }

                // Nothing happens if the tag matched neither holder type or no listener is
                // registered.
                if ((null != room) && (null != zoneClickedListener)) {
                    zoneClickedListener.onRoomSelected(room);
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * Header-row mute applies toggleMute to every room in the zone, one at a time. Each room flips
     * its own state, so rooms that start in different states stay different.
     */
    private final View.OnClickListener muteZoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneHolder holder = (ZoneHolder) v.getTag();
                Zone zone = (Zone) getItem(holder.position);
                for (int i=0; i<zone.getRoomCount(); i++) {
                    Room room = zone.getRoomAt(i);
                    room.toggleMute();
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * Calls volumeDown on every room in the zone. This click also fires after a ramp touch,
     * because the touch listeners return false and so do not consume the event.
     */
    private final View.OnClickListener volumeDownZoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneHolder holder = (ZoneHolder) v.getTag();
                Zone zone = (Zone) getItem(holder.position);
                for (int i=0; i<zone.getRoomCount(); i++) {
                    Room room = zone.getRoomAt(i);
                    room.volumeDown();
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * Calls volumeUp on every room in the zone, with the same click-after-touch behaviour as the
     * volume-down button.
     */
    private final View.OnClickListener volumeUpZoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneHolder holder = (ZoneHolder) v.getTag();
                Zone zone = (Zone) getItem(holder.position);
                for (int i=0; i<zone.getRoomCount(); i++) {
                    Room room = zone.getRoomAt(i);
                    room.volumeUp();
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * With a listener registered, the zone is passed to onZoneClicked and no room is changed here.
     * Otherwise togglePower is called on each room.
     */
    private final View.OnClickListener powerZoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneHolder holder = (ZoneHolder) v.getTag();
                Zone zone = (Zone) getItem(holder.position);
                if (zoneClickedListener != null) {
                    zoneClickedListener.onZoneClicked(zone);
                } else {
                    for (int i=0; i<zone.getRoomCount(); i++) {
                        Room room = zone.getRoomAt(i);
                        room.togglePower();
                    }
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };
    
    /**
     * Builds and shows the room picker for the footer's zone. Row 0 is an "all" header, and room
     * rows follow at adapter position plus one. Rooms checked on OK are joined to the zone, and
     * all others are removed.
     */
    private final View.OnClickListener addZoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                AddToZoneHolder holder = (AddToZoneHolder) v.getTag();
                AddToZone item = (AddToZone) getItem(holder.position);
                final Zone zone = item.zone;

                final ZoneRoomsAdapter roomsAdapter = new ZoneRoomsAdapter(getContext(), zone);

                View allZonesView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
                TextView allZonesText = (TextView)allZonesView.findViewById(android.R.id.text1);
                allZonesText.setText(R.string.all_zones);
                if (nookDevice)
                {
                    allZonesText.setTextColor(getContext().getResources().getColor(R.color.black));
                }

                View layout = inflater.inflate(R.layout.multiselect_list_dialog, null);
                final ListView listView = (ListView)layout.findViewById(R.id.list);
                // Adding the header before setAdapter puts it at list position 0 and shifts every
                // room row by one. That offset is why the code below adds or subtracts 1.
                listView.addHeaderView(allZonesView, "All Zones", true);
                listView.setAdapter(roomsAdapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                // Load the selected zones...
                for (int i=0; i<zone.getRoomCount(); i++) {
                    Room room2 = zone.getRoomAt(i);
                    // add one to the array offset for the all zones view header;
                    listView.setItemChecked(roomsAdapter.getPosition(room2)+1, true);
                }

                // Only the header row has click logic. Tapping it copies its new checked state to
                // every room row, for example checking rows 1 to 3 for a three-room adapter.
                // Tapping a room row does not change the header's check.
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position == 0) {
                            // in interest of simple, sync. all rows
                            boolean state = listView.isItemChecked(position);
                            for (int row=0; row<roomsAdapter.getCount(); row++) {
                                listView.setItemChecked(row+1, state);
                            }
                        }
                    }
                });

                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle(R.string.select_zones);
                alert.setView(layout);
                // Reads the final checks only when OK is pressed, so Cancel (a null listener)
                // leaves the zone untouched.
                alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
                        Vector<Integer> roomsToAdd = new Vector<Integer>();
                        Vector<Integer> roomsToRemove = new Vector<Integer>();
                        Ln.d("Determining rooms to join to & remove from zone:" + zone.getName());
                        // Every room in the picker lands in exactly one of the two lists. For
                        // example, with rows r1, r2 and r3 where only r1 and r3 are checked, add
                        // gets r1 and r3 and remove gets r2.
                        for (int row = 0; row < roomsAdapter.getCount(); row++) {
                            Room room = roomsAdapter.getItem(row);
                            // checkedItems is keyed by list position, so room row n is looked up
                            // at n+1 to skip the header.
                            if (checkedItems.get(row+1)) {
                                Ln.d("Joining to zone:" + room.getName());
                                roomsToAdd.add(room.getId());
                            } else {
                                Ln.d("Removing from zone:" + room.getName());
                                roomsToRemove.add(room.getId());
                            }
                        }
                        // Both calls are made even when a list is empty, and additions are sent
                        // before removals.
                        zoneManager.addRoomsToZone(roomsToAdd, zone);
                        zoneManager.removeRoomsFromZone(roomsToRemove, zone);
                    }
                });
                alert.setNegativeButton(android.R.string.cancel, null);
                alert.show();
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * Room-row buttons act on that single room only. The room is found by holder.position, and any
     * failure is logged.
     */
    private final View.OnClickListener roomMuteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneRoomHolder holder = (ZoneRoomHolder) v.getTag();
                Room room = (Room) getItem(holder.position);
                room.toggleMute();
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * Fires on a tap of the room row's volume-down button, after rampDownTouchListener has already
     * seen the same touch.
     */
    private final View.OnClickListener roomVolumeDownClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneRoomHolder holder = (ZoneRoomHolder) v.getTag();
                Room room = (Room) getItem(holder.position);
                room.volumeDown();
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * Fires on a tap of the room row's volume-up button, after rampUpTouchListener has already
     * seen the same touch.
     */
    private final View.OnClickListener roomVolumeUpClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneRoomHolder holder = (ZoneRoomHolder) v.getTag();
                Room room = (Room) getItem(holder.position);
                room.volumeUp();
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    //track which room needs to call stop ramping when the user releases one of the ramping buttons
    Room rampingRoom;

    /**
     * On ACTION_DOWN, records the room and starts ramping it up. On UP, CANCEL or OUTSIDE, stops
     * ramping the recorded room and clears the record. A zone header is handled only when the zone
     * has exactly one room.
     */
    private final View.OnTouchListener rampUpTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            try {
                Room room = null;
                Object tag = v.getTag();
                if (tag instanceof ZoneRoomHolder) {
                    ZoneRoomHolder holder = (ZoneRoomHolder) tag;
                    room = (Room) getItem(holder.position);
                }
                else if (tag instanceof ZoneHolder) {
                    ZoneHolder holder = (ZoneHolder) tag;
                    Zone zone = (Zone) getItem(holder.position);
                    if (zone.getRoomCount() != 1) {
                        // Multi-room headers skip ramping entirely, so only the click listener
                        // adjusts all rooms.
                        return false;
                    }

                    room = zone.getRoomAt(0);
                }

                int action = event.getAction();
                if (MotionEvent.ACTION_DOWN == action)
                {
                    // The room is stored so that the release event, or a scroll in
                    // onScrollStateChanged, stops the same room even if the row was rebound in the
                    // meantime.
                    rampingRoom = room;
                    Ln.v("*** Starting to Ramp room: " + room.getName() + " UP");
                    room.startRamping(true);
                }
                else if (MotionEvent.ACTION_UP == action ||
                        MotionEvent.ACTION_CANCEL == action ||
                        MotionEvent.ACTION_OUTSIDE == action)
                {
                    // Falls back to this view's room when nothing was recorded, for example a
                    // release with no matching down seen here.
                    if (rampingRoom != null)
                    {
                        room = rampingRoom;
                    }
                    Ln.v("*** Stopping to Ramp room: " + room.getName() + " UP");
                    room.stopRamping(true);

                    rampingRoom = null;
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
            // Returning false leaves the event unconsumed, so the button's click listener still
            // runs on a tap.
            return false;
        }
    };

    /**
     * Mirror of rampUpTouchListener, passing false to startRamping and stopRamping. It shares the
     * same rampingRoom field, so only one ramp is tracked at a time.
     */
    private final View.OnTouchListener rampDownTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            try {
                Room room = null;
                Object tag = v.getTag();
                if (tag instanceof ZoneRoomHolder) {
                    ZoneRoomHolder holder = (ZoneRoomHolder) tag;
                    room = (Room) getItem(holder.position);
                }
                else if (tag instanceof ZoneHolder) {
                    ZoneHolder holder = (ZoneHolder) tag;
                    Zone zone = (Zone) getItem(holder.position);
                    // Same single-room rule as the up listener, which keeps multi-room headers on
                    // the click path only.
                    if (zone.getRoomCount() != 1) {
                        return false;
                    }

                    room = zone.getRoomAt(0);
                }

                int action = event.getAction();
                if (MotionEvent.ACTION_DOWN == action)
                {
                    rampingRoom = room;
                    Ln.v("*** Starting to Ramp room: " + room.getName() + " DOWN");
                    room.startRamping(false);
                }
                else if (MotionEvent.ACTION_UP == action ||
                        MotionEvent.ACTION_CANCEL == action ||
                        MotionEvent.ACTION_OUTSIDE == action)
                {
                    if (rampingRoom != null)
                    {
                        room = rampingRoom;
                    }
                    Ln.v("*** Stopping to Ramp room: " + room.getName() + " DOWN");
                    room.stopRamping(false);

                    rampingRoom = null;
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
            // Not consuming the touch lets roomVolumeDownClickListener or
            // volumeDownZoneClickListener also fire on a tap.
            return false;
        }
    };

    /**
     * Forwards the room to onRoomClicked when a listener exists. Otherwise it calls togglePower on
     * that room.
     */
    private final View.OnClickListener roomPowerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                ZoneRoomHolder holder = (ZoneRoomHolder) v.getTag();
                Room room = (Room) getItem(holder.position);
                if (zoneClickedListener != null) {
                    zoneClickedListener.onRoomClicked(room);
                } else {
                    room.togglePower();
                }
            } catch (Exception ex) {
                Ln.e(ex);
            }
        }
    };

    /**
     * Created lazily and appended once per inflation in getView. updateBoundHolders walks it to
     * rebind visible and recycled views in place.
     */
    private ArrayList<View> boundViews;

    private ArrayList<Object> itemList;

    private final LinkedList<View> viewList = new LinkedList<View>();

    final ZoneManager zoneManager;

    @Inject
    public ZoneListAdapter(Context context, ZoneManager zoneManager) {
        super(context, R.layout.zone_list_item);
        this.zoneManager = zoneManager;
        this.inflater = LayoutInflater.from(context);

        String product = Build.PRODUCT;
        nookDevice = (product.contains("NOOK") || product.contains("Nook") || product.contains("nook"));

        reloadItems();
    }
    
    /**
     * Rebinds current values into already inflated views without changing the item list. Use
     * reloadItems when zones or room membership change.
     */
    public void refreshViews() {
        try {
            updateBoundHolders();
        } catch (Exception ex) {
            Ln.e(ex);
        }
    }

    /**
     * Rebuilds items in zone order: the header, then the rooms (only when a zone has more than one
     * room), then the footer. Null zones and null rooms are skipped.
     */
    public void reloadItems() {
        try {
            // Batches the clear and add calls so the ListView is told once at the end.
            // ArrayAdapter's notifyDataSetChanged turns notify-on-change back on.
            setNotifyOnChange(false);
            clear();
            for (int i = 0, size = zoneManager.getZoneCount(); i < size; i++) {
                Zone zone = zoneManager.getZoneAt(i);
                if (null != zone) {
                    add(zone);

                    // A single-room zone shows no room rows, so its header's buttons and ramping
                    // act on that one room.
                    if (zone.getRoomCount() > 1) {
                        for (int j = 0; j < zone.getRoomCount(); j++) {
                            Room room = zone.getRoomAt(j);
                            if (null != room) {
                                add(room);
                            }
                        }
                    }

                    add(new AddToZone(zone));
                }
            }

            notifyDataSetChanged();
        } catch (Exception ex) {
            Ln.e(ex);
        }
    }

    /**
     * Rebinds each tracked view from the item now at its holder.position. A view is rebound only
     * when its holder type still matches the item type, and footer views are skipped.
     */
    private void updateBoundHolders() {
        try {
            if (boundViews != null) {
                for (View view : boundViews) {
                    HolderBase holder = (HolderBase) view.getTag();
                    Object item = getItem(holder.position);
                    if (null != item) {
                        if (holder instanceof ZoneHolder) {
                            Zone zone = null;
                            ZoneHolder zoneHolder = (ZoneHolder) holder;
                            if (item instanceof Zone) {
                                zone = (Zone) item;
                                if ((null != zoneHolder) && (null != zone)) {
                                    bindZoneHolder(zoneHolder, zone);
                                }
                            }
                        } else if ((holder instanceof ZoneRoomHolder) && (item instanceof Room)) {
                            Room room = (Room) item;
                            ZoneRoomHolder zoneRoomHolder = (ZoneRoomHolder) holder;
                            if ((null != zoneRoomHolder) && (null != room)) {
                                bindRoomHolder(zoneRoomHolder, room);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Ln.e(ex);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            Zone zone = null;
            Room room = null;
            AddToZone addToZone = null;
            Object item = getItem(position);
            if (item instanceof Zone) {
                zone = (Zone) item;
            } else if (item instanceof Room) {
                room = (Room) item;
            } else {
                addToZone = (AddToZone) item;
            }

            // The ListView passes convertView only for rows with the same getItemViewType, so the
            // holder cast below matches the layout inflated here.
            if (view == null) {
                if (zone != null )
                    view = inflater.inflate(R.layout.zone_header_list_item, null);
                else if (room != null )
                    view = inflater.inflate(R.layout.zone_room_list_item, null);
                else if (addToZone != null )
                    view = inflater.inflate(R.layout.zone_footer_list_item, null);

                if (boundViews == null) {
                    boundViews = new ArrayList<View>();
                }
                boundViews.add(view);
            }

            if (zone != null) {
                ZoneHolder holder = (ZoneHolder) view.getTag();
                // The holder, its listeners and its tags are set up once per inflated view. Only
                // position, the ramp touch listeners and the bound values change on reuse, and
                // every listener looks up its item through holder.position.
                if (holder == null) {
                    holder = new ZoneHolder();
                    holder.titleView = (TextView)view.findViewById(R.id.zone_title);
                    holder.singleTitleView = (TextView)view.findViewById(R.id.zone_single_title);
                    holder.subtitleView = (TextView)view.findViewById(R.id.zone_subtitle);
                    holder.volumeView = (TextView)view.findViewById(R.id.zone_volume);
                    holder.muteButton = (ImageView)view.findViewById(R.id.volume_mute);
                    holder.muteButton.setOnClickListener(muteZoneClickListener);
                    holder.muteButton.setTag(holder);
                    holder.volumeDownButton = (ImageView)view.findViewById(R.id.volume_down);
                    holder.volumeDownButton.setOnClickListener(volumeDownZoneClickListener);
                    holder.volumeDownButton.setOnTouchListener(rampDownTouchListener);
                    holder.volumeDownButton.setTag(holder);
                    holder.volumeUpButton = (ImageView)view.findViewById(R.id.volume_up);
                    holder.volumeUpButton.setOnClickListener(volumeUpZoneClickListener);
                    holder.volumeUpButton.setOnTouchListener(rampUpTouchListener);
                    holder.volumeUpButton.setTag(holder);
                    holder.powerButton = (ImageView)view.findViewById(R.id.power);
                    holder.powerButton.setOnClickListener(powerZoneClickListener);
                    holder.powerButton.setTag(holder);
                    view.setTag(holder);

                    holder.singleTitleView.setOnClickListener(titleClickListener);
                    holder.singleTitleView.setTag(holder);
                    holder.titleView.setOnClickListener(titleClickListener);
                    holder.titleView.setTag(holder);
                    holder.subtitleView.setOnClickListener(titleClickListener);
                    holder.subtitleView.setTag(holder);
                }

                holder.position = position;
                // Ramping on a zone header is wired on each bind, and only for single-room zones,
                // matching the room-count check in the touch listeners.
                if (zone.getRoomCount() == 1) {
                    holder.volumeDownButton.setOnTouchListener(rampDownTouchListener);
                    holder.volumeUpButton.setOnTouchListener(rampUpTouchListener);
                } else {
                    holder.volumeDownButton.setOnTouchListener(null);
                    holder.volumeUpButton.setOnTouchListener(null);
                }
                bindZoneHolder(holder, zone);
            } else if (room != null) {
                // Room rows wire their ramp touch listeners once, at creation, because every room
                // row supports ramping. Header rows instead rewire theirs on each bind.
                ZoneRoomHolder holder = (ZoneRoomHolder) view.getTag();
                if (holder == null) {
                    holder = new ZoneRoomHolder();
                    holder.titleView = (TextView)view.findViewById(R.id.zone_title);
                    holder.singleTitleView = (TextView)view.findViewById(R.id.zone_single_title);
                    holder.volumeView = (TextView)view.findViewById(R.id.zone_volume);
                    holder.muteButton = (ImageView)view.findViewById(R.id.volume_mute);
                    holder.muteButton.setTag(holder);
                    holder.volumeDownButton = (ImageView)view.findViewById(R.id.volume_down);
                    holder.volumeDownButton.setTag(holder);
                    holder.volumeUpButton = (ImageView)view.findViewById(R.id.volume_up);
                    holder.volumeUpButton.setTag(holder);
                    holder.powerButton = (ImageView)view.findViewById(R.id.power);
                    holder.powerButton.setTag(holder);
                    holder.muteButton.setOnClickListener(roomMuteClickListener);
                    holder.volumeDownButton.setOnClickListener(roomVolumeDownClickListener);
                    holder.volumeDownButton.setOnTouchListener(rampDownTouchListener);
                    holder.volumeUpButton.setOnTouchListener(rampUpTouchListener);
                    holder.volumeUpButton.setOnClickListener(roomVolumeUpClickListener);
                    holder.powerButton.setOnClickListener(roomPowerClickListener);
                    
                    holder.singleTitleView.setOnClickListener(titleClickListener);
                    holder.singleTitleView.setTag(holder);
                    holder.titleView.setOnClickListener(titleClickListener);
                    holder.titleView.setTag(holder);
                    view.setTag(holder);
                }
                
                holder.position = position;
                bindRoomHolder(holder, room);
            } else if (addToZone != null) {
                // Footer rows bind no values. Only the position is refreshed so
                // addZoneClickListener reads the right AddToZone.
                AddToZoneHolder holder = (AddToZoneHolder) view.getTag();
                if (holder == null) {
                    holder = new AddToZoneHolder();
                    holder.addZoneButton = (Button)view.findViewById(R.id.add_zone);
                    holder.addZoneButton.setOnClickListener(addZoneClickListener);
                    holder.addZoneButton.setTag(holder);
                    view.setTag(holder);
                }
            
                holder.position = position;
            }

            if (view != null) {
                // Rows themselves take no clicks or focus, so touches reach the buttons and title
                // views inside them.
                view.setClickable(false);
                view.setFocusable(false);
            }

        } catch (Exception ex) {
            Ln.e(ex);
        }

        return view;
    }

    /**
     * With a non-empty subtitle, it shows the title and subtitle pair and hides the single title.
     * Otherwise it shows the single title only. Volume comes from the zone's first room, and the
     * mute icon from zone.isMuted().
     */
    private void bindZoneHolder(ZoneHolder holder, Zone zone) {
        if (null != zone) {
            String title = zone.getName();
            String subtitle = zone.getSubtitle();
            if ((subtitle != null) && (subtitle.length() > 0)) {
                holder.titleView.setText(title);
                holder.subtitleView.setText(subtitle);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.singleTitleView.setVisibility(View.INVISIBLE);
            } else {
                holder.singleTitleView.setText(title);
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.subtitleView.setVisibility(View.INVISIBLE);
                holder.singleTitleView.setVisibility(View.VISIBLE);
            }

            // When the zone has no rooms, the volume text is not set here.
            if (zone.getRoomCount() > 0) {
                Room room = zone.getRoomAt(0);
                if (room.hasVolumeControl())
                    holder.volumeView.setText(room.getVolume()+"%");
                else
                    holder.volumeView.setText("");
            }

            if (zone.isMuted())
                holder.muteButton.setImageResource(R.drawable.md_muteon_button);
            else
                holder.muteButton.setImageResource(R.drawable.md_mute_button);
        }
    }

    /**
     * Shows the name in singleTitleView only. Volume is shown as a percentage, for example 40
     * becomes "40%", or as blank when the room has no volume control.
     */
    private void bindRoomHolder(ZoneRoomHolder holder, Room room) {
        if (null != room) {
            holder.singleTitleView.setText(room.getName());
            holder.singleTitleView.setVisibility(View.VISIBLE);

            if (room.hasVolumeControl())
                holder.volumeView.setText(room.getVolume() + "%");
            else
                holder.volumeView.setText("");

            // The muted icon shows only when the room is both muted and powered on. A muted room
            // that is off shows the normal icon.
            if (room.isMuted() && room.isPowerOn())
                holder.muteButton.setImageResource(R.drawable.md_muteon_button);
            else
                holder.muteButton.setImageResource(R.drawable.md_mute_button);
        }
    }

    /**
     * @return Count of all items in the list
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * @param position Position of the item
     * @return All-item list item at specified position
     */
    @Override
    public Object getItem(int position) {
        // Returns a Zone, Room or AddToZone, in the order built by reloadItems.
        return super.getItem(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is reported as disabled, so the ListView does not select or highlight rows.
        return false;
    }

    /**
     * @param position Position of the item
     * @return Item view type as defined by VIEW_TYPE_* constants
     */
    @Override
    public int getItemViewType(int position) {
        // Defaults to the zone type, which is also what is returned if the lookup throws. Any item
        // that is neither Zone nor Room counts as a footer.
        int viewType = VIEW_TYPE_ZONE;
        try {
            Object item = getItem(position);
            if (item instanceof Zone) {
                viewType = VIEW_TYPE_ZONE;
            } else if (item instanceof Room) {
                viewType = VIEW_TYPE_ROOM;
            } else {
                viewType = VIEW_TYPE_FOOTER;
            }
        } catch (Exception ex) {
            Ln.e(ex);
        }
        return viewType;
    }

    /**
     * @return Number of item view types available in list
     */
    @Override
    public int getViewTypeCount() {
        // Must match the three VIEW_TYPE constants so recycled views of each layout are kept
        // apart.
        return 3;
    }

    /**
     * Only scroll state changes matter for ramping.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // The ramp direction is not recorded, so both stopRamping calls are made, and the
            // record is cleared so the later touch release does not stop the room again.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                if (rampingRoom != null) {
                    Ln.v("Stopping room volume ramping due to scroll state changed.");
                    rampingRoom.stopRamping(true);
                    rampingRoom.stopRamping(false);

                    rampingRoom = null;
                }
            }
        } catch (Exception ex) {
            Ln.v(ex);
        }
    }
}
