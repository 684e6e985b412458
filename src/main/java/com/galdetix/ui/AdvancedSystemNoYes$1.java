package com.galdetix.ui;

import android.content.DialogInterface;

/**
 * Yes button handler. Without a listener the click only closes the dialog.
 */
class AdvancedSystemNoYes$1 implements DialogInterface.OnClickListener {

	AdvancedSystemNoYes$1(final AdvancedSystemNoYes dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.listener != null)
			this.dialog.listener.onYesClicked();
	}

	final AdvancedSystemNoYes dialog;
}
