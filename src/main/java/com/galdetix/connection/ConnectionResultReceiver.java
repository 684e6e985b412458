/*
 * Bridges a DetachableResultReceiver to a ConnectionBroker. The constructor creates the receiver
 * on a Handler bound to the constructing thread and registers itself as its callback, so each
 * result sent to that receiver arrives in onReceiveResult and is passed unchanged to the broker.
 */
package com.galdetix.connection;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import net.jalvovia.utils.DetachableResultReceiver;
import net.jalvovia.utils.ReceiverCallback;

public class ConnectionResultReceiver implements ReceiverCallback {

	public static final String TAG = ConnectionResultReceiver.class.getName();

	private final ConnectionBroker broker;

	public DetachableResultReceiver receiver = null;

	// pass in the broker so we can post the results back.
	ConnectionResultReceiver(ConnectionBroker broker) {

		Log.d(TAG, "ConnectionResultReceiver");
		this.broker = broker;
		if (receiver == null) {
			receiver = new DetachableResultReceiver(new Handler());
			receiver.setReceiver(this);
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		Log.d(TAG, "onReceiveResult");
		broker.onReceiveResult(resultCode, resultData);
	}
}
