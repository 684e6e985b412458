/*
 * Shows a tuner as an LCD-style panel of four text lines with band, preset, seek and preset-list
 * controls. onCreate first resolves the room from roomId, then builds a TabHost with a Main and a
 * 10 Key tab, then runs initViews and refreshDisplay. initViews finds the tuner, registers the
 * device listener and blanks and disables controls the tuner cannot use. refreshDisplay merges the
 * room's MediaInfo with fallbacks read from the tuner and shifts empty lines up before writing
 * them. Device updates, data changes and the public click handlers all act on the shared tuner
 * field, which stays null when no director or tuner is found.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.data.Room.MediaInfo;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.director.device.Device.OnDeviceUpdateListener;
import com.galdetix.director.device.Tuner;
import com.galdetix.director.device.Tuner.TunerBand;
import com.galdetix.director.device.XMTuner;

import roboguice.util.Ln;

public class TunerGridActivity extends AVDeviceActivity {

	Tuner tuner;
	private TextView lcdLine1;
	private TextView lcdLine2;
	private TextView lcdLine3;
	private TextView lcdLine4;
	private String currentName;

	private static final String statesKey = "states";

	private TabHost tabHost;
	private LocalActivityManager activityManager;
	private boolean useTabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The room is resolved before initViews, which reads the tuner from room. An
		// unknown id or a missing project leaves the room as it was.
		if (roomId != null) {
			Ln.d("Room id passed to activity:" + roomId);
			Project project = _navigator.getProject();
			if (project != null) {
				Room room = project.getRoomById(roomId);
				if (room != null)
					setRoom(room);
			}
		}

		if (_navigator.getDirector() == null) {
			handleMissingDirector();
		} else {
			Configuration cfg = getResources().getConfiguration();
			// The size check is overwritten on the next line, so useTabs is false here and the tab
			// host is always built.
			useTabs = (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			useTabs = false; // always off
			if (!useTabs) {
				// A LocalActivityManager in single-activity mode backs the TabHost; dispatchCreate
				// receives any saved states stored under statesKey.
				activityManager = new LocalActivityManager(this, true);
				Bundle states;
				if (savedInstanceState != null)
					states = savedInstanceState.getBundle(statesKey);
				else
					states = null;
				activityManager.dispatchCreate(states);

				tabHost = (TabHost) findViewById(android.R.id.tabhost);
				// setup with the activity manager must come before addTab; each tab's content is a
				// view id inside this activity's layout.
				tabHost.setup(activityManager);

				getResources();

				TabSpec spec;

				spec = tabHost.newTabSpec("main");
				spec.setIndicator(createTabIndicator("Main", null));
				spec.setContent(R.id.main_tab);
				tabHost.addTab(spec);

				spec = tabHost.newTabSpec("nav");
				spec.setIndicator(createTabIndicator("10 Key", null));
				spec.setContent(R.id.nav_tab);
				tabHost.addTab(spec);

				tabHost.setup();
				tabHost.setCurrentTab(0);
			}

			initViews();
			refreshDisplay();
			if (tuner != null)
				currentName = tuner.getDisplayName();
		}
	}

	private final OnDeviceUpdateListener deviceListener = new OnDeviceUpdateListener() {
		@Override
		public void onDeviceUpdated(Device device) {
			runOnUiThread(refreshTask);
		}
	};

	/**
	 * On an XM tuner the down button steps the channel; other tuners go back a track. Exceptions
	 * are logged, not thrown.
	 */
	public void onTuneDownClicked(View v) {
		try {
			if(tuner != null && tuner.getDeviceType() == DeviceType.xmTunerDeviceType){
				onChannelDownClicked(v);
			} else {
				onTrackBackClicked(v);
			}
			
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	public void onTuneUpClicked(View v) {
		try {
			if(tuner != null && tuner.getDeviceType() == DeviceType.xmTunerDeviceType){
				onChannelUpClicked(v);
			} else {
				onTrackForwardClicked(v);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Unlike the tune handlers, the preset handlers do not check tuner for null.
	 */
	public void onPresetDownClicked(View v) {
		tuner.presetDown();
	}

	public void onPresetUpClicked(View v) {
		tuner.presetUp();
	} 

	public void onPresetListClicked(View v) {
		// Builds labels numbered from 1; the chosen 0-based row plus 1 is the preset number, so
		// row 0 selects preset 1.
		String presetNames[] = new String[tuner.getPresetCount()];
		for (int i = 0; i < tuner.getPresetCount(); i++) {
			presetNames[i] = "Preset " + (i + 1);
		}
		Builder build = new Builder(this);

		build.setTitle(R.string.preset_selection);
		build.setItems(presetNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tuner.selectPreset(which + 1);
			} // onClick
		}); // set items.
		AlertDialog dialog = build.create();
		dialog.show();
	} // method

	/**
	 * On a tuner with an XM band this control tunes XM instead of AM; initViews blanks and
	 * disables it on tuners without one.
	 */
	public void onTuneAMClicked(View v) {
		if (tuner.hasXmBand()) {
			tuner.tuneXm();
		} else {
			tuner.tuneAm();
		}
	}

	public void onTuneFMClicked(View v) {
		tuner.tuneFm();
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		try {
			if (!useTabs) {
				String activeTabTag = inState.getString("currentTab");
				if (activeTabTag != null)
					tabHost.setCurrentTabByTag(activeTabTag);
				if (tabHost.getCurrentTab() < 0) // if for some reason they are
													// not set, we should just
													// set the current tab to
													// 0
					tabHost.setCurrentTab(0);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if (!useTabs) {
				String activeTabTag = tabHost.getCurrentTabTag();
				if (activeTabTag != null)
					outState.putString("currentTab", activeTabTag);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Inflates a text-only tab indicator and sets its label; the icon argument is not applied.
	 */
	private View createTabIndicator(String label, Drawable icon) {
		View tabIndicator = _layoutInflater.inflate(
				R.layout.av_grid_tab_indicator_no_image, null);

		final TextView tv = (TextView) tabIndicator
				.findViewById(R.id.tab_indicator_text);
		tv.setText(label);

		return tabIndicator;
	}

	private void initViews() {

		// A null result leaves every control in its layout state and makes refreshDisplay do
		// nothing.
		tuner = (Tuner) room.getDeviceById(deviceId);
		if (tuner != null) {
			tuner.setOnDeviceUpdateListener(deviceListener);
			TextView bandText = (TextView) findViewById(R.id.title);
			// The title view shows the tuner's name.
			if (bandText != null && tuner != null) {
				bandText.setText(tuner.getName());
			}

			lcdLine1 = (TextView) findViewById(R.id.lcd_line1);
			lcdLine2 = (TextView) findViewById(R.id.lcd_line2);
			lcdLine3 = (TextView) findViewById(R.id.lcd_line3);
			lcdLine4 = (TextView) findViewById(R.id.lcd_line4);

			final TextView amTuneText = (TextView) findViewById(R.id.tuner_am);
			final TextView fmTuneText = (TextView) findViewById(R.id.tuner_fm);
			final TextView presetListText = (TextView) findViewById(R.id.preset_list);

			// Without an XM band the AM view is blanked and disabled, and the FM view gets the XM
			// label while still calling tuneFm.
			if (!tuner.hasXmBand()) {
				amTuneText.setText(""); // make it blank
				amTuneText.setEnabled(false); // and don't let them click it
				fmTuneText.setText(R.string.tuner_xm);
			}

			// Controls are blanked and disabled rather than hidden, so they keep their places in
			// the grid.
			if (tuner.getPresetCount() == 0) { // no presets if less than 1
				presetListText.setText(""); // make it blank
				presetListText.setEnabled(false); // and don't let them click it
			}

			ImageButton presetUpButton = (ImageButton) findViewById(R.id.tuner_preset_up);
			ImageButton presetDownButton = (ImageButton) findViewById(R.id.tuner_preset_down);

			if (!tuner.supportsPresetUpDown()) { // can't preset up or down.
				presetUpButton.setImageDrawable(null); // get rid of the image
				presetUpButton.setEnabled(false); // disable them.
				presetDownButton.setImageDrawable(null); // get rid of the image
				presetDownButton.setEnabled(false); // disable them.
			}

			final ImageView trackUpView = (ImageView) findViewById(R.id.tuner_seek_up);
			final ImageView trackDownView = (ImageView) findViewById(R.id.tuner_seek_down);
			// remove is true when the seek arrows stay enabled; false clears their images and
			// disables them.
			boolean remove = tuner.supportsTrackUpDown();
			// XM tuners lose both band controls and the seek arrows; they step channels through
			// onTuneUpClicked and onTuneDownClicked.
			if(tuner != null && tuner.getDeviceType() == DeviceType.xmTunerDeviceType){
				fmTuneText.setText("");
				fmTuneText.setEnabled(false);
				amTuneText.setText("");
				amTuneText.setEnabled(false);
				remove = false;
			}
			
			if (!remove) {
				trackUpView.setImageBitmap(null);
				trackUpView.setEnabled(false);
				trackDownView.setImageBitmap(null);
				trackDownView.setEnabled(false);
			}
		}
	}// emthod

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.tuner_grid_activity, null);
	}

	/**
	 * Builds five candidate lines from MediaInfo, with tuner values for any null field, then
	 * shifts empty lines up and shows the first four; exceptions are logged.
	 */
	final void refreshDisplay() {
		if (tuner != null) {
			try {

				String catInfo = null;
				String titInfo = null;
				String trackInfo = null;
				String nameInfo = null;
				String stnInfo = null;
				String bandInfo = null;
				String artistInfo = null;
				String albumInfo = null;
				MediaInfo mediaInfo = room.getMediaInfo();
				if (mediaInfo != null) {
					titInfo = mediaInfo.getDescription();
					catInfo = mediaInfo.getChannel();
					nameInfo = mediaInfo.getName();
					mediaInfo.getStatus();
					trackInfo = mediaInfo.getTitle();
					artistInfo	 = mediaInfo.getArtist();	
					albumInfo	= mediaInfo.getAlbum();
					stnInfo = mediaInfo.getStation();
				}
				// Each field left null by MediaInfo falls back to the tuner's own value.
				if (artistInfo == null) {
					artistInfo = tuner.getArtist();
				}

				if (nameInfo == null) {
					nameInfo = tuner.getStationName();
				}
				// The cast to XMTuner happens only when the device type says it is an XM tuner.
				if (albumInfo == null && tuner.getDeviceType() == DeviceType.xmTunerDeviceType) {
					albumInfo = ((XMTuner)tuner).getAlbum();
				}

				// bandInfo starts null, so the band is always read from the tuner; a band other
				// than AM, FM or XM falls through to the next check.
				if (bandInfo == null) {
					Tuner.TunerBand band = tuner.getBand();
					if (band == TunerBand.AM) {
						bandInfo = "AM"; // TODO use string resource
					} else if (band == TunerBand.FM) {
						bandInfo = "FM"; // TODO use string resource
					} else if (band == TunerBand.XM) {
						bandInfo = "XM"; // TODO use string resource
					}
				}
				if (bandInfo == null) {
					if (tuner.getDeviceType() == DeviceType.xmTunerDeviceType) {
						bandInfo = "XM";
					} else {
						bandInfo = "";
					}
				}
				if(catInfo == null){
					catInfo = tuner.getCurrentChannel();
				}
				
				// When the tuner has no current channel the last channel is used instead.
				if (catInfo == null) {
						Ln.v("No Current channel for tuner, so using the last channel of: " + tuner.getLastChannel());
            catInfo = tuner.getLastChannel();
				}
				
				if(stnInfo == null){
					stnInfo = tuner.getStationInfo();
				}
				if(trackInfo == null){
					trackInfo = tuner.getTitle();
				}
				StringBuilder titleLineBuilder = new StringBuilder("");
				StringBuilder channelLineBuilder = new StringBuilder("");
				StringBuilder nameLineBuilder = new StringBuilder("");
				StringBuilder statusLineBuilder = new StringBuilder("");
				StringBuilder artistAlbumLineBuilder = new StringBuilder("");
				
				if(titInfo != null){
					titleLineBuilder.append(titInfo); 			
				} 
				
				// Channel line format is "<channel label>: <channel> <band> - <station>"; the band
				// part is skipped when empty and the station part when null.
				if(catInfo!= null){
					channelLineBuilder.append(getString(R.string.channel));
					channelLineBuilder.append(": ");
					channelLineBuilder.append(catInfo);
					if(bandInfo != null && bandInfo.length() > 0){
						channelLineBuilder.append(" ");
						channelLineBuilder.append(bandInfo);
						
					} 
					if(stnInfo != null){
						channelLineBuilder.append(" - ");
						channelLineBuilder.append(stnInfo);
					}
				} 
				
				if(nameInfo != null){
					nameLineBuilder.append(nameInfo);
				} 
				
				if (artistInfo != null){
					statusLineBuilder.append(getString(R.string.artist));
					statusLineBuilder.append(": ");
					statusLineBuilder.append(artistInfo);
				}
				
				// The album line ends in a newline and is the fifth line, so it reaches the
				// display only after a line above it shifts up.
				if(albumInfo != null){
					artistAlbumLineBuilder.append(getString(R.string.album));
					artistAlbumLineBuilder.append(": ");
					artistAlbumLineBuilder.append(albumInfo);
					artistAlbumLineBuilder.append("\n");
				}
				
				// drop empty lines so the following ones move up
				if(statusLineBuilder.length() == 0){
					statusLineBuilder = artistAlbumLineBuilder;
					artistAlbumLineBuilder = new StringBuilder("");
				}
				if(titleLineBuilder.length() == 0){
					titleLineBuilder = channelLineBuilder;
					channelLineBuilder = nameLineBuilder;
					nameLineBuilder = statusLineBuilder;
					statusLineBuilder = artistAlbumLineBuilder;
					artistAlbumLineBuilder = new StringBuilder("");
				}
				
				// Runs after the title shift, so an empty channel line pulls up the name, status
				// and album lines in the same way.
				if(channelLineBuilder.length() == 0){
					channelLineBuilder = nameLineBuilder;
					nameLineBuilder = statusLineBuilder;
					statusLineBuilder = artistAlbumLineBuilder;
					artistAlbumLineBuilder = new StringBuilder("");
				}
				
				// Only four lines are shown; whatever is left in artistAlbumLineBuilder is only
				// logged.
				lcdLine1.setText(titleLineBuilder.toString()); // line 1
				lcdLine2.setText(channelLineBuilder.toString());
				lcdLine3.setText(nameLineBuilder.toString());
				lcdLine4.setText(statusLineBuilder.toString());

				Ln.v("*** Tuner LCD Display: \n "
						+ titleLineBuilder.toString() + "\n "
						+ channelLineBuilder.toString() + "\n "
						+ nameLineBuilder.toString() + "\n"
						+ statusLineBuilder.toString() + "\n "
						+ artistAlbumLineBuilder.toString());
			} catch (Exception e) {
				Ln.e(e);
			}
		} // if tuner not null
	}// end method

	public void onTunerPresetListClicked(View v) {
		presetIntent = new Intent(this, TunerPresetListActivity.class);
		presetIntent.putExtra("com.galdetix.ui.DeviceId", tuner.getDeviceId());
		startActivity(presetIntent);
	}

	Intent presetIntent = null;
	
	/**
	 * Wraps refreshDisplay so the device listener can post it to the UI thread.
	 */
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshDisplay();
		}
	};

	@Override
	protected void onDataChanged() {
		super.onDataChanged();
		refreshDisplay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (tuner != null) {
				tuner.refresh();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	
}
