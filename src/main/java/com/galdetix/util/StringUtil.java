/*
 * Replaces the five XML special characters with their entities and back, returning null or empty
 * input unchanged and logging any exception through Ln.
 */
package com.galdetix.util;

import roboguice.util.Ln;

public class StringUtil {

	public static String unescapeXml(String xml) {
		if (xml == null || xml.length() == 0) {
			return xml;
		}
		String temp = xml;
		try {
			// replaceAll takes regular expressions, but none of these patterns uses a regex
			// special character, so each is matched literally.
			temp = temp.replaceAll("&quot;", "\"");
			temp = temp.replaceAll("&amp;", "&");
			temp = temp.replaceAll("&lt;", "<");
			temp = temp.replaceAll("&gt;", ">");
			temp = temp.replaceAll("&apos;", "'");
			xml = temp;
		} catch (Exception e) {
			Ln.e(e);
			if (temp != null) {
				xml = temp;
			}
		}

		return xml;
	}

	public static String escapeXml(String xml) {
		if (xml == null || xml.length() == 0) {
			return xml;
		}

		String temp = xml;
		try {
			// '&' first so the entities added below are not escaped again
			temp = temp.replaceAll("&", "&amp;");
			temp = temp.replaceAll("\"", "&quot;");
			// Example: "a<b & c" becomes "a&lt;b &amp; c" after this and the "&" step above.
			temp = temp.replaceAll("<", "&lt;");
			temp = temp.replaceAll(">", "&gt;");
			temp = temp.replaceAll("'", "&apos;");
			xml = temp;
		} catch (Exception e) {
			Ln.e(e);
			if (temp != null) {
				xml = temp;
			}
		}

		return xml;
	}
}
