package com.galdetix.director.parser;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the local address as the text of the c4soap element.
 */
public class GetLocalAddressParser extends ResponseParser {

    public static final String TAG = "GetLocalAddressParser";

    @Override
    public void onStartTag(final String localName, final XmlPullParser parser) {
        Log.d(TAG, "didStartTag: " + localName);

        super.onStartTag(localName, parser);

        if (localName.equalsIgnoreCase("c4soap")) {
            setCaptureText(true);
        }
    }

    @Override
    public void onEndTag(final String localName, final XmlPullParser parser) {
        Log.d(TAG, "didEndTag: " + localName);

        if (localName.equalsIgnoreCase("c4soap")) {
            // The whole text of the element is passed on as the address, with no parsing.
            _director.setLocalAddress(getElementText());
        }
        super.onEndTag(localName, parser);
    }

    @Override
    public void onEndDocument(final XmlPullParser parser) {
        Log.d(TAG, "didEndParsing: " + parser);

        super.onEndDocument(parser);

        // Listeners are notified after the base class has finished the document.
        notifyListeners();
    }
}
