/*
 * Builds a flat list of items grouped by room, and fills a RoomIndexer that the list adapter uses
 * for its sections. loadItems, which loadInBackground calls, clears the indexer and walks the
 * location tree depth first. For each room it registers a title and the first item index, then
 * calls the subclass's loadRoom. loadRoom adds items through addItem, which maps each new position
 * to that room.
 */
package com.galdetix.widget;

import android.content.Context;

import com.galdetix.content.Control4Loader;
import com.galdetix.director.data.Building;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Light;

import java.util.List;

public abstract class LightsLoaderBase<D> extends Control4Loader<List<D>>
{
	private final Location location;
	private final RoomIndexer roomIndexer;
    private final Device.OnDeviceUpdateListener updateListener;
	private final boolean multiRoomBuilding;
	private int currentSection;
	private int itemIndex;
	private List<D> items;


	private static boolean isMultiRoomBuilding(Location location)
	{
		// True only for a building with more than one child; room titles then carry the parent's
		// label.
		return (location instanceof Building) && (location.getCount() > 1);
	}

	public LightsLoaderBase(Context context, Location location, Device.OnDeviceUpdateListener updateListener, RoomIndexer roomIndexer)
	{
		super(context);
		this.location = location;
        this.updateListener = updateListener;
		this.roomIndexer = roomIndexer;
		this.multiRoomBuilding = isMultiRoomBuilding(location);
		// The indexer is cleared when the loader is built and again on each loadItems.
		this.roomIndexer.clear();
	}

	protected void prepareLight(Light light)
	{
		// Initializes and refreshes a light only when it reports the need, then routes its updates
		// to the listener given at construction; null is ignored.
		if (light != null)
		{
			if (!light.isInitialized())
				light.initialize();
			if (light.needsRefresh())
				light.refresh();
            light.setOnDeviceUpdateListener(updateListener);
		}
	}

	protected String buildRoomTitle(Room room, Location l)
	{
		// For example, parent label North and room Den give North - Den.
		return multiRoomBuilding ? l.getLabel() + " - " + room.getLabel() : room.getLabel();
	}

	private void loadLocation(Location l, Location parentLocation)
	{
		if (l instanceof Room)
		{
			Room room = (Room)l;
			// currentSection must be set before loadRoom so addItem maps this room's items to it;
			// the room's start index is the item count so far.
			currentSection = room.getId();
			roomIndexer.addRoom(room, itemIndex, buildRoomTitle(room, parentLocation));
			loadRoom((Room)l);
		}
		else
		{
			int N = l.getCount();
			for (int index = 0; index < N; ++index)
				loadLocation(l.getChild(index), l);
		}
	}

	protected void addItem(D item)
	{
		items.add(item);
		roomIndexer.mapPositionToRoom(currentSection, itemIndex);
		++itemIndex;
	}

	protected void onItemsLoaded(List<D> items)
	{

	}

	protected abstract void loadRoom(Room room);

	protected abstract List<D> createList();

	public List<D> loadItems()
	{
		itemIndex = 0;
		roomIndexer.clear();
		items = createList();
		loadLocation(location, location);
		return items;
	}

	@Override
	protected void releaseData(List<D> data)
	{
		// The loaded data is handed to the onItemsLoaded hook, which does nothing by default.
		onItemsLoaded(data);
	}

	@Override
	public List<D> loadInBackground()
	{
		return loadItems();
	}
}
