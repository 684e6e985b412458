/*
 * Holds a single notification ID; the private constructor prevents instances.
 */
package com.galdetix.myhome.ui;

public final class NotificationConstants {
    private NotificationConstants() {
    }

    public static final int NOTIFICATION_ID = 1;
}
