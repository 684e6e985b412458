/*
 * Fills a user account object from an account properties response. The user is chosen when the
 * AccountProperties element opens: it is taken from the command's user parameter, or else made by
 * the injected provider. Each child element that closes after that sets one field on the user, and
 * closing AccountProperties clears its account-loading flag. The user is reset at each document
 * start, so child elements seen before AccountProperties opens are ignored.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyUser;
import android.util.Base64;
import com.galdetix.util.IntegerUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyAccountInfoParser extends RhapsodyResponseParser {

	/**
	 * Used only when the command carries no user parameter.
	 */
	@Inject
	private Provider<C4RhapsodyUser> _userProvider;

	public GetRhapsodyAccountInfoParser() {
	}

	private C4RhapsodyUser user;

	@Override
	public void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
		this.user = null;
	}

	@Override
	public void startTag(String tagName, XmlPullParser parser) {
		super.startTag(tagName, parser);
		try {
			if (tagName.equalsIgnoreCase("AccountProperties")) {
				this.user = (C4RhapsodyUser) command.getParameter("user");
				if (this.user == null) {
					this.user = _userProvider.get();
				}
			}
			// Text capture is turned on for every tag, so getText holds each element's text when
			// it closes.
			setCaptureText(true);
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser parser) {
		try {
			if (tagName.equalsIgnoreCase("AccountProperties")) {
				if (this.user != null) {
					Ln.v("* Retrieved Rhapsody User Account Info for username: " + this.user.getEmail() + ".  Type: "
							+ this.user.getAccountType());
					this.user.setAccountInfoLoading(false);
				}
			} else if (tagName.equalsIgnoreCase("userName")) {
				if (this.user != null) {
					String text = getText();
					String decodedText = null;
					if (text != null) {
						// Base64 is decoded with the DEFAULT flags, and the bytes become a string
						// in the platform's default charset. Malformed Base64 throws; the outer
						// catch logs it, and super.endTag still runs.
						decodedText = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));
					}
					this.user.setEmail(decodedText);
				}
			} else if (tagName.equalsIgnoreCase("accountType")) {
				if (this.user != null) {
					this.user.setAccountType(getText());
				}
			} else if (tagName.equalsIgnoreCase("cobrand")) {
				if (this.user != null) {
					this.user.setCobrand(getText());
				}
			} else if (tagName.equalsIgnoreCase("country")) {
				if (this.user != null) {
					this.user.setCountry(getText());
				}
			} else if (tagName.equalsIgnoreCase("dateCreated")) {
				if (this.user != null) {
					this.user.setDateCreated(getText());
				}
			} else if (tagName.equalsIgnoreCase("email")) {
				if (this.user != null) {
					String text = getText();
					String decodedText = null;
					if (text != null) {
						decodedText = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));
					}
					this.user.setCustomerId(decodedText);
				}
			} else if (tagName.equalsIgnoreCase("freePlaysAllowed")) {
				if (this.user != null) {
					this.user.setFreePlaysAllowed(IntegerUtil.parseIntSafe(getText()));
				}
			} else if (tagName.equalsIgnoreCase("freePlaysRemaining")) {
				if (this.user != null) {
					this.user.setFreePlaysRemaining(IntegerUtil.parseIntSafe(getText()));
				}
			} else if (tagName.equalsIgnoreCase("freeTrialTimeLeftInMillis")) {
				if (this.user != null) {
					String text = getText();
					// A missing or empty value means no trial time, so an empty element stores 0.
					// A non-numeric value throws and is logged, which leaves the previous value in
					// place.
					if (text != null && text.length() > 0) {
						this.user.setTrialTimeLeft(Long.parseLong(text));
					} else {
						this.user.setTrialTimeLeft(0L);
					}
				}
			} else if (tagName.equalsIgnoreCase("trialTerminationDate")) {
				if (this.user != null) {
					this.user.setTrialEndDate(getText());
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		super.endTag(tagName, parser);
	}
}
