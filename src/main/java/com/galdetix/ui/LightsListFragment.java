/*
 * Lists the lights of the current location, either one light per row or, when the base class
 * reports a two-light layout, two per row, loading them through a restartable loader. Location
 * changes arrive from the base class and call loadData, which restarts loader 0. onCreateLoader
 * then picks the loader type, and onLoadFinished hands its list to the adapter. A single static
 * listener tracks every created fragment and, on any device update, has each one refresh its
 * adapter on the UI thread.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Light;
import com.galdetix.myhome.util.UiUtils;
import com.galdetix.myhome.widget.PinnedHeaderListView;
import com.galdetix.widget.LightsListAdapter2;
import com.galdetix.widget.LightsListAdapterBase;
import com.galdetix.widget.LightsLoaderBase;
import com.galdetix.widget.RoomIndexer;
import com.galdetix.widget.TwoLightListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LightsListFragment extends LightsListFragmentBase implements LoaderCallbacks<List>
{
	public static final String KEY_CHECK_TABLET_LANDSCAPE2 = "check_tablet_landscape";

	static final int ID_FIRST_VIEW = 0xff0001;
    static final int ID_SECOND_VIEW = 0xff0002;
    static final int ID_THIRD_VIEW = 0xff0003;
	
    /**
     * Shared by all instances and given to every loader; fragments join in onCreate and leave in
     * onDestroy.
     */
    private static final LightsListFragment.OnLightUpdateListener lightUpdateListener = new LightsListFragment.OnLightUpdateListener();
	LightsListAdapterBase adapter;
	private RoomIndexer roomIndexer;
	private static final String TAG = "LightsListFragment";
	/**
	 * Redraws rows from the items already held, without reloading.
	 */
	private final Runnable refreshRunnable = new Runnable() {
	    @Override
        public void run() {
	        adapter.notifyDataSetChanged();
	    }
    };

    public static final class OnLightUpdateListener implements Device.OnDeviceUpdateListener {

        /**
         * Copy-on-write lets onDeviceUpdated iterate while fragments are added or removed from
         * other threads.
         */
        private List<LightsListFragment> fragments = new CopyOnWriteArrayList<LightsListFragment>();

        public void addFragment(LightsListFragment fragment) {
            fragments.add(fragment);
        }

        public void removeFragment(LightsListFragment fragment) {
            fragments.remove(fragment);
        }

        @Override
        public void onDeviceUpdated(Device device) {
            // Every registered fragment refreshes, whichever device changed.
            for (LightsListFragment fragment : fragments) {
                fragment.onDeviceChanged();
            }
        }

    }
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        roomIndexer = new RoomIndexer();

        lightUpdateListener.addFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        lightUpdateListener.removeFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lights_list, null);
        // Gives the three toggle buttons fixed ids; after this their R.id values no longer find
        // them in this view.
        root.findViewById(R.id.fragment_lights_first_toggle_button).setId(ID_FIRST_VIEW);
        root.findViewById(R.id.fragment_lights_second_toggle_button).setId(ID_SECOND_VIEW);
        root.findViewById(R.id.fragment_lights_third_toggle_button).setId(ID_THIRD_VIEW);

        return root;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run first: the base sets the tablet flags read by isTwoLightLayout and registers
        // with the watcher, which calls onLocationChanged at once. That loadData does nothing
        // because adapter is still null, so the first load starts from the loadData call at the
        // end.
        super.onActivityCreated(savedInstanceState);
        
        final FragmentActivity activity = getActivity();

        setEmptyText(getString(R.string.no_lights_available));

        adapter = isTwoLightLayout() ? new TwoLightListAdapter(activity, roomIndexer) : new LightsListAdapter2(activity, roomIndexer);
        setListAdapter(adapter);
        setListShown(false);
        
		final PinnedHeaderListView listView = (PinnedHeaderListView)getListView();
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		listView.setPinnedHeaderView(inflater.inflate(R.layout.list_item_header, 
		        listView, false));
		// The adapter also receives scroll events, as the pinned header list needs.
		listView.setOnScrollListener(adapter);
		if (UiUtils.supportsOverScrollMode()) {
			// Disable over-scrolling where supported
			listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);		
		}
        listView.setDividerHeight(0);
        loadData();
    }
    
    public void onDeviceChanged () {
		final Activity activity = getActivity();
        // Skipped while detached; runOnUiThread runs the refresh at once on the UI thread or posts
        // it from any other thread.
        if (getActivity() != null) {
			Log.d(TAG, "Device changed for fragment " + getId());
            activity.runOnUiThread(refreshRunnable);
        }
    }
    
    @Override
    protected void loadData()
    {
        // Needs the fragment attached, the adapter built and a location; if any is missing the
        // load waits for the next location change or onActivityCreated.
        if(isAdded() && adapter != null && getLocation() != null)
        {
	        // Section headers appear only for a location that is not a single room, such as a root
	        // location spanning rooms.
	        adapter.setShowSectionHeaders(!(getLocation() instanceof Room));
			// Restarting discards the old loader 0, so onCreateLoader builds a new one for the
			// current location.
			getLoaderManager().restartLoader(0, null, this);
			setListShown(false);
        }
    }

    // LoaderCallbacks implementation
    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        // The loader type must match the adapter built in onActivityCreated; both are chosen by
        // isTwoLightLayout.
        return isTwoLightLayout() ? new TwoLightsLoader(getActivity(), getLocation(), lightUpdateListener, roomIndexer)
								  : new LightsLoader(getActivity(), getLocation(), lightUpdateListener, roomIndexer);
    }

    @Override
    public void onLoadFinished(Loader loader, List lights)
    {
        adapter.setItems(lights);
        setListShown(true);
    }

    // Class for holding two lights
    public final static class TwoLightsHolder {
        private final Light firstLight;
        /**
         * Null in a last row when the room has an odd light count.
         */
        private final Light secondLight;
        
        public TwoLightsHolder(Light light, Light light2) {
            this.firstLight = light;
            this.secondLight = light2;
        }
        
        public Light getFirstLight() {
            return firstLight;
        }
        
        public Light getSecondLight() {
            return secondLight;
        }
    }
    
    // Implementation of LightsLoaderBase to show one light in each view 
	static class LightsLoader extends LightsLoaderBase<Light>
	{

        public LightsLoader(Context context, Location location,
                Device.OnDeviceUpdateListener deviceListener, RoomIndexer roomIndexer) {
            super(context, location, deviceListener, roomIndexer);
        }

        @Override
        protected List<Light> createList() {
            return new ArrayList<Light>();
        }

        @Override
        protected void loadRoom(Room room) {
            int count = room.getLightCount();

            for(int i = 0; i < count; ++i)
            {
                Light l = room.getLight(i);
                prepareLight(l);
                addItem(l);
            }
        }
    }

    // Implementation of LightsLoaderBase to show two lights in one view
    static class TwoLightsLoader extends LightsLoaderBase<TwoLightsHolder> 
    {
        public TwoLightsLoader(Context context, Location location,
                Device.OnDeviceUpdateListener deviceListener, RoomIndexer roomIndexer) {
            super(context, location, deviceListener, roomIndexer);
        }

        @Override
        protected List<TwoLightsHolder> createList() {
            return new ArrayList<TwoLightsHolder>();
        }

        @Override
        protected void loadRoom(Room room) {
            int count = room.getLightCount();
            Light l, l2;

            int index = 0;
            // Example: 5 lights give holders (0,1), (2,3) and (4,null).
            while(index < count) {
                
                l = room.getLight(index++);
                
                if(index < count) { 
                    // Pair the light with the next one in the room
                    l2 = room.getLight(index++);
                }
                else {
                    // Odd count: the last row holds a single light
                    l2 = null;
                }
                
                prepareLight(l);
                prepareLight(l2);
              
                addItem(new TwoLightsHolder(l, l2));

            }        
        }
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Clears the adapter's items when the loader is reset.
        adapter.setItems(null);
    }


	
}
