package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;

import com.galdetix.director.Director;
import com.galdetix.director.data.LightingScene;
import com.galdetix.director.data.Location;
import com.galdetix.director.device.LightingSceneAgentV2;
import com.galdetix.widget.LightingScenesListAdapter;
import com.galdetix.widget.LightingScenesListAdapterBase;
import com.galdetix.widget.LightingScenesLoaderBase;
import com.galdetix.widget.TwoLightingScenesListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of the lighting scenes for a particular room (or all rooms).
 */
public class LightingScenesListFragment extends LightsListFragmentBase
		implements LoaderCallbacks<List> {

	private static final String LOG_TAG = "LightingScenesListFragment";
	
	/**
	 * An instance of OnLightingSceneUpdateListener that's shared among all the
	 * fragments created in an application run.
	 */
	static OnLightingSceneUpdateListener sharedUpdateListener;

	LightingScenesListAdapterBase adapter;
	
	/** Listener for director connection. */
	private final Director.DirectorListener directorListener = 
			new Director.DirectorListener() {
		
		@Override public void onConnecting() { }
		@Override public void onAuthenticated() { }
		@Override public void onProjectLoaded() { }
		@Override public void onProjectChanged() { }
		@Override public void onRoomsUpdated() { }
		@Override public void onDevicesUpdated() { }
		@Override public void onConnectionLost() { }
		@Override public void onReconnecting() { }
		@Override public void onNetworkChanged() { }
		@Override public void onConnectFailed() { }
		@Override public void onVersionReceived(String serverVersion) { }
		@Override public void onRoomsLoaded() { }
		@Override public void onDevicesLoaded() { }
		@Override public void onVariablesLoaded() { }
		@Override public void onItemsRetrieved() { }

		@Override
		public void onConnected() {
			// One shared listener: it is built here only when no fragment built it yet, and this
			// fragment joins it once added.
			if (sharedUpdateListener == null) {
				sharedUpdateListener = new OnLightingSceneUpdateListener(mDirector.getAgentManager().getLightingSceneAgent());
			}
			if (isAdded()) {
				sharedUpdateListener.addFragment(LightingScenesListFragment.this);
			}
		}
		
		@Override
		public void onError(String msg) {
		}

		@Override
		public void onDisconnected(boolean testResult) {}
	};
	
	/**
	 * Listener for updates to lighting scenes. This is a shared instance
	 * of OnLightingSceneUpdateListener, so it implements addFragment()
	 * and removeFragment() (see their documentation).
	 */
	public static final class OnLightingSceneUpdateListener
			implements LightingSceneAgentV2.LightingScenesListener {

		private List<LightingScenesListFragment> fragments =
				new CopyOnWriteArrayList<LightingScenesListFragment>();
		
		/**
		 * Constructor.
		 * 
		 * @param agent The lighting scene agent to observe.
		 */
		public OnLightingSceneUpdateListener(LightingSceneAgentV2 agent) {
			// Registration happens in the constructor, so creating an instance is enough to start
			// receiving agent callbacks. Nothing here unregisters it.
			agent.addListener(this);
		}

		/**
		 * Adds a LightingScenesListFragment instance to this listener's list of fragments
		 * to update.
		 * 
		 * @param fragment The fragment to add.
		 */
		public void addFragment(LightingScenesListFragment fragment) {
			// Adding a fragment twice is ignored, so each fragment gets one callback per change.
			if (!fragments.contains(fragment)) {
				fragments.add(fragment);
			}
		}
		
		/**
		 * Removes a LightingScenesListFragment instance from this listener's list of fragments
		 * to update.
		 * 
		 * @param fragment The fragment to remove.
		 */
		public void removeFragment(LightingScenesListFragment fragment) {
			fragments.remove(fragment);
		}
		
		@Override
		public void onScenesChanged(LightingSceneAgentV2 agent) {
			// A plain change redraws the existing items. The fragment posts this to the UI thread,
			// so the callback may come from any thread.
			for (LightingScenesListFragment fragment : fragments) {
				fragment.notifyScenesChanged();
			}
		}

		@Override
		public void onScenesRemoved(LightingSceneAgentV2 agent) {
			for (LightingScenesListFragment fragment : fragments) {
				// Removal forces a full reload, since the loaded list may still hold scenes that
				// are gone.
				fragment.reloadScenes();
			}
		}
	};
	
	/** Used when needing to update the UI on the UI thread. */
	private final Runnable notifyRunnable = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};
	
	/** Used when needing to reload the loader on the UI thread. */
	private final Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			loadData();
		}
	};
	
	/** A pair of scenes. Used when building the two-up list so we have something convenient
	 * to pass back from the loader. */
	public static final class TwoLightingScenesHolder {
		private final LightingScene first;
		private final LightingScene second;
		
		/**
		 * Constructor.
		 * 
		 * @param first The first scene in the pair.
		 * @param second The second scene in the pair.
		 */
		public TwoLightingScenesHolder(LightingScene first, LightingScene second) {
			this.first = first;
			this.second = second;
		}
		
		/**
		 * @return The first scene in the pair.
		 */
		public LightingScene getFirst() {
			return first;
		}
		
		/**
		 * @return The second scene in the pair.
		 */
		public LightingScene getSecond() {
			return second;
		}
	};

	/** Loads a list of scenes. Used when the normal one-item-per-line display is enabled. */
	private static class LightingScenesLoader extends LightingScenesLoaderBase {
		
		/**
		 * Constructor.
		 * 
		 * @param context The context to use.
		 * @param location The location for which to load scenes.
		 */
		public LightingScenesLoader(Context context, Location location) {
			super(context, location);
		}
		
		@Override
		public List<LightingScene> loadInBackground() {
			return loadScenes();
		}
		
	}
	
	/** Loads scenes two by two. Used when the "lights and scenes in two columns" option is set. */
	private static class TwoLightingScenesLoader extends LightingScenesLoaderBase {
		
		/**
		 * Constructor.
		 * 
		 * @param context The context to use
		 * @param location The location for which to load scenes.
		 */
		public TwoLightingScenesLoader(Context context, Location location) {
			super(context, location);
		}
		
		/**
		 * Loads the scenes two by two. The first scene of each pair is never null;
		 * the second scene of the last pair is null when the scene count is odd.
		 * 
		 * @return The list.
		 */
		public List<TwoLightingScenesHolder> loadScenePairs() {
			List<LightingScene> scenes = loadScenes();
			List<TwoLightingScenesHolder> pairs = new ArrayList<TwoLightingScenesHolder>();
			
			int sceneCount = scenes.size();
			// Scenes are paired by index. For example, 5 scenes give the pairs (0,1), (2,3) and
			// (4,null), which is 3 pairs. No scenes give an empty list.
			for (int i = 0; i < sceneCount; i+=2) {
				final LightingScene scene1 = scenes.get(i);
				final LightingScene scene2 = (i + 1) < sceneCount
						? scenes.get(i + 1) : null;
				pairs.add(new TwoLightingScenesHolder(scene1, scene2));
			}
			
			return pairs;
		}

		@Override
		public List<TwoLightingScenesHolder> loadInBackground() {
			return loadScenePairs();
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a fragment that finds no shared listener creates one. While the director is
		// disconnected, creation waits for onConnected.
		if (sharedUpdateListener == null) {
			Log.d(LOG_TAG, "Director is connected: " + mDirector.isConnected());
			if (mDirector.isConnected()) {
				sharedUpdateListener = new OnLightingSceneUpdateListener(
						mDirector.getAgentManager().getLightingSceneAgent());
			} else {
				mDirector.addListener(directorListener);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The last fragment to go takes the shared listener off the agent, so the next fragment
		// created builds a fresh one and no listener is left behind.
		if (sharedUpdateListener != null) {
			sharedUpdateListener.removeFragment(this);
			if (sharedUpdateListener.fragments.isEmpty()) {
				mDirector.getAgentManager().getLightingSceneAgent().removeListener(sharedUpdateListener);
				sharedUpdateListener = null;
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registration happens only if the shared listener exists by this point.
		if (sharedUpdateListener != null) {
			sharedUpdateListener.addFragment(this);
		}

		FragmentActivity activity = getActivity();
		setEmptyText(getString(R.string.no_scenes_available));
		// The adapter kind must match the loader kind chosen below. Both follow isTwoLightLayout.
		adapter = isTwoLightLayout()
				? new TwoLightingScenesListAdapter(activity)
				: new LightingScenesListAdapter(activity);

		setListAdapter(adapter);

		loadData();
	}
	
	/**
	 * Called when the underlying data has been modified. Refreshes
	 * the scene list on the UI thread.
	 */
	public void notifyScenesChanged() {
		Activity activity = getActivity();
		// After detaching there is no activity, and the update is dropped.
		if (getActivity() != null) {
			activity.runOnUiThread(notifyRunnable);
		}
	}
	
	/**
	 * Called when the scenes change in such a way that a reload is needed.
	 */
	public void reloadScenes() {
		Activity activity = getActivity();
		if (getActivity() != null) {
			activity.runOnUiThread(reloadRunnable);
		}
	}

	@Override
	protected void loadData() {
		// Nothing happens before the fragment is added, the adapter is built and a location is
		// known. When the loader does restart, the list is hidden until items arrive.
		if(isAdded() && adapter != null && getLocation() != null) {
			getLoaderManager().restartLoader(0, null, this);
			setListShown(false);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return isTwoLightLayout()
				? new TwoLightingScenesLoader(getActivity(), getLocation())
				: new LightingScenesLoader(getActivity(), getLocation());
	}

	@Override
	public void onLoadFinished(Loader<List> loader, List items) {
		// The loaded items replace the adapter contents, and the list that restartLoader hid is
		// shown again.
		adapter.setItems(items);
		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<List> loader) {
		// The adapter is emptied by passing null.
		adapter.setItems(null);
	}

}
