package com.galdetix.ui;

import android.content.DialogInterface;

/**
 * Negative (Cancel) button handler. Without a listener the click only closes the dialog.
 */
class AdvancedRetryDialog$2 implements DialogInterface.OnClickListener {

	AdvancedRetryDialog$2(final AdvancedRetryDialog advancedretrydialog) {
		dialog = advancedretrydialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.listener != null)
			this.dialog.listener.onCancelClicked();
	}

	final AdvancedRetryDialog dialog;
}
