/*
 * Reads the running app's version name from the package manager, returning an empty string when
 * the app's own package cannot be looked up.
 */
package com.galdetix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class ApplicationUtil {
	public static String getAppVersionName(Context context) {
		// Stays empty if getPackageInfo throws NameNotFoundException, because the catch leaves it
		// untouched.
		String versionName = "";

		PackageManager manager = context.getPackageManager();

		try {
			PackageInfo pkgInfo = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = pkgInfo.versionName;
		} catch (NameNotFoundException ignore) {
		}

		return versionName;
	}
}
