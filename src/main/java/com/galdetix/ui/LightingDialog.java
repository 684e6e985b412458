package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.data.Location;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.widget.LightSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tabbed dialog with the list of lights and scenes for either the current
 * room or all rooms, depending on the setting of a "show all" control on the list.
 */
public class LightingDialog extends Dialog implements LocationChangeWatcher {

	public static final String TAB_LIGHTS = "lights";
	public static final String TAB_SCENES = "scenes";
	
	private static final String KEY_CURRENT_TAB = "current_tab";
	private static final String KEY_SHOW_ALL_ROOMS = "show_all_rooms";
	
	/** Navigator used for retrieving current room information. */
	Navigator navigator;
	/** Current location. */
	Location location;
	/** The tab host that implements the dialog's tabbed interface. */
	private TabHost tabHost;
	/** Setting that determines whether the lighting lists show all rooms or just the current one. */
	boolean showAllRooms = false;
	/** Fragment manager used to get hold of the lights and scenes list fragments. */
	private FragmentManager fragmentManager;
	/** The tab indicator for the "Lights" tab. Kept as a member so we can switch the text when the
	 * "show all" control is toggled. */
	private View lightsTabIndicator;
	/** The tab indicator for the "Scenes" tab. Kept as a member so we can switch the text when the
	 * "show all" control is toggled. */
	private View scenesTabIndicator;
	/** A list of all the listeners interested in changes to the location. */
	private List<OnLocationChangeListener> locationListeners =
			new ArrayList<OnLocationChangeListener>();

	/** Called when the "Show All" setting is toggled.*/
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleShowAllRooms();
		}
	};
	
	/** Called when the "done" button is clicked. */
	private final View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/** Called when the current tab changes. */
	private final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			saveCurrentTab(tabId);
		}
	};
	
	/** Called when the dialog is shown. */
	private final DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			Room currentRoom = navigator.getCurrentRoom();
			// If we're showing only the current room and it has changed,
			// switch over to it.
			if (!showAllRooms && currentRoom != location) {
				location = currentRoom;
				notifyLocationListeners();
			}
		}
	};
	
	/** Sets the text of a tab indicator's title text.
	 * 
	 * @param tabIndicator The tab indicator view.
	 * @param resId The new text
	 */
	private static void setTitleText(View tabIndicator, int resId) {
		TextView title = (TextView)tabIndicator.findViewById(R.id.text_title);
		title.setText(resId);
	}
	
	/** Creates a view for a tab's indicator.
	 * 
	 * @param context The context to use for inflating the view and getting resources.
	 * @param titleId The ID of a string resource to be used for the title text.
	 * @param iconId The ID of an image resource to be used for the icon.
	 * @return The newly created tab indicator view.
	 */
	private static View createTabIndicator(Context context, int titleId, int iconId) {
		View tabIndicator = View.inflate(context, R.layout.tab_indicator, null);
		TextView title = (TextView)tabIndicator.findViewById(R.id.text_title);
		ImageView icon = (ImageView)tabIndicator.findViewById(R.id.image_device_icon);
		title.setText(titleId);
		icon.setImageResource(iconId);
		return tabIndicator;
	}
	
	/** Constructor.
	 * 
	 * @param context The context to use for the dialog.
	 * @param navigator The navigator to use for finding rooms.
	 * @param fragmentManager The fragment manager to use to find the location-aware fragments.
	 */
	public LightingDialog(Context context, Navigator navigator, FragmentManager fragmentManager) {
		super(context, R.style.LightingDialog);
		this.navigator = navigator;
		this.fragmentManager = fragmentManager;

		setOnShowListener(showListener);
		
		setCancelable(true);
		// Cancelling by the back key or by touching outside goes through the same dismiss path as
		// the done button.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If saveInstanceState is non-null, use its value for showAllRooms. Otherwise, use
		// the current default value.
		showAllRooms = (savedInstanceState == null)
				? showAllRooms
				: savedInstanceState.getBoolean(KEY_SHOW_ALL_ROOMS, showAllRooms);
		
		// If showAllRooms is true, get the root location. Otherwise, get the current room.
		location = showAllRooms ? navigator.getRootLocation() : navigator.getCurrentRoom();

		Context context = getContext();
		
		// Inflate the dialog content from resources.
		View root = LayoutInflater.from(context).inflate(R.layout.lights_dialog, null);
		tabHost = (TabHost)root.findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		// Set up the "Show All" control.
		LightSwitch showAllRoomsButton = (LightSwitch)root.findViewById(R.id.current_all_toggle);
		if (showAllRoomsButton != null) {
			showAllRoomsButton.setChecked(showAllRooms);
			showAllRoomsButton.setOnCheckedChangeListener(checkedChangeListener);
		}
		
		// Set up the "done" button.
		Button doneButton = (Button)root.findViewById(R.id.done);
		doneButton.setOnClickListener(dismissClickListener);
		
		// Find the list fragments and hand them this dialog as their location watcher.
		LightsListFragment lightsListFragment =
				(LightsListFragment)fragmentManager.findFragmentById(R.id.lights_list);
		LightingScenesListFragment lightScenesListFragment =
				(LightingScenesListFragment)fragmentManager.findFragmentById(R.id.light_scenes_list);
		
		lightsListFragment.setLocationWatcher(this);
		lightScenesListFragment.setLocationWatcher(this);

		setContentView(root);

		// Both indicators are kept so toggleShowAllRooms can retitle them. The title choice here
		// must use the same showAllRooms test as that method.
		lightsTabIndicator =
				createTabIndicator(context, showAllRooms
						? R.string.all_lights
						: R.string.lights,
						R.drawable.icon_lights);
		scenesTabIndicator =
				createTabIndicator(context, showAllRooms
						? R.string.all_scenes
						: R.string.scenes,
						R.drawable.icon_scenes);

		tabHost.addTab(tabHost.newTabSpec(TAB_LIGHTS)
				.setIndicator(lightsTabIndicator).setContent(R.id.lights_list));
		tabHost.addTab(tabHost.newTabSpec(TAB_SCENES)
				.setIndicator(scenesTabIndicator).setContent(R.id.light_scenes_list));

		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		// The last selected tab tag lives in the default shared preferences, so it survives dialog
		// instances and app runs. It falls back to the lights tab.
		String currentTab = 
				preferences.getString(KEY_CURRENT_TAB, TAB_LIGHTS);
		tabHost.setCurrentTabByTag(currentTab);
		// The listener is attached only after the saved tab is restored, so the restore itself
		// does not write the preference back.
		tabHost.setOnTabChangedListener(tabChangeListener);
		
		// The dialog takes the full window height, and its width follows the content.
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		Bundle bundle = super.onSaveInstanceState();
		// Only the show-all flag is saved. The tab comes from preferences, and location is
		// recomputed in onCreate.
		bundle.putBoolean(KEY_SHOW_ALL_ROOMS, showAllRooms);
		return bundle;
	}

	@Override
	public void addLocationChangeListener(OnLocationChangeListener listener) {
		// A listener that is already registered is ignored and gets no second callback. A new
		// listener immediately receives the current location, which is null when the navigator has
		// no current room.
		if (!locationListeners.contains(listener)) {
			locationListeners.add(listener);
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void removeLocationChangeListener(OnLocationChangeListener listener) {
		locationListeners.remove(listener);
	}
	
	/** Saves the currently selected tab in shared preferences.
	 * 
	 * @param currentTab The tag of the current tab.
	 */
	private void saveCurrentTab(String currentTab) {
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_CURRENT_TAB, currentTab);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/** Notifies all interested listeners that the location has changed. */
	final void notifyLocationListeners() {
		// Every listener receives the same location, and it may be null.
		for (OnLocationChangeListener listener : locationListeners) {
			listener.onLocationChanged(location);
		}
	}
	
	/** Updates internal state and the user interface after the "show all rooms" setting is toggled. */
	final void toggleShowAllRooms() {
		// Turning show-all off picks up the navigator's current room as of now, not the room that
		// was shown before.
		showAllRooms = !showAllRooms;
		location = showAllRooms ? navigator.getRootLocation() : navigator.getCurrentRoom();
		setTitleText(lightsTabIndicator,
				showAllRooms ? R.string.all_lights : R.string.lights);
		setTitleText(scenesTabIndicator,
				showAllRooms ? R.string.all_scenes : R.string.scenes);
		notifyLocationListeners();
	}
}
