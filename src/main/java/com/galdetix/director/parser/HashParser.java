/*
 * Turns any answer into a flat map from element name to text, which callers read with getHashMap
 * after parse. Every start tag restarts capture, so at an end tag the buffer holds only text that
 * came after the element's last child start tag.
 */
package com.galdetix.director.parser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Flattens an answer into a map from each element's name to its text. Only elements with text of
 * their own are kept; a name seen twice keeps its last text.
 */
public class HashParser extends ResponseParser {

    private HashMap<String, String> hashMap;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        // A new map for each document, so a reused parser carries no keys over; before the first
        // parse getHashMap returns null.
        hashMap = new HashMap<String, String>();
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        setCaptureText(true);
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        // Trimmed so that whitespace-only elements, such as parents of indented children, are
        // dropped; for example, <a><b> 5 </b></a> gives {b=5}.
        String text = getText().trim();
        if (text.length() > 0) {
            hashMap.put(tagName, text);
        }
        super.endTag(tagName, parser);
    }

    public HashMap<String, String> getHashMap() {
        return hashMap;
    }
}
