package com.galdetix.ui;

import android.view.View;
import android.widget.TextView;

import com.galdetix.director.data.CustomButtonScreen;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

/**
 * Base for AV device screens. Each button handler sends one fixed command string to the
 * room. It does nothing while no room is set, so clicks made before one exists are
 * dropped.
 */
public abstract class AVDeviceActivity extends DeviceActivity
{
	/**
	 * Becomes true once the room reports this screen's device as current. Only then can a
	 * later device change send the user home.
	 */
	protected boolean active = false;
	
	@Override
	protected void onRoomChanged()
	{
		// The state is checked after the superclass has handled the room change, so the check sees
		// the room's updated current device.
		super.onRoomChanged();
		checkActivityState();
	}
	
	@Override
	protected void onRefresh(boolean bRefresh)
	{
		// The state is checked after the superclass refresh, so it reads the freshly refreshed
		// room state.
		super.onRefresh(bRefresh);
		checkActivityState();
		showCustomButtonScreens();
	}

	/** The keys of the room's custom button screens, by screen position in the room. */
	private static final int[] BUTTON_SCREEN_KEYS = {
		R.id.top_left_button, R.id.top_right_button, R.id.bottom_left_button, R.id.bottom_right_button
	};

	/**
	 * Each key shows the name of the room's screen at its position; a key without a screen is
	 * hidden.
	 */
	private void showCustomButtonScreens()
	{
		for (int i = 0; i < BUTTON_SCREEN_KEYS.length; i++)
		{
			TextView key = (TextView) findViewById(BUTTON_SCREEN_KEYS[i]);
			CustomButtonScreen screen = room != null ? _navigator.getProject().getButtonScreen(room.getId(), i) : null;
			if (key != null)
			{
				key.setVisibility(screen != null ? View.VISIBLE : View.GONE);
				key.setText(screen != null ? screen.getName() : null);
			}
		}
	}

	/** Opens the screen's buttons beside its key: left keys open the left popup, right keys the right one. */
	public void onCustomButtonScreenClicked(View v)
	{
		for (int i = 0; i < BUTTON_SCREEN_KEYS.length; i++)
		{
			if (BUTTON_SCREEN_KEYS[i] == v.getId() && room != null)
			{
				new CustomButtonWindow(this, i % 2 == 0 ? R.layout.custom_buttons_popup_left : R.layout.custom_buttons_popup_right)
						.show(v, _navigator.getProject().getButtonScreen(room.getId(), i), null);
			}
		}
	}
	
	/**
	 * Remembers once the room's current device is this activity's device,
	 * and navigates home when that later changes while visible.
	 */
	protected void checkActivityState()
	{
		try
		{
			if (active)
			{
				// While hidden, a device change is ignored and active stays true. The first check
				// after the screen is visible again then navigates home.
				if (room.getCurrentDeviceId() != deviceId && _isVisible)
				{
					// Resetting active after navigating keeps repeated refreshes from navigating
					// home more than once.
					onNavHomeClicked(homeButton);
					active = false;
				}
			}
			else
			{
				// Arms the latch only on an exact device match. Until then, no device change can
				// trigger navigation.
				if (room.getCurrentDeviceId() == deviceId)
				{
					active = true;
				}
			}
		}
		catch (Exception e) 
		{ 
			// Exceptions are logged and swallowed, so a failed room query never breaks a
			// refresh or room change.
			Ln.e(e); 
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Button Click Handlers
	// ///////////////////////////////////////////////////////////////////////////

	public void onRecallClicked(View v)
	{
		// Sends RECALL, the same command onPrevClicked sends.
		if (room != null)
		{
			room.sendCommand("RECALL");
		}
	}
	
	public void onInfoClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("INFO");
		}
	}

	/**
	 * The input button sends TV_VIDEO rather than an input-named command.
	 */
	public void onInputClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("TV_VIDEO");
		}
	}

	public void onMenuClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("MENU");
		}
	}

	public void onCancelClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("CANCEL");
		}
	}

	/**
	 * Shares the RECALL command with onRecallClicked.
	 */
	public void onPrevClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("RECALL");
		}
	}

	public void onAspectClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PULSE_ASPECT_RATIO");
		}
	}

	public void onChannelUpClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PULSE_CH_UP");
		}
	}

	public void onChannelDownClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PULSE_CH_DOWN");
		}
	}

	public void onPageUpClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PAGE_UP");
		}
	}

	public void onPageDownClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PAGE_DOWN");
		}
	}

	// /////
	// Navigation buttons
	// /////

	public void onNavUpClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("UP");
		}
	}

	public void onNavLeftClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("LEFT");
		}
	}

	public void onNavRightClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("RIGHT");
		}
	}

	public void onNavDownClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("DOWN");
		}
	}

	public void onNavEnterClicked(View v)
	{
		if (room != null)
		{
			// The directional pad's enter and the numeric pad's enter both send ENTER.
			room.sendCommand("ENTER");
		}
	}

	// /////
	// Numeric buttons
	// /////

	public void onNum1Clicked(View v)
	{
		// Each key sends one command. A multi-digit channel goes out as successive single-digit
		// commands.
		if (room != null)
		{
			room.sendCommand("NUMBER_1");
		}
	}

	public void onNum2Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_2");
		}
	}

	public void onNum3Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_3");
		}
	}

	public void onNum4Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_4");
		}
	}

	public void onNum5Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_5");
		}
	}

	public void onNum6Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_6");
		}
	}

	public void onNum7Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_7");
		}
	}

	public void onNum8Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_8");
		}
	}

	public void onNum9Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_9");
		}
	}

	public void onNumMinusClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("DASH");
		}
	}

	public void onNumPoundClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("POUND");
		}
	}

	public void onNumStarClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("STAR");
		}
	}

	public void onNum0Clicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("NUMBER_0");
		}
	}

	public void onNumEnterClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("ENTER");
		}
	}


	// /////
	// Color buttons
	// /////

	public void onRedClicked(View v)
	{
		// The colour keys map in order red, green, yellow, blue to PROGRAM_A through PROGRAM_D.
		if (room != null)
		{
			room.sendCommand("PROGRAM_A");
		}
	}

	public void onGreenClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PROGRAM_B");
		}
	}

	public void onYellowClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PROGRAM_C");
		}
	}

	public void onBlueClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PROGRAM_D");
		}
	}

	// /////
	// Special
	// /////

	public void onCcClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("CLOSED_CAPTIONED");
		}
	}

	public void onGuideClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("GUIDE");
		}
	}

	public void onPvrClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PVR");
		}
	}

	// /////
	// Transport controls
	// /////

	public void onPlayClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PLAY");
		}
	}

	public void onStopClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("STOP");
		}
	}

	public void onRewindClicked(View v)
	{
		if (room != null)
		{
			// Rewind and fast-forward send SCAN commands. Track back and forward send SKIP
			// commands.
			room.sendCommand("SCAN_REV");
		}
	}

	public void onTrackBackClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("SKIP_REV");
		}
	}

	public void onPauseClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("PAUSE");
		}
	}

	public void onRecordClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("RECORD");
		}
	}

	public void onFastForwardClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("SCAN_FWD");
		}
	}

	public void onTrackForwardClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("SKIP_FWD");
		}
	}

	public void onEjectClicked(View v)
	{
		if (room != null)
		{
			room.sendCommand("EJECT");
		}
	}
}
