/*
 * Asks a yes/no question in a non-cancellable alert and forwards the answer to a listener, falling
 * back to the host activity when none was passed in.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.galdetix.myhome.R;

/**
 * Yes/No question for advanced system setup. The listener is set through showAdvancedSystemNoYes
 * and is not retained, unlike AddSystemCancelNext; one that the system makes again, when the
 * screen turns, takes its activity.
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
		// The activity is used only when no listener was set and it implements the interface;
		// otherwise the buttons just close the dialog.
		if (listener == null && activity instanceof AdvancedSystemNoYes$AdvancedNoYesListener)
			listener = (AdvancedSystemNoYes$AdvancedNoYesListener) activity;

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.advanced_system_no_yes_dialog_title)
				.setMessage(R.string.advanced_system_message)
				.setIcon(R.drawable.icon).setCancelable(false)
				.setNegativeButton(R.string.no, new NoClickListener(this))
			    .setPositiveButton(R.string.yes, new YesClickListener(this))
				.create();
		// DialogFragment applies its own cancelable flag to its dialog, so setting it here keeps
		// back presses from dismissing the question.
		setCancelable(false);

		return dialog;
	}

	private static class YesClickListener implements DialogInterface.OnClickListener {

		YesClickListener(final AdvancedSystemNoYes dialog) {
			this.dialog = dialog;
		}

		public void onClick(DialogInterface dialog, int which) {
			// With no listener, the button only closes the dialog.
			if (this.dialog.listener != null)
				this.dialog.listener.onYesClicked();
		}

		final AdvancedSystemNoYes dialog;
	}

	private static class NoClickListener implements DialogInterface.OnClickListener {

		NoClickListener(final AdvancedSystemNoYes dialog) {
			this.dialog = dialog;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (this.dialog.listener != null)
				this.dialog.listener.onNoClicked();
		}

		final AdvancedSystemNoYes dialog;
	}
}
