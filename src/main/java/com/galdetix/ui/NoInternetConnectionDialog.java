package com.galdetix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galdetix.myhome.R;
import com.galdetix.util.NetworkUtils;

/**
 * A task modal dialog that displays a message telling the user there is no
 * internet connection. It also exposes a few options for dealing with this
 * condition.
 */
public class NoInternetConnectionDialog extends DialogFragment
{
	/** The string tag to use when adding this dialog to a transaction */
	public static final String TAG = "NoInternetConnectionDialog";
	
	/** The argument key under which the display configuration is stored */
	public static final String DISPLAY_CONFIG_KEY = "DisplayConfig";
	
	/** Display configuration for showing a dialog with a "Dismiss" button */
	public static final int DISPLAY_MODE_DEFAULT = 0;
	
	/** Display configuration for showing a dialog with a "Cancel" button */
	public static final int DISPLAY_MODE_ALTERNATE = 1;
	
	/**
	 * Dismisses through the fragment, not the Dialog, so the FragmentManager and back stack
	 * entries go away with it.
	 */
	private final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener () 
	{
		@Override
		public void onClick (DialogInterface dialog, int which)
		{
			dismiss();
		}
	};
	
	/**
	 * Opens the system Wi-Fi settings screen, then dismisses this dialog.
	 */
	private final DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener ()
	{
		@Override
		public void onClick (DialogInterface dialog, int which)
		{
			final Intent maxPerformanceIntent = new Intent (Settings.ACTION_WIFI_SETTINGS);
			// The settings screen is cleared from this task when the task is next reset from the
			// launcher.
			maxPerformanceIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity (maxPerformanceIntent);
			
			dismiss(); 
		}
	};
	
	/**
	 * Replaced in onCreate by the value from the fragment arguments.
	 */
	private int displayConfig = DISPLAY_MODE_DEFAULT;
	
	/**
	 * Checks the network state of the given {@link FragmentActivity} and shows
	 * this dialog if the app is currently offline. 
	 * @param context The activity to create the dialog within
	 * @param displayMode the display configuration to use if the dialog is shown
	 * @return true if the network is offline and the dialog was shown, false otherwise.
	 */
	public static boolean showIfOffline(FragmentActivity context, int displayMode)
	{
		final boolean showDialog = !NetworkUtils.isNetworkConnected(context);
		
		if (showDialog)
		{
			final FragmentManager manager = context.getSupportFragmentManager();
			final FragmentTransaction transaction = manager.beginTransaction();
			
			// Removing any earlier copy in the same transaction keeps at most one dialog under
			// TAG.
			final Fragment previous = manager.findFragmentByTag (TAG);
			if (previous != null)
			{
				transaction.remove(previous);
			}
			
			// Recorded on the back stack so dismiss() pops the whole transaction, including the
			// removal.
			transaction.addToBackStack (null);
			
			final NoInternetConnectionDialog offlineDialog = new NoInternetConnectionDialog();
			
			final Bundle args = new Bundle();
			args.putInt(DISPLAY_CONFIG_KEY, displayMode);
			offlineDialog.setArguments(args);
			
			// Adds the fragment under TAG and commits the transaction.
			offlineDialog.show(transaction, TAG);
		}
		
		return showDialog;
	}
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		// The fragment's flag is what the dialog ends up with, so it is cleared here too.
		setCancelable(false);
		// Both buttons dismiss. Only the negative label depends on displayConfig, and any value
		// other than DISPLAY_MODE_DEFAULT shows Cancel.
		return new AlertDialog.Builder(getActivity())
											.setIcon(R.drawable.icon)
											.setTitle(R.string.no_internet_connection_title)
											.setMessage(R.string.no_internet_connection)
											.setCancelable(false)		// Task Modal
											.setNegativeButton(displayConfig == DISPLAY_MODE_DEFAULT ? R.string.dismiss : R.string.cancel, dismissListener)
											.setPositiveButton(R.string.settings, settingsListener)
											.create();
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		final Bundle args = getArguments();
		// Requires arguments as set by showIfOffline. A missing key reads as 0, which is
		// DISPLAY_MODE_DEFAULT.
		displayConfig = args.getInt(DISPLAY_CONFIG_KEY);
		
		// Retain instance across configuration changes
		setRetainInstance (true);
	}
	
	@Override
	public void onDestroyView()
	{
		// Clear the dismiss listener so the retained dialog does not dismiss
		// this fragment when its view is destroyed.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setOnDismissListener (null);
		}
		
		super.onDestroyView();
	}
}
