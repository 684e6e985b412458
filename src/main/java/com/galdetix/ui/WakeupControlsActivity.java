/*
 * Edits a room's wake-up alarm: its enabled flag, time and scene. onCreate takes the current room
 * (or goes home), and setupViews wires the checkbox, scene list and time picker to the
 * WakeupControls device and registers deviceListener. loadSettings copies the device's setting for
 * the room into the views, and device updates reach it on the UI thread through refreshRunnable.
 * The shared updating flag is raised while views are filled from device data, so their change
 * callbacks do not send those values back. User edits go out either directly as enable/disable
 * commands or through saveSettings, which calls setWakeup.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.WakeupControls;
import com.galdetix.director.device.WakeupControls.WakeupScene;
import com.galdetix.director.device.WakeupControls.WakeupSetting;
import com.galdetix.myhome.widget.WakeupAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class WakeupControlsActivity extends DeviceActivity {

	private TimePicker timePicker;
	private TextView timeText;
	CheckedTextView enabledCheck;
	private ListView listView;
	private WakeupAdapter adapter;
	WakeupControls wakeupControls;
	Room room;
	private WakeupSetting setting;

	private List<WakeupScene> scenes;

	/**
	 * True while settings are pushed into the views; saveSettings, the checkbox handler and the
	 * time callback send nothing while it is set.
	 */
	boolean updating;

	/**
	 * Posts the reload through runOnUiThread so views are changed on the UI thread, whichever
	 * thread reports the update.
	 */
	private final Device.OnDeviceUpdateListener deviceListener = new Device.OnDeviceUpdateListener() {
		@Override
		public void onDeviceUpdated(Device device) {
			runOnUiThread(refreshRunnable);
		}
	};

	final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			loadSettings();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			room = _navigator.getCurrentRoom();
			if (room == null) {
				goHome();
			} else {
				setupViews();

				loadSettings();
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle icicle) {
    	try {
    		// Raised before super restores view state so restored checkbox or picker values are
    		// not saved back; it is cleared after the catch even if restoring throws.
    		updating = true;
    		super.onRestoreInstanceState(icicle);
    	} catch (Exception e) {
    		Ln.v(e);
    	}
    	updating = false;
    }

	private void setupViews()
	{
		try {
			synchronized (this) {
				// The device is looked up project-wide by deviceId and then asked for this room's
				// setting; with no device, setting stays null and the views keep their defaults.
				wakeupControls = (WakeupControls) _navigator.getProject().getDeviceById(deviceId);
				if (wakeupControls != null){
					wakeupControls.addUpdateListener(deviceListener);
					
					int room_id = room.getId();
					setting = wakeupControls.getSetting(room_id);
				}

				enabledCheck = (CheckedTextView) findViewById(R.id.enable_header);
				if (setting != null) {
					enabledCheck.setChecked(setting.enabled);
				}
				enabledCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							// The click flips the check mark by hand and sends only the matching
							// enable or disable command for the room; time and scene are not
							// resent.
							if (!updating) {
								if(enabledCheck.isChecked())
								{
									enabledCheck.setChecked(false);
									if(wakeupControls != null){
										wakeupControls.disableWakeup(room.getId());
									}
								}
								else{
									enabledCheck.setChecked(true);
									if(wakeupControls != null){
										wakeupControls.enableWakeup(room.getId());
									}
								}
							}
						} catch (Exception e) {
		            		Ln.v(e);
		            	}

					}
				});

				listView = (ListView) findViewById(R.id.timerMusicList);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Choosing a scene also turns the alarm on, so saveSettings sends the new
						// scene with enabled set to true.
						if (view != null) {
							enabledCheck.setChecked(true);
							saveSettings();
						}
					}
				});

				timePicker = (TimePicker)findViewById(R.id.timePicker);
				timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(this));
				// Blocking descendant focus keeps the picker's inner fields from taking focus.
				timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
				if (setting != null) {
					// Hour and minute are stored as strings; a non-numeric value throws here and
					// the catch logs it, which leaves the rest of setupViews undone.
					timePicker.setCurrentHour(Integer.parseInt(setting.hour));
					timePicker.setCurrentMinute(Integer.parseInt(setting.minute));
				}
				timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						if (!updating) {
							saveSettings();
						}
						// The label is refreshed even while updating, so it follows every picker
						// change.
						updateTimeText();
					}
				});

				timeText = (TextView)findViewById(R.id.time_display);
				updateTimeText();

				populateScenes();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	private void populateScenes(){
		// The list is built only while the adapter is missing or empty; once it holds scenes,
		// later calls from loadSettings leave it as it is.
		if (adapter == null || adapter.isEmpty()) {
			scenes = new ArrayList<WakeupScene>();
	
			if (wakeupControls != null) {
				// List positions match the device's scene indices, which saveSettings relies on
				// when it maps the checked position back through getScene.
				for (int i = 0; i < wakeupControls.getSceneCount(); ++i) {
					WakeupScene scene = wakeupControls.getScene(i);
					scenes.add(scene);
				}
			}
	
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			adapter = new WakeupAdapter(this, R.layout.simple_list_item_single_choice_highlight, R.id.text1, scenes);
			listView.setAdapter(adapter);
			TextView emptyView = (TextView)findViewById(android.R.id.empty);
			if (adapter.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Formats the picker's time, but only once a setting exists. In 12-hour form 0 becomes 12 and
	 * 13 becomes 1, so 0:05 shows as "12:05" plus the AM string and 13:07 as "1:07" plus the PM
	 * string.
	 */
	final void updateTimeText() {
		try{
			if (setting != null) {
				StringBuilder timeBuilder = new StringBuilder();
				if (android.text.format.DateFormat.is24HourFormat(this)) {
					timeBuilder.append(timePicker.getCurrentHour() + ":");
					if(timePicker.getCurrentMinute() < 10)
						timeBuilder.append("0");
					timeBuilder.append(timePicker.getCurrentMinute());
				} else {
					int hour = timePicker.getCurrentHour() % 12;
					timeBuilder.append((hour == 0 ? 12 : hour) + ":");
					if(timePicker.getCurrentMinute() < 10)
						timeBuilder.append("0");
					timeBuilder.append(timePicker.getCurrentMinute());
	
					if (timePicker.getCurrentHour() < 12) {
						timeBuilder.append(" " + getResources().getString(R.string.timer_am_indicator));
					} else {
						timeBuilder.append(" " + getResources().getString(R.string.timer_pm_indicator));
					}
				}
	
				timeText.setText(timeBuilder);
			}
		} catch (Exception e) {
			Ln.v(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			updating = true;
			super.onResume();

			if(wakeupControls != null){
				// These calls ask the device for fresh data; loadSettings below shows what is
				// cached now, and later device updates reload through deviceListener.
				wakeupControls.refresh();
				wakeupControls.requestSetting(room.getId());
			}

			loadSettings();
			
			
			WakeupScene storedScene = null;
			if (wakeupControls != null && setting != null) {
				storedScene = wakeupControls.getSceneById(setting.sceneId);
			}

			if (storedScene != null) {
				// setSelection only scrolls to the stored scene; its check mark is set by
				// loadSettings.
				final int storedIndex = adapter.indexOfId(storedScene.id);
				if (storedIndex > -1) {
					listView.setSelection(storedIndex);
				}
			}

			timePicker.refreshDrawableState();
			timePicker.invalidate();
		} catch (Exception e) {
			Ln.e(e);
		}
		updating = false;
	}

	final void loadSettings() {
		try {
			// updating is cleared after the catch, so it is reset even when parsing the stored
			// time throws.
			updating = true;

			if (wakeupControls != null) {
				setting = wakeupControls.getSetting(room.getId());
			}
			if (setting != null) {
				enabledCheck.setChecked(setting.enabled);

				populateScenes();
				
				int hours = Integer.parseInt(setting.hour);

				timePicker.setCurrentHour(hours);
				timePicker.setCurrentMinute(Integer.parseInt(setting.minute));

				WakeupScene storedScene = wakeupControls.getSceneById(setting.sceneId);
				// If the stored scene is missing from the adapter, the first row is checked
				// instead; if getSceneById returns null, the checked row is left unchanged.
				if (storedScene != null) {
					final int storedIndex = adapter.indexOfId(storedScene.id);
					if (storedIndex > -1) {
						listView.setItemChecked(storedIndex, true);
					} else {
						listView.setItemChecked(0, true);
					}
				}
				updateTimeText();
			}
		}
		catch (Exception e) {
			Ln.e(e);
		}
		updating = false;
	}	

	final void saveSettings()
	{
		try {
			if (!updating) {
				Ln.v("Saving Wakeup Settings.");
				
				if (wakeupControls != null) {
					setting = wakeupControls.getSetting(room.getId());
				}
				if(setting != null){
					// A position of -1 means no row is checked, so nothing is sent until a scene
					// is chosen.
					if (listView.getCheckedItemPosition() != -1) {
						WakeupScene scene = wakeupControls.getScene(listView.getCheckedItemPosition());
						if (scene != null && (setting.hour != timePicker.getCurrentHour()+"" || setting.minute != timePicker.getCurrentMinute()+("") || scene.id != setting.sceneId ) ) {
							// Minutes are zero-padded, so 7:05 is sent as "7:05" rather than
							// "7:5"; the hour keeps the picker's 24-hour value.
							String time = timePicker.getCurrentHour() + ":";
							if(timePicker.getCurrentMinute() < 10)
								time += "0";
							time += timePicker.getCurrentMinute();
	
							wakeupControls.setWakeup(time, scene.id, room.getId(), enabledCheck.isChecked());
						}
					}
				}
				else {
					// With no stored setting, a wake-up is sent only when the checkbox is on and
					// getScene returns a scene for the checked position.
					if(wakeupControls != null){
						
						WakeupScene scene = wakeupControls.getScene(listView.getCheckedItemPosition());
						String time = timePicker.getCurrentHour()+":";
						time += timePicker.getCurrentMinute();
						
						if(scene != null){
							if( enabledCheck.isChecked() )
							{
								wakeupControls.setWakeup(time, scene.id, room.getId(), enabledCheck.isChecked());
							}
						}
					}
				}

			}
		}
		catch (Exception e) {
			Ln.v(e);

		}
	}




	@Override
	protected void onDestroy() {
		// Removes the listener added in setupViews, so device updates no longer post refreshes to
		// this activity.
		if (wakeupControls != null) {
			wakeupControls.removeUpdateListener(deviceListener);
		}
		super.onDestroy();
	}

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.wakeup_activity, null);
	}
}
