/*
 * Collects the text of the director and media elements of a versions answer and, at the end of the
 * document, hands both to the Director in one setVersions call. It then tells the command's
 * listener that the answer has been handled.
 */
package com.galdetix.director.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the versions answer, &lt;director&gt;version&lt;/director&gt;&lt;media&gt;version&lt;/media&gt;,
 * into the Director.
 */
public class GetVersionInfoParser extends ResponseParser {

    private String directorVersion;
    private String mediaVersion;

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("director") || tagName.equalsIgnoreCase("media")) {
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (tagName.equalsIgnoreCase("director")) {
            directorVersion = getText();
        } else if (tagName.equalsIgnoreCase("media")) {
            mediaVersion = getText();
        }
        // Runs after the reads above because the base endTag turns capture off and empties the
        // buffer; calling it first would leave getText empty.
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        // A missing element leaves its version null, and setVersions is still called with it.
        _director.setVersions(directorVersion, mediaVersion);
        super.endDocument(parser);
        notifyListeners();
    }
}
