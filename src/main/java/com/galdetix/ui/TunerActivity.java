/*
 * Shows a tuner device's controls and keeps its name and band views current. onCreate, when a
 * director is present, runs initViews and then refreshDisplay. initViews looks up the tuner in the
 * room by device id, shows or hides band, preset, channel and track controls by the tuner's
 * abilities and type, and wires each control to a tuner command. The tuner's update listener posts
 * refreshTask to the UI thread, so every device update reruns refreshDisplay. initViews must run
 * first because it assigns tuner, nameView and bandView, which refreshDisplay reads.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.director.device.Device.OnDeviceUpdateListener;
import com.galdetix.director.device.Tuner;
import com.galdetix.director.device.Tuner.TunerBand;

import roboguice.util.Ln;

public class TunerActivity extends AVDeviceActivity {

	Tuner tuner;
	private boolean isLargeScreen;
	private TextView bandView;
	private TextView nameView;
	private String currentName;
	private static final String statesKey = "states";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Configuration cfg = getResources().getConfiguration();
		// Masks out the size class of screenLayout; the flag is true only for sizes strictly above
		// LARGE, so a LARGE screen gives false.
		isLargeScreen = (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE;
		// Stored so the anonymous click listeners can build the preset dialog with this activity
		// as its context.
		context = this;

		// Without a director no views are wired and tuner stays null, so refreshDisplay and
		// refreshTask do nothing.
		if (_navigator.getDirector() == null) {
			handleMissingDirector();
		} else {
			initViews();
			refreshDisplay();
			currentName = tuner != null ? tuner.getDisplayName() : null;
		}
	}

	private void initViews() {
		
		// room and deviceId come from the superclass; a null result skips all wiring, and a device
		// that is not a Tuner fails the cast.
		tuner = (Tuner) room.getDeviceById(deviceId);
		if (tuner != null) {
			// Registers the listener that redraws the screen whenever the device reports an
			// update.
			tuner.setOnDeviceUpdateListener(deviceListener);

			nameView = (TextView) findViewById(R.id.gridCurrentChannelNameTextView);
			bandView = (TextView) findViewById(R.id.gridCurrentChannelTextView);

			Button amButton = (Button) findViewById(R.id.tuner_am);
			Button fmButton = (Button) findViewById(R.id.tuner_fm);
			Button xmButton = (Button) findViewById(R.id.gridRadioXMButton);
			Button presetsButton = (Button) findViewById(R.id.tuner_preset_list);

			// An XM-capable tuner gets FM and XM buttons and no AM; any other tuner gets only the
			// AM button.
			if (tuner.hasXmBand()) {
				amButton.setVisibility(View.GONE);
				fmButton.setVisibility(View.VISIBLE);
				xmButton.setVisibility(View.VISIBLE);
			} else {
				amButton.setVisibility(View.VISIBLE);
				fmButton.setVisibility(View.GONE);
				xmButton.setVisibility(View.GONE);
			}
			// INVISIBLE rather than GONE keeps the presets button's space in the layout when there
			// are no presets.
			if (tuner.getPresetCount() > 0)
				presetsButton.setVisibility(View.VISIBLE);
			else
				presetsButton.setVisibility(View.INVISIBLE);

			// The channel, preset and track rows reuse the same child ids, so each lookup is
			// scoped to its own row view.
			View channelLayout = findViewById(R.id.grid_channel_layout);
			TextView channelText = (TextView) channelLayout
					.findViewById(R.id.gridTextView);
			TextView channelUp = (TextView) channelLayout
					.findViewById(R.id.gridUpTextView);
			TextView channelDown = (TextView) channelLayout
					.findViewById(R.id.gridDownTextView);

			View presetLayout = findViewById(R.id.preset_layout);
			TextView presetText = (TextView) presetLayout
					.findViewById(R.id.gridTextView);
			TextView presetUp = (TextView) presetLayout
					.findViewById(R.id.gridUpTextView);
			TextView presetDown = (TextView) presetLayout
					.findViewById(R.id.gridDownTextView);

			View trackLayout = findViewById(R.id.grid_song_layout);
			TextView trackText = (TextView) trackLayout
					.findViewById(R.id.gridTextView);
			TextView trackUp = (TextView) trackLayout
					.findViewById(R.id.gridUpTextView);
			TextView trackDown = (TextView) trackLayout
					.findViewById(R.id.gridDownTextView);

			TextView tunerText = (TextView) findViewById(R.id.title);
			tunerText.setText(tuner.getName().toString());

			if (tuner.supportsPresetUpDown()) {
				presetLayout.setVisibility(View.VISIBLE);
			} else {
				presetLayout.setVisibility(View.GONE);

			}
			if (tuner.supportsTrackUpDown()) {
				trackLayout.setVisibility(View.VISIBLE);
			} else {
				trackLayout.setVisibility(View.GONE);
			}

			channelText.setText(R.string.channel);
			presetText.setText(R.string.tuner_preset);
			trackText.setText(R.string.song);
			// For an XM tuner this overrides the earlier visibility choices: the track row is
			// shown even if supportsTrackUpDown is false and relabelled as station, while the
			// channel and preset rows and the AM button are hidden.
			if (tuner.getDeviceType() == DeviceType.xmTunerDeviceType) {
				trackLayout.setVisibility(View.VISIBLE);
				trackText.setText(R.string.tuner_station);
				channelLayout.setVisibility(View.GONE);
				presetLayout.setVisibility(View.GONE);
				amButton.setVisibility(View.GONE);
			}

			// Each band button sends its command and redraws at once instead of waiting for the
			// device listener.
			amButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tuner.tuneAm();
					refreshDisplay();
				}
			});
			fmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tuner.tuneFm();
					refreshDisplay();
				}
			});
			xmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tuner.tuneXm();
					refreshDisplay();
				}
			});
			presetsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Labels are numbered from 1, so with 3 presets the dialog lists "Preset 1" to
					// "Preset 3".
					String presetNames[] = new String[tuner.getPresetCount()];
					for (int i = 0; i < tuner.getPresetCount(); i++) {
						presetNames[i] = "Preset " + (i + 1);
					}
					Builder build = new Builder(context);

					build.setTitle(R.string.preset_selection);
					build.setItems(presetNames,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which is the 0-based row index; adding 1 turns it into a
									// preset number, so tapping the third row selects preset 3.
									tuner.selectPreset(which + 1);
								} // onClick
							}); // set items.
					AlertDialog dialog = build.create();
					dialog.show();
				} // onClick
			});

			// setup channel adjustment clickers.
			channelDown.setOnClickListener(new OnClickListener() {
				@Override // rewind
				public void onClick(View v) {
					onRewindClicked(v);
				}
			});
			channelUp.setOnClickListener(new OnClickListener() {
				@Override // fast forward
				public void onClick(View v) {
					onFastForwardClicked(v);
				}
			});

			// setup preset up and down clickers.
			presetDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tuner.presetDown();
				}
			});
			presetUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tuner.presetUp();
				}
			});

			// setup track up and down clickers.
			trackDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// On an XM tuner the track row was relabelled as station, so its down
						// arrow steps the channel; other tuners go back a track. Exceptions are
						// logged, not thrown.
						if(tuner != null && tuner.getDeviceType() == DeviceType.xmTunerDeviceType){
							onChannelDownClicked(v);
						} else {
							onTrackBackClicked(v);
						}
					} catch (Exception e) {
						Ln.e(e);
					}
				}
			});
			trackUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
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
			});
		} // if(tuner != null)
	}// init views

	
	/**
	 * runOnUiThread makes the redraw touch the views only on the UI thread, whichever thread
	 * reports the update.
	 */
	private final OnDeviceUpdateListener deviceListener = new OnDeviceUpdateListener() {
		@Override
		public void onDeviceUpdated(Device device) {
			runOnUiThread(refreshTask);
		}
	};

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.tuner_activity, null);
	}

	/**
	 * Shows the display name and maps the band to a short label; a band other than AM, FM or XM
	 * gives an empty label. Exceptions are logged so a bad tuner state cannot end the activity.
	 */
	final void refreshDisplay() {
		if (tuner != null) {
			try {

				nameView.setText(tuner.getDisplayName());
				// bandView is set GONE on every refresh, so the band text below is updated but not
				// shown.
				bandView.setVisibility(View.GONE);
				TunerBand band = tuner.getBand();
				String bandText = "";
				if (band == TunerBand.AM) {
					bandText = "AM"; // TODO use string resource
				} else if (band == TunerBand.FM) {
					bandText = "FM"; // TODO use string resource
				} else if (band == TunerBand.XM) {
					bandText = "XM"; // TODO use string resource
				}
				bandView.setText(bandText);
			} catch (Exception e) {
				Ln.e(e);
			}
		} // if tuner not null
	}// end method

	Context context;

	/**
	 * Opens the preset list screen for this tuner, passing its id under the key that screen's base
	 * class reads; tuner must be non-null here.
	 */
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
	
}// end class
