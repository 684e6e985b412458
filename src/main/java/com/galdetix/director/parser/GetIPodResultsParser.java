/*
 * Collects one page of results plus the total count, then at the end of the document hands both to
 * the iPod passed as the command's "ipod" parameter and notifies listeners. The page list is
 * created once with the parser and is not cleared by it.
 */
package com.galdetix.director.parser;

import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.device.iPod;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads a page of an iPod's list, &lt;total/&gt; and &lt;result&gt;&lt;id/&gt;&lt;name/&gt;&lt;/result&gt;
 * each, into the command's "ipod".
 */
public class GetIPodResultsParser extends ResponseParser {

    private final ArrayList<DirectorResult> page = new ArrayList<DirectorResult>();
    private DirectorResult result;
    /**
     * Stays 0 when the answer has no total element.
     */
    private int total;

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("result")) {
            result = new DirectorResult();
        } else {
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (tagName.equalsIgnoreCase("total")) {
            // Trimmed before parsing, so " 250 " gives 250; a non-numeric total throws out of
            // endTag.
            total = Integer.parseInt(getText().trim());
        } else if (result != null && tagName.equalsIgnoreCase("id")) {
            result.setId(getText());
        } else if (result != null && tagName.equalsIgnoreCase("name")) {
            result.setName(getText());
        } else if (tagName.equalsIgnoreCase("result")) {
            // Added on close whether or not id or name were present.
            page.add(result);
            result = null;
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        // The page is handed over after super.endDocument, and listeners are notified after the
        // iPod has it.
        super.endDocument(parser);
        ((iPod) command.getParameter("ipod")).addResults(total, page);
        notifyListeners();
    }
}
