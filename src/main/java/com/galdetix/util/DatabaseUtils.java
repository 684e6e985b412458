/*
 * Stores an auth token on each Systems row whose common_name matches, through the content
 * resolver.
 */
package com.galdetix.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import com.galdetix.provider.HomeControlContract$Systems;

public class DatabaseUtils {
	public static final String TAG = "DatabaseUtils";

	public static void updateAuthToken(ContentResolver contentResolver, String commonName, String authToken) {
		// A null resolver or an empty common name makes the call do nothing.
		if (contentResolver == null || TextUtils.isEmpty(commonName)) {
			return;
		}

		String[] whereArgs = new String[] { commonName };

		ContentValues cv = new ContentValues();
		cv.put("auth_token", authToken);
		// The "?" in the selection is bound to commonName from whereArgs, so every row with that
		// exact common name is updated.
		contentResolver.update(HomeControlContract$Systems.CONTENT_URI, cv, "common_name=?", whereArgs);
	}
}
