package com.galdetix.ui;

import android.content.DialogInterface;

/**
 * Cancel button handler. Without a listener the click only closes the dialog.
 */
class AddSystemCancelNext$2 implements DialogInterface.OnClickListener {

	AddSystemCancelNext$2(AddSystemCancelNext addSystemCancelNext) {
		this.next = addSystemCancelNext;

	}

	public void onClick(DialogInterface dialog, int which) {
		if (next.listener != null)
			next.listener.onCancelClicked2();
	}

	final AddSystemCancelNext next;
}
