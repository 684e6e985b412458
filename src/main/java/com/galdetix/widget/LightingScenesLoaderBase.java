/*
 * Collects every lighting scene below a location for a loader, with favorites placed first.
 * loadScenes walks the location tree depth first, prepares each newly added scene and returns the
 * list.
 */
package com.galdetix.widget;

import android.content.Context;

import com.galdetix.content.Control4Loader;
import com.galdetix.director.data.LightingScene;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;

import java.util.ArrayList;
import java.util.List;

public abstract class LightingScenesLoaderBase<R> extends Control4Loader<List<R>>
{
	private final Location location;
	private int favoriteCount = 0;

	public LightingScenesLoaderBase(Context context, Location location)
	{
		super(context);
		this.location = location;
	}

	public List<LightingScene> loadScenes()
	{
		List<LightingScene> scenes = new ArrayList<LightingScene>();
		// favoriteCount is the insertion point for the next favorite, so it must restart at 0 on
		// each load.
		favoriteCount = 0;
		addScenes(location, scenes);
		return scenes;
	}

	/**
	 * Rooms add their scenes. Any other location recurses into its getCount() children, in order.
	 */
	private void addScenes(Location l, List<LightingScene> scenes)
	{
		if (l instanceof Room)
		{
			addRoomScenes((Room)l, scenes);
		}
		else
		{
			int N = l.getCount();
			for (int index = 0; index < N; ++index)
				addScenes(l.getChild(index), scenes);
		}
	}

	private void addRoomScenes(Room room, List<LightingScene> scenes)
	{
		int N = room.getLightingSceneCount();
		for (int index = 0; index < N; ++index)
		{
			LightingScene scene = room.getLightingScene(index);
			// A scene that is already collected, for example one listed under two rooms, is
			// skipped.
			if (scenes.contains(scene))
				continue;
			if (scene.isFavorite())
			{
				// Favorites are inserted at the end of the favorites block, keeping discovery
				// order: favorite A, plain B, favorite C yields A, C, B.
				scenes.add(favoriteCount, scene);
				favoriteCount += 1;
			}
			else
			{
				scenes.add(scene);
			}
			scene.prepare();
		}
	}

	@Override
	protected void releaseData(List<R> data)
	{
	}
}
