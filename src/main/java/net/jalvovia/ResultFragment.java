/*
 * Retained fragment that owns a result receiver and forwards each result it gets to the hosting
 * activity, provided that activity implements ResultListener.
 */
package net.jalvovia;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import net.jalvovia.utils.DetachableResultReceiver;
import net.jalvovia.utils.ResultCallback;
import net.jalvovia.utils.ResultListener;

public class ResultFragment extends Fragment implements ResultCallback {
	public static final String LOG_TAG = ResultFragment.class.getName();

	public DetachableResultReceiver receiver = null;

	public ResultFragment() {
	}

	public void onCreate(Bundle iSavedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(iSavedInstanceState);
		// Retaining the instance keeps this fragment and its receiver across activity recreation,
		// so the null check below creates the receiver only once.
		setRetainInstance(true);
		if (receiver == null) {
			// The Handler binds to the looper of the thread calling onCreate, so results are
			// delivered on that thread.
			receiver = new DetachableResultReceiver(new Handler());
			receiver.setReceiver(this);
		}
	}

	@Override
	public void onReceiveResult(int iResultCode, Bundle iResultData) {
		Log.d(LOG_TAG, "onReceiveResult");
		FragmentActivity activity = this.getActivity();
		// Results that arrive while the fragment is detached, or under an activity without
		// ResultListener, are dropped.
		if ((activity != null) && (activity instanceof ResultListener)) {
			((ResultListener) activity).onResult(iResultCode, iResultData);
		}
	}

	public void onActivityCreated(Bundle iSavedInstanceState) {
		super.onActivityCreated(iSavedInstanceState);
	}
}
