package com.galdetix.util;

import android.os.Bundle;

import roboguice.util.Ln;

/**
 * Static debugging helpers for dumping data structures to the log.
 */

public final class Debug {

	/**
	 * Writes all the keys and object values in the specified {@link Bundle} to
	 * the log, DEBUG level
	 * 
	 * @param bundle
	 *            The {@link Bundle} to dump
	 */
	public static void dumpBundle(Bundle bundle) {
		// The bundle must not be null. Output looks like "Bundle contents: [[a=1][b=x]]", with
		// values shown as strings.
		StringBuilder sb = new StringBuilder();
		sb.append("Bundle contents: [");
		for (String key : bundle.keySet()) {
			sb.append('[');
			sb.append(key);
			sb.append('=');
			sb.append(bundle.get(key));
			sb.append(']');
		}
		sb.append(']');
		Ln.d(sb.toString());
	}

}
