package com.galdetix.ui;

import android.content.DialogInterface;

/**
 * Neutral (Local Mode) button handler. Without a listener the click only closes the dialog.
 */
class AdvancedRetryDialog$1 implements DialogInterface.OnClickListener {

	AdvancedRetryDialog$1(final AdvancedRetryDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.listener != null)
			this.dialog.listener.onNeutralClicked();
	}

	final AdvancedRetryDialog dialog;
}
