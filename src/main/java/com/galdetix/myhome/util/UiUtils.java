/*
 * Static helpers that the screens share: a screen-size check for two-pane layouts, Android version
 * checks, and string formatting from resources. It holds no state and cannot be instantiated.
 */
package com.galdetix.myhome.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Small helpers for the screens: screen size and version checks, and formatted strings.
 */
public final class UiUtils {
    private UiUtils() {
    }

    /** Large and extra-large screens show a list and its detail side by side. */
    public static boolean isMultiPane(Context context) {
        // Masking leaves only the size bits of screenLayout, and size constants rise with screen
        // size, so >= LARGE covers large and extra-large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsOverScrollMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** The string resource with its format arguments filled in. */
    public static String formatString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /**
     * Same result as formatString; formatTitle below is the same again.
     */
    public static String getFormattedString(Context context, int resId, Object... args) {
        return formatString(context, resId, args);
    }

    public static String formatTitle(Context context, int resId, Object... args) {
        return formatString(context, resId, args);
    }
}
