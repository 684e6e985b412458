/*
 * Hosts the settings screen, where each switch row is bound to a stored preference or an action
 * and the buttons open display settings, a screensaver, or a feedback email. onCreateView builds
 * every row through bindSettingRow, restores saved state from PreferenceService and Director, then
 * wires listeners that write changes back or call helper methods. The screensaver switch drives
 * setButtonsEnabled, which enables both screensaver buttons and saves the flag. The logging switch
 * drives setLoggingEnabled, which starts or stops log capture and gates the feedback button. The
 * button fields must be assigned before those helpers run, because both helpers touch them.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.galdetix.director.Director;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.util.UiUtils;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.service.PreferenceService;
import com.galdetix.util.ApplicationUtil;
import com.galdetix.util.CustomLogPrint;
import com.galdetix.util.Installation;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

public class SettingsFragment extends RoboFragment
{
	@Inject private Navigator mNavigator;
	@Inject private Director mDirector;
	
	@Inject PreferenceService mPrefs;
	
	private Button displaySettingsButton;
	private Button screensaverButton;
	private Button feedbackButton;
	
	/**
	 * Click handler for the whole display-settings row; it opens the system display settings just
	 * as openDisplaySettings does.
	 */
	private final OnClickListener displaySettingsListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			startActivityForResult(new Intent(Settings.ACTION_DISPLAY_SETTINGS), 0);
		}
	};
	
	private final OnClickListener displaySettingsButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			openDisplaySettings();
		}
	};
	
	private final OnClickListener screensaverButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			openScreensaver();
		}
	};
	
	private final OnClickListener feedbackButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			sendFeedbackEmail();
		}
	};
	
	/**
	 * Each switch listener is attached only after its row's initial checked state has been set, so
	 * restoring a value does not write it straight back.
	 */
	private final OnCheckedChangeListener preferenceSwitchListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mPrefs.setPreferenceSwitchOn(isChecked);
		}
	};

	private final OnCheckedChangeListener enableSwitchListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			setButtonsEnabled(isChecked);
		}
	};

	private final OnCheckedChangeListener homeSwitchListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switchToHome(isChecked);
		}
	};

	private final OnCheckedChangeListener featureSwitchListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mPrefs.setFeatureSwitchOn(isChecked);
		}
	};

	private final OnCheckedChangeListener loggingSwitchListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			setLoggingEnabled(isChecked);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_settings, container, false);

		View displaySettings = root.findViewById(R.id.display_settings);
		displaySettings.setOnClickListener(displaySettingsListener);
		
		View preferenceSwitch = root.findViewById(R.id.preference_switch);
		bindSettingRow(preferenceSwitch,
				R.string.preference_switch,
				R.string.preference_switch_sub,
				preferenceSwitchListener,
				mPrefs.isPreferenceSwitchOn());
		
		View enableSwitch = root.findViewById(R.id.enable_switch);
		// The checkbox is looked up here, before bindSettingRow changes its id; after that it can
		// no longer be found by R.id.switch_checkbox.
		CompoundButton enableSwitchCheckbox = (CompoundButton) enableSwitch.findViewById(R.id.switch_checkbox);
		final boolean isHC = UiUtils.isHoneycomb();
		// On Honeycomb the screensaver switch starts unchecked and locked, and the stored flag is
		// cleared, whatever was saved before.
		boolean enabled = isHC ? false : mPrefs.isScreensaverEnabled();
		String deviceManufacturer = android.os.Build.MANUFACTURER;
		if (isHC)
		{
			View view = enableSwitch.findViewById(R.id.switch_checkbox);
			view.setEnabled(false);
			mPrefs.setScreensaverEnabled(false);
		}
		bindSettingRow(enableSwitch, R.string.enable_switch, R.string.enable_switch_sub, enableSwitchListener, enabled);

		displaySettingsButton = (Button)root.findViewById(R.id.display_settings_button);
		displaySettingsButton.setOnClickListener(displaySettingsButtonListener);
		
		screensaverButton = (Button)root.findViewById(R.id.screensaver_button);
		screensaverButton.setOnClickListener(screensaverButtonListener);
		
		// Acer devices always have this switch turned off and disabled.
		if (deviceManufacturer != null && deviceManufacturer.equalsIgnoreCase("Acer"))
		{
			enableSwitchCheckbox.setChecked(false);
			enableSwitchCheckbox.setEnabled(false);
			setButtonsEnabled(false);
		}
		else
		{
			enableSwitchCheckbox.setChecked(enabled);
			setButtonsEnabled(enabled);
		}
			
		View homeSwitch = root.findViewById(R.id.home_switch);
		bindSettingRow(homeSwitch, R.string.home_switch, homeSwitchListener, mDirector.isHomeMode());

		View featureSwitch = root.findViewById(R.id.feature_switch);
		bindSettingRow(featureSwitch, R.string.features_switch, featureSwitchListener, mPrefs.isFeatureSwitchOn());
		
		// feedbackButton must be assigned before setLoggingEnabled runs below, since that method
		// enables or disables it.
		boolean logEnabled = mPrefs.isLoggingEnabled();
		
		feedbackButton = (Button)root.findViewById(R.id.send_feedback_button);
		feedbackButton.setOnClickListener(feedbackButtonListener);
		
		View loggingSwitch = root.findViewById(R.id.logging_switch);
		bindSettingRow(loggingSwitch, R.string.logging_switch, loggingSwitchListener, logEnabled);
		setLoggingEnabled(logEnabled);
		
		return root;
	}
	
	/**
	 * Overload for rows with no subtitle; the -1 sentinel makes the full version hide the subtitle
	 * view.
	 */
	private void bindSettingRow(View view, int titleTextId, OnCheckedChangeListener listener, boolean checked)
	{
		bindSettingRow(view, titleTextId, -1, listener, checked);
	}
	
	/**
	 * Fills one included switch row: title, optional subtitle, initial checked state, then
	 * listener, in that order.
	 */
	private void bindSettingRow(View view, int titleTextId, int subTextId, OnCheckedChangeListener listener, boolean checked)
	{
		TextView separatorText = (TextView)view.findViewById(R.id.separator_text);
		TextView separatorSubText = (TextView)view.findViewById(R.id.separator_subText);
		CompoundButton switchCheckbox = (CompoundButton)view.findViewById(R.id.switch_checkbox);
		// Give each row's checkbox its own id.
		switchCheckbox.setId(switchCheckbox.getId() + view.getId());
		
		separatorText.setText(titleTextId);
		if (subTextId != -1)
		{
			separatorSubText.setText(subTextId);
		}
		else
		{
			separatorSubText.setVisibility(View.GONE);
		}			
		
		switchCheckbox.setChecked(checked);
		switchCheckbox.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Enables both screensaver buttons and stores the flag, so the preference always follows the
	 * switch state.
	 */
	final void setButtonsEnabled(boolean enabled)
	{
		displaySettingsButton.setEnabled(enabled);
		screensaverButton.setEnabled(enabled);
		mPrefs.setScreensaverEnabled(enabled);
	}

	final void openDisplaySettings()
	{
		startActivityForResult(new Intent(Settings.ACTION_DISPLAY_SETTINGS), 0);
	}
	
	final void openScreensaver()
	{
		Context context = getActivity();
		Intent ssIntent = new Intent(context, ScreensaverActivity.class);
		startActivity(ssIntent);
	}

	/**
	 * Deactivates the navigator and stores the home-mode choice before choosing where to go. Home
	 * mode, or a live director connection, reopens HomeActivity. Otherwise the systems list is
	 * viewed through its content URI. Any exception is only logged.
	 */
	final void switchToHome(boolean isHome)
	{
		try
		{
			mNavigator.setActive(false);
			mDirector.setHomeMode(isHome);
			
			// Build the return intent differently depending 
			// upon which control4 system is connected
			Intent intent;
			if (isHome) 
			{
				intent = new Intent(getActivity(), HomeActivity.class);				
				intent.setFlags(71303168);
				startActivity(intent);
			}
			else
			{
				if (mDirector.isConnected())
				{
					intent = new Intent(getActivity(), HomeActivity.class);				
					intent.setFlags(71303168);
					startActivity(intent);
				}
				else
				{
					// Show the list of systems.
					Uri uri = HomeControlContract$Systems.CONTENT_URI;
					startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	/**
	 * Persists the choice, starts or stops log capture to match, and lets feedback be sent only
	 * while logging is on.
	 */
	final void setLoggingEnabled(boolean enabled)
	{
		mPrefs.setLoggingEnabled(enabled);
		if (enabled)
			CustomLogPrint.startLogging();
		else
			CustomLogPrint.stopLogging();
		
		feedbackButton.setEnabled(enabled);
	}
	
	/**
	 * Builds a multi-attachment send intent whose body embeds app, OS, device and director details
	 * through the feedback_body format string, and attaches the captured log files.
	 */
	final void sendFeedbackEmail()
	{
		final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_recipient)});
		intent.putExtra(Intent.EXTRA_SUBJECT, this.getText(R.string.feedback_sender));
		
		final String version = ApplicationUtil.getAppVersionName(getActivity());
		final String opSystem = Build.VERSION.RELEASE;
		final String deviceName = Build.MODEL;
		final String director = mDirector.getDirectorVersion();
		final String mediaDirector = mDirector.getMediaVersion();
		final String installation = Installation.getInstallationId(getActivity());
		final String m = "\n" +
						"MyHome Version: " + version + "\n" +
						"Installation: " + installation + "\n" +
						"OS Version: " + opSystem + "\n" +
						"Device Model: " + deviceName + "\n" +
						"Director Version: " +  director + "\n" +
						"Media Version: " + mediaDirector + "\n" +
						"Director: " + mDirector.getDirectorDescription() + "\n";
		
		final String body = getString(R.string.feedback_body, m);
		
		intent.putExtra(Intent.EXTRA_TEXT, body);
		
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, CustomLogPrint.getLogFileUris());

		// Motorola Droid devices get the intent without a chooser.
		boolean isMotorola = Build.MANUFACTURER.toLowerCase().contains("motorola");
		boolean isDroid = Build.MODEL.toLowerCase().contains("droid");
		// A chooser wraps the intent unless both the manufacturer and model checks match, in which
		// case it is sent as is.
		Intent finalInent = isMotorola && isDroid ? intent : Intent.createChooser(intent, getString(R.string.feedback_dialog_title));
		startActivity(finalInent);
	}
}
