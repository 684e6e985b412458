/*
 * Robolectric shadow that answers the platform's SDK-sandbox check with no for every intent. Tests
 * list it in their shadow config.
 */
package com.galdetix.ui;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host knows no SDK sandbox: no activity is one of its activities. Without this, Robolectric's
 * package manager refuses the question, and an activity group (LocalActivityManager) cannot start
 * its activities.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    /**
     * Called with any context and intent. The result ignores both, so every activity launch is
     * treated as an ordinary host activity.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
