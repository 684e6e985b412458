/*
 * Passes results that arrive through Android's ResultReceiver on to a callback that can be set,
 * swapped or cleared at any time. Results arrive on the Handler given to the constructor, or on
 * the sending thread when it is null.
 */
package net.jalvovia.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

/**
 * A {@link ResultReceiver} whose callback is set after it is made; a result that arrives before
 * one is set is dropped.
 */
public class DetachableResultReceiver extends ResultReceiver {
    private static final String TAG = "DetachableResultReceiver";

    /**
     * Read on each result; setting it to null detaches it, and results then only reach the log.
     */
    private ReceiverCallback receiver;

    public DetachableResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(ReceiverCallback receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        } else {
            Log.w(TAG, "No receiver set, result " + resultCode + " dropped");
        }
    }
}
