/*
 * Same result code and bundle as ReceiverCallback, under its own method name.
 */
package net.jalvovia.utils;

import android.os.Bundle;

/**
 * An activity that takes the results its result fragment receives.
 */
public interface ResultListener {
    void onResult(int resultCode, Bundle resultData);
}
