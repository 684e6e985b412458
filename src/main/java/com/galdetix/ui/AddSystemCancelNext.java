/*
 * Shows a non-cancellable dialog with custom content and Cancel and Next buttons, and forwards
 * each button to a listener set by showAddSystemDialog. The fragment is retained across
 * configuration changes, so that listener survives a screen turn.
 */
package com.galdetix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.galdetix.myhome.R;

public class AddSystemCancelNext extends DialogFragment 
{
	public static final String TAG = "AddSystemCancelNext";
	AddSystemCancelNext$AddSystemListener listener;

	public static void showAddSystemDialog(final FragmentManager fm, final AddSystemCancelNext$AddSystemListener listener)
	{
		final AddSystemCancelNext systemDialog = new AddSystemCancelNext();
		// The listener is a plain field, not saved state; it outlives a rotation only because the
		// instance is retained.
		systemDialog.listener = listener;
		systemDialog.show(fm, TAG);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance means the same object, with its listener, is reattached after the
		// activity is recreated.
		setRetainInstance(true);
		setCancelable(false);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final FragmentActivity activity = getActivity();
		final View dialogContent = View.inflate(activity, R.layout.widget_dialog, null);
		return new AlertDialog.Builder(activity)
			.setView(dialogContent)
			.setTitle(R.string.add_system_dialog_title)
			.setIcon(R.drawable.icon)
			.setCancelable(false)
		    .setNegativeButton(R.string.cancel, new CancelClickListener(this))
		    .setPositiveButton(R.string.next, new NextClickListener(this))
		    .show();
	}

	@Override
	public void onDestroyView()
	{
		// With a retained instance, the dialog would otherwise be dismissed as its view is torn
		// down during rotation; clearing the dismiss message keeps it open.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	private static class NextClickListener implements DialogInterface.OnClickListener {

		NextClickListener(final AddSystemCancelNext addSystemCancelNext) {
			this.next = addSystemCancelNext;
		}

		public void onClick(DialogInterface dialog, int which) {
			// With no listener, the button only closes the dialog.
			if (next.listener != null)
				next.listener.onNextClicked();
		}

		final AddSystemCancelNext next;
	}

	private static class CancelClickListener implements DialogInterface.OnClickListener {

		CancelClickListener(AddSystemCancelNext addSystemCancelNext) {
			this.next = addSystemCancelNext;

		}

		public void onClick(DialogInterface dialog, int which) {
			if (next.listener != null)
				next.listener.onCancelClicked2();
		}

		final AddSystemCancelNext next;
	}
}
