package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.parser.ResponseParser;
import com.galdetix.director.rhapsody.Control4Rhapsody;
import android.util.Base64;
import com.google.inject.Inject;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/***
 *  Sample xml:
 * 
 * <xml>
 * 	<result>printText</result>
 * 	<error>printText</error>
 * </xml>
 * 
 */

public class RhapsodyResponseParser extends ResponseParser {

    /**
     * Subclasses report errors and mode changes to this injected instance.
     */
    @Inject
    protected Control4Rhapsody   _rhapsody;

    protected String      resultText;
    protected String      errorText;

    /** Keeps what the service has shown, so screens opened with an id find it. */
    protected void remember(com.galdetix.director.data.Result item)
    {
        if (_rhapsody != null) _rhapsody.getLibrary().remember(item);
    }

    // Base64-decodes the text of the current element; null if there is none or it cannot be decoded
    protected String decodeText()
    {
    	String text = null;
        try {
        	String inText = getText();
			// Both getBytes and new String use the platform default charset. Text that is not
			// valid Base64 ends in the catch below.
			text = inText != null ? new String(Base64.decode(inText
					.getBytes(), Base64.DEFAULT)) : null;
        }
        catch (Exception e)
        {
        	// The failure is only logged and null is returned, so callers cannot tell undecodable
        	// text from absent text.
        	Ln.e("Unable to decode text "+getText());
        	Ln.e(e);
        }

		return text;
    }
    
    /** The answer is handled: the command's listener hears of it. */
    @Override
    public void endDocument(XmlPullParser xpp) {
        super.endDocument(xpp);
        notifyListeners();
    }

    @Override
    public void startDocument(XmlPullParser xpp) {
    	super.startDocument(xpp);
        // Cleared for each document so values from an earlier response cannot be read as this
        // one's.
        resultText = null;
        errorText = null;
	}

	@Override
    public void startTag(String tagName, XmlPullParser xpp) {

        super.startTag(tagName, xpp);

        try {
            // Only result and error collect text here. Subclasses enable collection for their own
            // tags.
            if (tagName.equalsIgnoreCase("result") || tagName.equalsIgnoreCase("error")) {
                setCaptureText(true);
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser xpp) {

    	try {

            if (tagName.equalsIgnoreCase("result")) {
            	resultText = getText();
			} else if (tagName.equalsIgnoreCase("error"))
			{
				errorText = getText();
				// the service hears of it before the subclasses' endDocument reads the state
				if (_rhapsody != null && errorText.length() > 0) _rhapsody.setLastError(errorText);
			}
		}
		catch (Exception e) {
			Ln.e(e);
		}
		// The base class runs only after getText has been read for this element.
		super.endTag(tagName, xpp);
	}

}
