package com.galdetix.ui;

import android.content.DialogInterface;

/**
 * No button handler. Without a listener the click only closes the dialog.
 */
class AdvancedSystemNoYes$2 implements DialogInterface.OnClickListener {

	AdvancedSystemNoYes$2(final AdvancedSystemNoYes dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.listener != null)
			this.dialog.listener.onNoClicked();
	}

	final AdvancedSystemNoYes dialog;
}
