/*
 * Reads the text of a data element as an integer and switches the shared service into demo mode
 * when it equals 1, and out of it for any other number.
 */
package com.galdetix.director.rhapsody.parser;

import org.xmlpull.v1.XmlPullParser;

public class RhapsodyBrandingParser extends RhapsodyResponseParser {
	
	public static final String DATA_TAG = "data";
	
	@Override
	public void startTag(String tagName, XmlPullParser xpp) {
		super.startTag(tagName, xpp);
		if (DATA_TAG.equalsIgnoreCase(tagName)) {
			setCaptureText(true);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser xpp) {
		if (DATA_TAG.equalsIgnoreCase(tagName)) {
			int isDemo = Integer.parseInt(getText());
			_rhapsody.setDemoMode(isDemo == 1);
		}
		super.endTag(tagName, xpp);
	}

}
