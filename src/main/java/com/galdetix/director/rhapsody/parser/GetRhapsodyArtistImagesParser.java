/*
 * Reads artist image entries from a response and stores their URLs on the command's artist. Each
 * Image element creates a holder, which the Url and Width elements fill. Closing the Image element
 * decides which artist field receives the URL. endDocument clears the artist's image-loading flag.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyArtist;
import com.galdetix.util.IntegerUtil;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyArtistImagesParser extends RhapsodyResponseParser {

	public GetRhapsodyArtistImagesParser() {
	}

	/**
	 * Holds one image's fields only until its closing tag.
	 */
	class Image {
		int width;
		int height;
		String url;
	}
	
	private Image currentImage;

	@Override
	public void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
		this.currentImage = null;
	}

	@Override
	public void startTag(String tagName, XmlPullParser parser) {
		super.startTag(tagName, parser);
		try {
			if (tagName.equalsIgnoreCase("Image")) {
				this.currentImage = new Image();
			}
			setCaptureText(true);
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser parser) {
		try {
			if (tagName.equalsIgnoreCase("Image")) {
				if (this.currentImage != null) {
					C4RhapsodyArtist artist = (C4RhapsodyArtist) command.getParameter("artist");
					if (artist != null) {
						// Width alone decides: an image 300 wide goes to setThumbnailUrl, and one
						// 100 wide or less goes to setImageUrl. A later image of the same kind
						// overwrites an earlier one.
						if (this.currentImage.width > 100) {
							artist.setThumbnailUrl(this.currentImage.url);
						} else {
							artist.setImageUrl(this.currentImage.url);
						}
					}
				}
			} else if (tagName.equalsIgnoreCase("Url")) {
				if (this.currentImage != null) {
					this.currentImage.url = getText();
				}
			} else if (tagName.equalsIgnoreCase("Width")) {
				if (this.currentImage != null) {
					this.currentImage.width = IntegerUtil.parseIntSafe(getText());
				}
			} else if (tagName.equalsIgnoreCase("Height")) {
				if (this.currentImage != null) {
					this.currentImage.height = IntegerUtil.parseIntSafe(getText());
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		super.endTag(tagName, parser);
	}

	@Override
	public void endDocument(XmlPullParser parser) {
		try {
			C4RhapsodyArtist artist = (C4RhapsodyArtist) command.getParameter("artist");
			if (artist != null) {
				// Cleared even when the response held no images.
				artist.setImageLoading(false);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		super.endDocument(parser);
	}
}
