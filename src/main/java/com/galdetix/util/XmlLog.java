package com.galdetix.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import roboguice.util.Ln;

/**
 * These methods provide simple logging for xml parser events.
 */
public final class XmlLog
{

	/**
	 * Log the given xml parser event at the verbose log level.
	 *
	 * @param parser
	 *          the xml parser instance at the current event.
	 */
	public static void logParserEvent(XmlPullParser parser)
	{
		// The message is built here and logged at the end even if reading the event type fails. In
		// that case an empty verbose line follows the debug entry.
		StringBuffer log = new StringBuffer();

		try
		{
			switch (parser.getEventType())
			{
				// At START_DOCUMENT the parser has no element yet, so getName() is null and
				// getAttributeCount() is -1. The attribute loop then never runs.
				case XmlPullParser.START_DOCUMENT:
					log.append("START_DOCUMENT: " + parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
					{
						log.append(" " + parser.getAttributeName(i) + "=" + parser.getAttributeValue(i));
					}
					break;

				case XmlPullParser.END_DOCUMENT:
					log.append("END_DOCUMENT");
					break;

				case XmlPullParser.START_TAG:
					log.append("START_TAG: ").append('<').append(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
					{
						log.append(" " + parser.getAttributeName(i) + "=" + parser.getAttributeValue(i));
					}
					log.append('>');
					break;

				case XmlPullParser.END_TAG:
					log.append("END_TAG: ").append("</").append(parser.getName()).append('>');
					break;

				case XmlPullParser.TEXT:
					log.append("TEXT: ").append(parser.getText());
					break;

				default:
					log.append("Unknown event type: ").append(parser.getEventType());
			}

		}
		catch (XmlPullParserException e)
		{
			// The debug entry carries the exception. Execution still reaches the verbose log below
			// with whatever was appended.
			Ln.d(e, "Unable to determine xml parser event type");
		}

		Ln.v(log.toString());
	}

}
