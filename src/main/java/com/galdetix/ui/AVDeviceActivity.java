package com.galdetix.ui;

import android.view.View;

import roboguice.util.Ln;

/**
 * Base for AV device screens. Each button handler sends one fixed command string to the
 * controller. It does nothing while no controller is set, so clicks made before one exists are
 * dropped.
 */
public abstract class AVDeviceActivity extends DeviceActivity
{
	/**
	 * Becomes true once the controller reports this screen's device as current. Only then can a
	 * later device change send the user home.
	 */
	protected boolean active = false;
	
	@Override
	protected void onRoomChanged()
	{
		// The state is checked after the superclass has handled the room change, so the check sees
		// the controller's updated current device.
		super.onRoomChanged();
		checkActivityState();
	}
	
	@Override
	protected void onRefresh(boolean bRefresh)
	{
		// The state is checked after the superclass refresh, so it reads the freshly refreshed
		// controller state.
		super.onRefresh(bRefresh);
		checkActivityState();
	}
	
	/**
	 * Remembers once the controller's current device is this activity's device,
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
				if (controller.getCurrentDeviceId() != deviceId && _isVisible)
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
				if (controller.getCurrentDeviceId() == deviceId)
				{
					active = true;
				}
			}
		}
		catch (Exception e) 
		{ 
			// Exceptions are logged and swallowed, so a failed controller query never breaks a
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
		if (controller != null)
		{
			controller.sendCommand("RECALL");
		}
	}
	
	public void onInfoClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("INFO");
		}
	}

	/**
	 * The input button sends TV_VIDEO rather than an input-named command.
	 */
	public void onInputClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("TV_VIDEO");
		}
	}

	public void onMenuClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("MENU");
		}
	}

	public void onCancelClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("CANCEL");
		}
	}

	/**
	 * Shares the RECALL command with onRecallClicked.
	 */
	public void onPrevClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("RECALL");
		}
	}

	public void onAspectClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PULSE_ASPECT_RATIO");
		}
	}

	public void onChannelUpClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PULSE_CH_UP");
		}
	}

	public void onChannelDownClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PULSE_CH_DOWN");
		}
	}

	public void onPageUpClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PAGE_UP");
		}
	}

	public void onPageDownClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PAGE_DOWN");
		}
	}

	// /////
	// Navigation buttons
	// /////

	public void onNavUpClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("UP");
		}
	}

	public void onNavLeftClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("LEFT");
		}
	}

	public void onNavRightClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("RIGHT");
		}
	}

	public void onNavDownClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("DOWN");
		}
	}

	public void onNavEnterClicked(View v)
	{
		if (controller != null)
		{
			// The directional pad's enter and the numeric pad's enter both send ENTER.
			controller.sendCommand("ENTER");
		}
	}

	// /////
	// Numeric buttons
	// /////

	public void onNum1Clicked(View v)
	{
		// Each key sends one command. A multi-digit channel goes out as successive single-digit
		// commands.
		if (controller != null)
		{
			controller.sendCommand("NUMBER_1");
		}
	}

	public void onNum2Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_2");
		}
	}

	public void onNum3Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_3");
		}
	}

	public void onNum4Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_4");
		}
	}

	public void onNum5Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_5");
		}
	}

	public void onNum6Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_6");
		}
	}

	public void onNum7Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_7");
		}
	}

	public void onNum8Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_8");
		}
	}

	public void onNum9Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_9");
		}
	}

	public void onNumMinusClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("DASH");
		}
	}

	public void onNumPoundClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("POUND");
		}
	}

	public void onNumStarClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("STAR");
		}
	}

	public void onNum0Clicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("NUMBER_0");
		}
	}

	public void onNumEnterClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("ENTER");
		}
	}


	// /////
	// Color buttons
	// /////

	public void onRedClicked(View v)
	{
		// The colour keys map in order red, green, yellow, blue to PROGRAM_A through PROGRAM_D.
		if (controller != null)
		{
			controller.sendCommand("PROGRAM_A");
		}
	}

	public void onGreenClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PROGRAM_B");
		}
	}

	public void onYellowClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PROGRAM_C");
		}
	}

	public void onBlueClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PROGRAM_D");
		}
	}

	// /////
	// Special
	// /////

	public void onCcClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("CLOSED_CAPTIONED");
		}
	}

	public void onGuideClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("GUIDE");
		}
	}

	public void onPvrClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PVR");
		}
	}

	// /////
	// Transport controls
	// /////

	public void onPlayClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PLAY");
		}
	}

	public void onStopClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("STOP");
		}
	}

	public void onRewindClicked(View v)
	{
		if (controller != null)
		{
			// Rewind and fast-forward send SCAN commands. Track back and forward send SKIP
			// commands.
			controller.sendCommand("SCAN_REV");
		}
	}

	public void onTrackBackClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("SKIP_REV");
		}
	}

	public void onPauseClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("PAUSE");
		}
	}

	public void onRecordClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("RECORD");
		}
	}

	public void onFastForwardClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("SCAN_FWD");
		}
	}

	public void onTrackForwardClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("SKIP_FWD");
		}
	}

	public void onEjectClicked(View v)
	{
		if (controller != null)
		{
			controller.sendCommand("EJECT");
		}
	}
}
