package com.galdetix.ui;

import android.content.DialogInterface;

/**
 * Positive (Retry) button handler. Without a listener the click only closes the dialog.
 */
class AdvancedRetryDialog$3 implements DialogInterface.OnClickListener {

	AdvancedRetryDialog$3(final AdvancedRetryDialog advancedretrydialog) {
		dialog = advancedretrydialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		if (this.dialog.listener != null)
			this.dialog.listener.onRetryClicked();
	}

	final AdvancedRetryDialog dialog;
}
