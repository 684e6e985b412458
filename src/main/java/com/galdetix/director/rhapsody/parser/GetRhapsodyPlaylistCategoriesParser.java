package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyGenre;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/**
 * Each non-null Value becomes a genre whose id and name are both that text, and joins playlist
 * central's genres.
 */
public class GetRhapsodyPlaylistCategoriesParser extends RhapsodyResponseParser {

	@Override
	public void endDocument(XmlPullParser pp) {	
		super.endDocument(pp);
	} // finish
	
	@Override
	public void startDocument(XmlPullParser pp) {
		super.startDocument(pp);
	}
	
	@Override
	public void startTag(String tag, XmlPullParser pp) {
		super.startTag(tag, pp);
		
		setCaptureText(true);
	} //startTag
	
	@Override
	public void endTag(String tag, XmlPullParser pp) {
		try {
			if ( tag.equalsIgnoreCase("Value")) {
				String s = getText();
				if (s != null) {
					C4RhapsodyGenre genre = _rhapsody._rhapsodyGenreProvider.get();
					genre.setName(s);
					genre.setId(s);
					_rhapsody.getPlaylistCentral().addGenre(genre);
				} //if
			} //if
		} catch (Exception e) { Ln.e(e); }
		
		super.endTag(tag, pp);
	} //endTag
	
} //GetRhapsodyPlaylistCategoriesParser
