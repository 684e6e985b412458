package com.galdetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.galdetix.myhome.R;

/**
 * Yes/No question for advanced system setup. The listener is set only through
 * showAdvancedSystemNoYes and is not retained, unlike AddSystemCancelNext.
 */
public class AdvancedSystemNoYes extends DialogFragment {
	public static final String TAG = "AdvancedSystemNoYes";
	AdvancedSystemNoYes$AdvancedNoYesListener listener;

	public static void showAdvancedSystemNoYes(final FragmentManager fm,
			final AdvancedSystemNoYes$AdvancedNoYesListener listener) {
		final AdvancedSystemNoYes systemDialog = new AdvancedSystemNoYes();
		systemDialog.listener = listener;
		systemDialog.show(fm, TAG);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Activity activity = getActivity();

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.advanced_system_no_yes_dialog_title)
				.setMessage(R.string.advanced_system_message)
				.setIcon(R.drawable.icon).setCancelable(false)
				.setNegativeButton(R.string.no, new AdvancedSystemNoYes$2(this))
			    .setPositiveButton(R.string.yes, new AdvancedSystemNoYes$1(this))
				.create();
		setCancelable(false);

		return dialog;
	}
}
