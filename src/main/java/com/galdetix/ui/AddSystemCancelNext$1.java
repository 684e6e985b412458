package com.galdetix.ui;

import android.content.DialogInterface;

/**
 * Next button handler. Without a listener the click only closes the dialog.
 */
class AddSystemCancelNext$1 implements DialogInterface.OnClickListener {

	AddSystemCancelNext$1(final AddSystemCancelNext addSystemCancelNext) {
		this.next = addSystemCancelNext;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (next.listener != null)
			next.listener.onNextClicked();
	}

	final AddSystemCancelNext next;
}
