/*
 * Names the systems table's content URIs and MIME types, and converts between a row id and its
 * item URI.
 */
package com.galdetix.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class HomeControlContract$Systems implements BaseColumns, HomeControlContract$SystemsColumns {
    public static final String PATH = "systems";
    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.control4.system";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.control4.system";
    public static final Uri CONTENT_URI;
    
    static {
        CONTENT_URI = HomeControlContract.CONTENT_URI.buildUpon().appendPath(PATH).build();
    }
    
    public static Uri buildUriForId(final long n) {
        return buildUriForId(String.valueOf(n));
    }
    
    public static Uri buildUriForId(final String s) {
        return HomeControlContract$Systems.CONTENT_URI.buildUpon().appendPath(s).build();
    }
    
    public static String getIdFromUri(final Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
