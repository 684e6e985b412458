package com.galdetix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

class FindSystemProgressDialog$1 extends ResultReceiver {
	final FindSystemProgressDialog dialog;

	FindSystemProgressDialog$1(FindSystemProgressDialog dialog, Handler handler) {
		super(handler);
		this.dialog = dialog;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// The result is stored before the isAdded check, so it is not lost while the fragment is
		// detached. onActivityCreated then delivers it.
		dialog.resultCode = resultCode;
		dialog.host = resultData.getString("host");

		Log.d("FindSystemDialog", "onReceiverResults");

		dialog.resultReceived = true;

		if (dialog.isAdded())
			dialog.handleResult(dialog.resultCode, dialog.host);
	}

}
