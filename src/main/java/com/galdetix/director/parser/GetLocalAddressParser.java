/*
 * Takes the text of the c4soap element as the local address, passes it to setLocalAddress, and
 * notifies listeners once the document ends.
 */
package com.galdetix.director.parser;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class GetLocalAddressParser extends ResponseParser {

    public static final String TAG = "GetLocalAddressParser";

    @Override
    public void startTag(final String localName, final XmlPullParser parser) {
        Log.d(TAG, "didStartTag: " + localName);

        super.startTag(localName, parser);

        // Text capture starts at c4soap, so getText in endTag returns that element's content.
        if (localName.equalsIgnoreCase("c4soap")) {
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(final String localName, final XmlPullParser parser) {
        Log.d(TAG, "didEndTag: " + localName);

        if (localName.equalsIgnoreCase("c4soap")) {
            _director.setLocalAddress(getText());
        }
        super.endTag(localName, parser);
    }

    @Override
    public void endDocument(final XmlPullParser parser) {
        Log.d(TAG, "didEndParsing: " + parser);

        super.endDocument(parser);

        notifyListeners();
    }
}
