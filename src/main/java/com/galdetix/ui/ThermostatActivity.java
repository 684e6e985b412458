/*
 * Shows and edits one thermostat from the director's project. onCreate binds the layout's widgets,
 * looks the device up by deviceId, registers for device updates and draws once; if the navigator
 * has no director it goes home and binds nothing. Each user action (the mode radios, the four
 * setpoint arrows and a choice in either list dialog) writes to the Thermostat and then calls
 * updateView, and device updates re-run updateView on the UI thread. updateView is the one place
 * that copies thermostat state into the widgets, including which setpoint rows are visible for the
 * current HVAC mode.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.OnDeviceUpdateListener;
import com.galdetix.director.device.Thermostat;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * Activity for a thermostat device.
 */
public class ThermostatActivity extends DeviceActivity
{
    /**
     * Managed dialog ids passed to showDialog: the first lists set modes and is opened by the hold
     * button, the second lists fan modes and is opened by the fan button.
     */
    private static final int            DIALOG_ITEMS_FIRST                  = 100;
    private static final int            DIALOG_ITEMS_SECOND                 = 101;
    private RadioGroup                  modeGroup;
    private TextView                    currentTemp;
    private TextView                    currentModeLetter;
    private TextView                    thermostatName;
    private Button                      secondDialogButton;
    private Button                      firstDialogButton;
    private Button                      setpointOneUp;
    private Button                      setpointOneDown;
    private TextView                    setpointOneLabel;
    private TextView                    setpointOneValue;
    private TextView                    setpointOneLetter;
    private Button                      setpointTwoUp;
    private Button                      setpointTwoDown;
    private TextView                    setpointTwoLabel;
    private TextView                    setpointTwoValue;
    private TextView                    setpointTwoLetter;
    /**
     * Package-visible; modeChangeListener reads their checked state before sending a mode.
     */
    RadioButton                         heatRadio;
    RadioButton                         coolRadio;
    RadioButton                         offRadio;
    RadioButton                         autoRadio;

    /**
     * Stays null when onCreate finds no director; updateView checks for that, but the listeners
     * and dialogs use it directly, so they must only fire after onCreate has set it.
     */
    Thermostat                          thermostat;

    private final Device.OnDeviceUpdateListener      deviceUpdateListener    = new Device.OnDeviceUpdateListener()
	{
        public void onDeviceUpdated(final Device device)
        {
            // runOnUiThread runs refreshRunnable at once when already on the UI thread and posts
            // it otherwise, so widgets are only touched on the UI thread.
            runOnUiThread(refreshRunnable);
        }
	};
	/** Runnable used to update the UI in thread, called by the update listener. */
	final Runnable                      refreshRunnable         = new Runnable()
	{
        public void run()
        {
            updateView();
        }
	};
	/** Change listener for the radiogroup, invokes commands when selection changes. */
	private final RadioGroup.OnCheckedChangeListener     modeChangeListener      = new RadioGroup.OnCheckedChangeListener()
	{
		public void onCheckedChanged(final RadioGroup group, int checkedId)
		{
			// Mode codes sent here and read back in updateView: 0 off, 1 heat, 2 cool, 3 auto. A
			// command is sent only when the radio is really checked and the thermostat is not
			// already in that mode, so a selection that matches the current mode sends nothing.
			switch(checkedId)
			{
				case R.id.heat:
					if(heatRadio.isChecked() && thermostat.getHvacMode() != 1)
					{
						thermostat.setHvacMode(1);
					}
					break;
	
				case R.id.off:
					if(offRadio.isChecked() && thermostat.getHvacMode() != 0)
					{
						thermostat.setHvacMode(0);
					}
					break;

				case R.id.cool:
					if(coolRadio.isChecked() && thermostat.getHvacMode() != 2)
					{
						thermostat.setHvacMode(2);
					}
					break;
					
				case R.id.auto:
					if(autoRadio.isChecked() && thermostat.getHvacMode() != 3)
					{
						thermostat.setHvacMode(3);
					}
					break;				
			}
			
			// Redraws even when no command was sent, so the radios and setpoint rows are always
			// re-synced to the thermostat.
			updateView();
		}
	};

	@Override
	public void onCreate(final Bundle icicle)
	{
		super.onCreate(icicle);
		try
		{
			// Without a director the views are never bound and thermostat stays null, so a later
			// updateView does nothing.
			if(_navigator.getDirector() == null)
			{
				goHome();
			}
			else
			{
				bindViews();
				// deviceId is inherited from the superclass; the cast requires that id to name a
				// Thermostat, otherwise the exception is logged and the screen stays unfilled.
				thermostat = (Thermostat)_director.getProject().getDeviceById(deviceId);
				// Registered after the lookup, so device updates redraw through refreshRunnable
				// from here on.
				thermostat.setOnDeviceUpdateListener(deviceUpdateListener);
				
				// update the ui
				updateView();
			}
		}
		catch(final Exception ex)
		{
			Ln.e(ex);
		}
	}
	
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog)
	{
		// Runs every time a managed dialog is shown, while onCreateDialog runs only the first
		// time, so the checked row is re-synced to the thermostat's current index here even though
		// the list items were fixed at creation.
		switch (id)
		{
			case DIALOG_ITEMS_FIRST:
				final AlertDialog firstAlertDialog = (AlertDialog) dialog;
				final ListView firstDialogView = firstAlertDialog.getListView();
				firstDialogView.setItemChecked(thermostat.getSetModeIndex(), true);
				break;

			case DIALOG_ITEMS_SECOND:
				final AlertDialog secondAlertDialog = (AlertDialog) dialog;
				final ListView secondDialogView = secondAlertDialog.getListView();
				secondDialogView.setItemChecked(thermostat.getFanModeIndex(), true);
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(final int id)
	{
		// determine which dialog code we are handling
		final Dialog dialog;
		switch (id)
		{
			// first list dialog
			case DIALOG_ITEMS_FIRST:
				ArrayList<String> firstDialogList = thermostat.getSetModes();
				// A null list from the thermostat becomes an empty list, giving a dialog with no
				// items instead of a failure.
				if(firstDialogList == null)
				{
				    firstDialogList = new ArrayList<String>();
				}
				final String[] fList = new String[firstDialogList.size()];
				for (int i = 0; i < firstDialogList.size(); i++)
				{
					fList[i] = firstDialogList.get(i);	
				}
				final AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
				// Initial checked row; later showings are corrected by onPrepareDialog.
				int fSelectedIndex = thermostat.getSetModeIndex();
				builderDialog.setTitle(R.string.select_thermostat_set_mode)
						.setSingleChoiceItems(fList, fSelectedIndex, new DialogInterface.OnClickListener()
				{
				    public void onClick(final DialogInterface dialog, final int which)
				    {
				        // The list is fetched again at click time and the index is bounds-checked,
				        // so a click past its end selects nothing but still redraws and closes the
				        // dialog. Example: with set modes [A, B], which = 1 selects B.
				        ArrayList<String> firstDialogList = thermostat.getSetModes();
				        if(firstDialogList == null)
				        {
				            firstDialogList = new ArrayList<String>();
				        }
				        final String selectedItem;
				        if(which < firstDialogList.size())
				        {
				            selectedItem = firstDialogList.get(which);
				        }
				        else
				        {
				            selectedItem = null;
				        }
						if (selectedItem != null)
						{
							thermostat.selectSetMode(selectedItem);
						}
						updateView();
						dialog.dismiss();
					}
				}
				);
				dialog = builderDialog.create();
				break;

			// second list dialog
			case DIALOG_ITEMS_SECOND:
				// Same pattern as the set-mode dialog, using the fan mode list, index and
				// selectFanMode.
				ArrayList<String> secondDialogList = thermostat.getFanModes();
				if(secondDialogList == null)
				{
				    secondDialogList = new ArrayList<String>();
				}
				final String[] sList = new String[secondDialogList.size()];
				for (int i = 0; i < secondDialogList.size(); i++)
				{
					sList[i] = secondDialogList.get(i);
				}
				final AlertDialog.Builder builderSecondDialog = new AlertDialog.Builder(this);
				int sSelectedIndex = thermostat.getFanModeIndex();
				builderSecondDialog.setTitle(R.string.select_thermostat_fan_mode)
						.setSingleChoiceItems(sList, sSelectedIndex, new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int which)
					{
						// Fresh fetch and bounds check, as in the set-mode dialog, so a shrunken
						// list cannot cause an out-of-range get.
						ArrayList<String> secondDialogList = thermostat.getFanModes();
						if(secondDialogList == null)
						{
						    secondDialogList = new ArrayList<String>();
						}
						final String selectedItem;
						if(which < secondDialogList.size())
						{
						    selectedItem = secondDialogList.get(which);
						}
						else
						{
						    selectedItem = null;
						}
						if (selectedItem != null)
						{
							thermostat.selectFanMode(selectedItem);
						}
						updateView();
						dialog.dismiss();
					}
				}
				);
				dialog = builderSecondDialog.create();
				break;
			default:
				// Any other id is left to the superclass.
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	/**
	 * Small helper method to bind the views to member variables.
	 */
	private void bindViews()
	{
		// Every lookup here requires the content view with these ids to be in place; a missing one
		// fails the whole of onCreate's try block.
		modeGroup = (RadioGroup) findViewById(R.id.thermostat_mode);
		modeGroup.setOnCheckedChangeListener(modeChangeListener);
		currentTemp = (TextView) findViewById(R.id.temperature);
		currentModeLetter = (TextView) findViewById(R.id.temperature_scale);
		thermostatName = (TextView) findViewById(R.id.thermostat_name);
		heatRadio = (RadioButton) findViewById(R.id.heat);
		coolRadio = (RadioButton) findViewById(R.id.cool);
		offRadio = (RadioButton) findViewById(R.id.off);
		autoRadio = (RadioButton) findViewById(R.id.auto);
		secondDialogButton = (Button) findViewById(R.id.fan);
		secondDialogButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				showDialog(DIALOG_ITEMS_SECOND);
			}
		});
		firstDialogButton = (Button) findViewById(R.id.hold);
		firstDialogButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				showDialog(DIALOG_ITEMS_FIRST);
			}
		});
		// Both setpoint rows reuse the same child ids, so each lookup is scoped to its row view
		// rather than to the activity.
		final View setPointOneRow = (View)findViewById(R.id.setpoint_heat);
		setpointOneLabel = (TextView)setPointOneRow.findViewById(R.id.setpoint_type);
		setpointOneLabel.setText(R.string.thermostat_setpoint_one);
		setpointOneValue = (TextView)setPointOneRow.findViewById(R.id.setpoint_temp);
		setpointOneLetter = (TextView)setPointOneRow.findViewById(R.id.setpoint_temp_scale);
		setpointOneUp = (Button)setPointOneRow.findViewById(R.id.setpoint_up);
		setpointOneUp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				// Each arrow moves the setpoint by one from the thermostat's current value, e.g.
				// 70 becomes 71, and the displayed value is then re-read from the thermostat
				// rather than set directly.
				final int setPointOne = thermostat.getSetpointOne();
				thermostat.setSetpointOne(setPointOne + 1);
				updateView();
			}
		});
		setpointOneDown = (Button)setPointOneRow.findViewById(R.id.setpoint_down);
		setpointOneDown.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				final int setPointOne = thermostat.getSetpointOne();
				thermostat.setSetpointOne(setPointOne - 1);
				updateView();
			}
		});
		
		final View setPointTwoRow = (View)findViewById(R.id.setpoint_cool);
		setpointTwoLabel = (TextView)setPointTwoRow.findViewById(R.id.setpoint_type);
		setpointTwoLabel.setText(R.string.thermostat_setpoint_two);
		setpointTwoValue = (TextView)setPointTwoRow.findViewById(R.id.setpoint_temp);
		setpointTwoLetter = (TextView)setPointTwoRow.findViewById(R.id.setpoint_temp_scale);
		setpointTwoUp = (Button)setPointTwoRow.findViewById(R.id.setpoint_up);
		setpointTwoUp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				final int setPointTwo = thermostat.getSetpointTwo();
				thermostat.setSetpointTwo(setPointTwo + 1);
				updateView();
			}
		});
		setpointTwoDown = (Button)setPointTwoRow.findViewById(R.id.setpoint_down);
		setpointTwoDown.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				final int setPointTwo = thermostat.getSetpointTwo();
				thermostat.setSetpointTwo(setPointTwo - 1);
				updateView();
			}
		});
	}
	
	/**
	 * Updates the UI based on values in the thermostat.
	 */
	final void updateView()
	{
		// Guard for the case where onCreate found no director and never set the thermostat.
		if(thermostat != null)
		{
			try
			{
				// Defaults match heat mode: the first row is shown and the second hidden.
				boolean setPointOneVisible = true;
				boolean setPointTwoVisible = false;
				
				// Only the name view is null-checked; every other widget used below must have been
				// bound.
				if(thermostatName != null)
				{
					thermostatName.setText(thermostat.getName());
				}
				currentTemp.setText(Integer.toString(thermostat.getCurrentTemperature()) + '\u00b0');
				
				setpointOneValue.setText(Integer.toString(thermostat.getSetpointOne()) + '\u00b0');
				setpointTwoValue.setText(Integer.toString(thermostat.getSetpointTwo()) + '\u00b0');

				final String curModeLetter;
				if (thermostat.getTemperatureScale() != null)
				{
					// Only the first character of the scale string is shown, e.g. "Fahrenheit"
					// gives "F"; a null scale leaves the three letter views empty.
					curModeLetter = thermostat.getTemperatureScale().substring(0, 1);
				}
				else
				{
					curModeLetter = null;
				}
				currentModeLetter.setText(curModeLetter);
				setpointOneLetter.setText(curModeLetter);
				setpointTwoLetter.setText(curModeLetter);
				
				// Visibility by mode: off shows neither setpoint, heat only the first, cool only the
				// second, auto both. An unknown mode shows both and leaves the radio selection
				// unchanged.
				switch (thermostat.getHvacMode())
				{
					case 0:
						modeGroup.check(R.id.off);
						setPointOneVisible = false;
						break;

					case 1:
						modeGroup.check(R.id.heat);
						break;

					case 2:
						modeGroup.check(R.id.cool);
						setPointOneVisible = false;
						setPointTwoVisible = true;
						break;

					case 3:
						modeGroup.check(R.id.auto);
						setPointTwoVisible = true;
						break;

					default:
						setPointTwoVisible = true;
						break;
				}

				// Button labels join a fixed string resource with the thermostat's current fan
				// mode or set mode.
				secondDialogButton.setText(getString(R.string.thermostat_set_fan_mode_select) + ' ' + thermostat.getFanMode());
				firstDialogButton.setText(getString(R.string.thermostat_set_mode_select) + ' ' + '|' + ' ' + thermostat.getSetMode());

				// The off, heat and cool radios and both dialog buttons follow the thermostat's
				// capabilities; the auto radio's enabled state is not changed here.
				offRadio.setEnabled(thermostat.hasOffMode());
				heatRadio.setEnabled(thermostat.hasHeatMode());
				coolRadio.setEnabled(thermostat.hasCoolMode());
				secondDialogButton.setEnabled(thermostat.hasFanModes());
				firstDialogButton.setEnabled(thermostat.hasSetModes());
				
				setSectionTwoVisible(setPointTwoVisible);
				setSectionOneVisible(setPointOneVisible);
			}
			catch (final Exception e)
			{
				Ln.e(e);
			}
		}
	}
	
	private void setSectionOneVisible(final boolean sectionVisible)
	{
		// INVISIBLE rather than GONE keeps the hidden row's space, so the layout does not shift
		// between modes.
		setpointOneUp.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointOneDown.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointOneValue.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointOneLetter.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointOneLabel.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
	}

	private void setSectionTwoVisible(final boolean sectionVisible)
	{
		setpointTwoDown.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointTwoUp.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointTwoValue.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointTwoLetter.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
		setpointTwoLabel.setVisibility(sectionVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Supplies this activity's content from the thermostat layout; inflated with no parent, so the
	 * root's layout params are not applied from a container.
	 */
	@Override
	protected View createContentView()
	{
		// inflate the layout
		return _layoutInflater.inflate(R.layout.thermostat_activity, null);
	}
}
