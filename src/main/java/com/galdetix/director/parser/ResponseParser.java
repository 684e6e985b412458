/*
 * Drives a pull parser through one document and sends start-tag, end-tag and document-boundary
 * events to hooks that subclasses can override. TEXT events are gathered into a shared buffer only
 * while capture is on. Subclasses keep per-document state in fields, read the buffer at end tags,
 * and call notifyListeners once their result is stored; that call reaches the listener of the
 * command set with setCommand.
 */
package com.galdetix.director.parser;

import com.galdetix.director.Director;
import com.galdetix.director.command.Command;
import com.google.inject.Inject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Base of the Director's answer parsers. parse() walks one answer and calls the hooks below;
 * subclasses override them and call super. Text is gathered only while capture is on: turning it
 * on starts an empty buffer, and the end of each element turns it off again, so at an end tag
 * the buffer holds the text of the element that just closed.
 */
public class ResponseParser {

    /**
     * Field-injected by Guice; setDirector can also set it directly.
     */
    @Inject
    protected Director _director;

    /** The command whose answer is being parsed, or null for a parser used on its own. */
    protected Command command;

    protected StringBuilder textBuffer;

    private boolean captureText;

    public void setDirector(Director director) {
        _director = director;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * Reads from the parser's current position to the end of its document.
     */
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        startDocument(parser);
        // The loop starts from the current event instead of calling next first, so a parser
        // already sitting on a start tag has that tag dispatched. The loop stops at END_DOCUMENT,
        // which is then reported exactly once.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                startTag(parser.getName(), parser);
            } else if (event == XmlPullParser.END_TAG) {
                endTag(parser.getName(), parser);
            } else if (event == XmlPullParser.TEXT && captureText) {
                // Consecutive TEXT events are appended, so text split across several events reads
                // as one string.
                textBuffer.append(parser.getText());
            }
        }
        endDocument(parser);
    }

    public void startDocument(XmlPullParser parser) {
        // A fresh buffer for each document; textBuffer is null until this runs, so overrides must
        // call super.startDocument before using getText or setCaptureText.
        textBuffer = new StringBuilder();
        captureText = false;
    }

    public void endDocument(XmlPullParser parser) {
    }

    public void startTag(String tagName, XmlPullParser parser) {
    }

    public void endTag(String tagName, XmlPullParser parser) {
        // Overrides read getText first and call super last because this clears the buffer. Text
        // between this end tag and the next capture start is not gathered.
        captureText = false;
        textBuffer.setLength(0);
    }

    protected void setCaptureText(boolean capture) {
        if (capture) {
            // Only turning capture on clears the buffer, so setCaptureText(false) keeps the
            // gathered text for getText.
            textBuffer.setLength(0);
        }
        captureText = capture;
    }

    /**
     * The text gathered since capture was last turned on.
     */
    protected String getText() {
        return textBuffer.toString();
    }

    /**
     * Tells the command's notification listener that its answer has been handled.
     */
    protected void notifyListeners() {
        // Does nothing when there is no command or the command has no listener, so a parser run on
        // its own can still call this.
        if (command != null && command.getNotificationListener() != null) {
            command.getNotificationListener().onFinish();
        }
    }
}
