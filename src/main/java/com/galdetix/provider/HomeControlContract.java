/*
 * Holds the provider authority and the base content URI that each table URI extends.
 */
package com.galdetix.provider;

import android.net.Uri;

public class HomeControlContract {

    public static final String AUTHORITY = "com.galdetix";

    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

}
