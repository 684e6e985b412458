/*
 * Shows an alert with one OK button that the user cannot cancel, and reports the tap to a
 * SaveSystemListener. showSaveDialog creates the fragment, stores the listener and shows it under
 * SAVE_OK_TAG. onCreateDialog builds the alert and, if no listener was stored, uses the hosting
 * activity when it implements the interface. Tapping OK calls onSaveConfirmed through
 * SaveConfirmedClickListener.
 */
package com.galdetix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.galdetix.myhome.R;

/**
 * Message box that pops up when you attempt to save the system.
 * This dialog is not cancelable.
 */
public class SaveSystemDialog extends DialogFragment {

	public static final String SAVE_OK_TAG = "SaveSystemOk";
	
	/**
	 * Set through showSaveDialog. A fragment the framework recreates, when the screen turns, takes
	 * its activity.
	 */
	SaveSystemDialog$SaveSystemListener listener;

	public static void showSaveDialog(FragmentManager m, SaveSystemDialog$SaveSystemListener listener)
	{
		SaveSystemDialog sd = new SaveSystemDialog();
		sd.listener = listener;
		sd.show(m, SAVE_OK_TAG);	
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Set on the fragment as well as on the builder, because a DialogFragment applies its own
		// cancelable flag to the dialog it shows.
		setCancelable(false);
		if (listener == null && getActivity() instanceof SaveSystemDialog$SaveSystemListener)
			listener = (SaveSystemDialog$SaveSystemListener) getActivity();
	
		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.save_system_title)
		.setMessage(R.string.save_system_message)
		.setIcon(R.drawable.act_ico_systems_up)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, new SaveConfirmedClickListener(this))
		.show();	
	}
	

	/**
	 * Static nested class that reads the fragment's listener at click time, so the listener set in
	 * onCreateDialog is the one used.
	 */
	private static class SaveConfirmedClickListener
	  implements DialogInterface.OnClickListener
	{
	  final SaveSystemDialog dialog;

	  SaveConfirmedClickListener(SaveSystemDialog dialog)
	  {
	    this.dialog = dialog;
	  }

	  public void onClick(DialogInterface dialog, int which)
	  {
	    // With no listener, tapping OK only closes the dialog.
	    if (this.dialog.listener != null)
	      this.dialog.listener.onSaveConfirmed();
	  }
	}
}
