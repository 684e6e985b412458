package com.galdetix.director.parser;

import org.xmlpull.v1.XmlPullParser;

public class GetNetworkBindingsParser extends ResponseParser {

	public class NetworkBinding {
		protected String address;
		protected String uuid;
	}
	
	protected NetworkBinding currentBinding;
	protected NetworkBinding localBinding;
	
	@Override
	public void startDocument(XmlPullParser pullParser) {
		super.startDocument(pullParser);

		localBinding = null;
		currentBinding = null;
	}

	@Override
	public void endDocument(XmlPullParser pullParser) {
		if ((localBinding != null) && (_director != null)) {
			_director.setDirectorUuid(localBinding.uuid);
		}
		super.endDocument(pullParser);
	}

	@Override
	public void startTag(String tagName, XmlPullParser pullParser) {
		super.startTag(tagName, pullParser);
		if (tagName.equalsIgnoreCase("networkbinding")) {
			currentBinding = new NetworkBinding();
		}
		
		setCaptureText(true);
	}

	@Override
	public void endTag(String tagName, XmlPullParser pullParser) {
		if (tagName.equalsIgnoreCase("networkbinding")) {
			if (currentBinding != null) {
				// If several bindings carry this address, the last one closed wins.
				if ((currentBinding.address != null) && currentBinding.address.equals("127.0.0.1")) {
					localBinding = currentBinding;
				}
				currentBinding = null;
			}
		}
		else if (tagName.equalsIgnoreCase("addr")) {
			// addr and uuid elements outside a binding are ignored.
			if ((currentBinding != null) && (textBuffer != null)) {
				currentBinding.address = textBuffer.toString();
			}
		}
		else if (tagName.equalsIgnoreCase("uuid")) {
			if ((currentBinding != null) && (textBuffer != null)) {
				currentBinding.uuid = textBuffer.toString();
			}
		}
		
		super.endTag(tagName, pullParser);
	}

}
