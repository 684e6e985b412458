/*
 * An interface with one method, so one callback can be attached to or swapped on the receiver.
 */
package net.jalvovia.utils;

import android.os.Bundle;

/**
 * Receives the results that a {@link DetachableResultReceiver} passes on.
 */
public interface ReceiverCallback {
    void onReceiveResult(int resultCode, Bundle resultData);
}
