/*
 * Builds an agent description and its list of accounts from an XML response, one tag at a time.
 * startDocument clears the state, a Rhapsody_Agent start tag replaces the agent info, and each
 * RAAccount element collects one user that child tags fill in and that is added to the agent info
 * when RAAccount closes. Error text is kept here and passed to the shared service object, and
 * callers read the results through the getters once parsing ends.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyUser;
import com.galdetix.director.rhapsody.RhapsodyAgentInfo;
import com.galdetix.director.rhapsody.RhapsodyUser;
import com.galdetix.util.BooleanUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class RhapsodyAgentParser extends RhapsodyResponseParser {

	/**
	 * The account being filled; it is non-null only between an RAAccount start tag and its end
	 * tag, so account fields outside that span are dropped.
	 */
	private C4RhapsodyUser user;
	private RhapsodyAgentInfo agentInfo;
	private String errorMessage;

	public RhapsodyAgentInfo getAgentInfo() { return this.agentInfo; }
	public RhapsodyUser getUser() { return this.user; }
	public String getErrorMessage() { return this.errorMessage; }

	@Inject
	private Provider<C4RhapsodyUser> _userProvider;

	@Override
	public void startDocument(XmlPullParser xpp) {
		super.startDocument(xpp);
		user = null;
		errorMessage = null;
		agentInfo = new RhapsodyAgentInfo();
	}

	@Override
	public void startTag(String tagName, XmlPullParser xpp) {

		super.startTag(tagName, xpp);

		try
		{

			// A second Rhapsody_Agent element replaces the agent info and drops the accounts
			// gathered so far.
			if (tagName.equalsIgnoreCase("Rhapsody_Agent"))
				agentInfo = new RhapsodyAgentInfo();
			else if (tagName.equalsIgnoreCase("RAAccount"))
				user = _userProvider.get();

			setCaptureText(true);
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser xpp) {

		try
		{
			if (tagName.equalsIgnoreCase("Version"))
			{
				if (agentInfo != null)
					agentInfo.setAgentId(getText());
			}
			else if (tagName.equalsIgnoreCase("HideFromNavs"))
			{
				if (agentInfo != null)
					agentInfo.setActive(BooleanUtil.toBoolean(getText()));
			}
			else if (tagName.equalsIgnoreCase("LastActiveAccount"))
			{
				if (agentInfo != null)
					agentInfo.setCurrentUserKey(getText());
			}
			else if (tagName.equalsIgnoreCase("TrialScreenData"))
			{
				if (agentInfo != null)
					agentInfo.setUserKey(getText());
			}
			else if (tagName.equalsIgnoreCase("RAAccount"))
			{
				// Clearing user afterwards keeps a later account's fields from landing on this
				// one.
				if (agentInfo != null && user != null)
					agentInfo.addUser(user);
				user = null;
			}
			else if (tagName.equalsIgnoreCase("DisplayName"))
			{
				if (user != null)
					user.setDisplayName(getText());
			}
			else if (tagName.equalsIgnoreCase("AccountName"))
			{
				if (user != null)
					user.setEmail(getText());
			}
			else if (tagName.equalsIgnoreCase("AccountPassword"))
			{
				if (user != null)
					user.setPassword(getText());
			}
			else if (tagName.equalsIgnoreCase("AccountId"))
			{

				if (user != null)
					user.setAccountId(getText());
			}
			else if (tagName.equalsIgnoreCase("AccountType"))
			{
				if (user != null)
					user.setAccountType(getText());
			}
			else if (tagName.equalsIgnoreCase("AccountFlags"))
			{
				if (user != null)
					user.setAccountFlags(getText());
			}
			else if (tagName.equalsIgnoreCase("Cobrand"))
			{
				if (user != null)
					user.setCobrand(getText());
			}
			else if (tagName.equalsIgnoreCase("CobrandName"))
			{
				if (user != null)
					user.setCobrandName(getText());
			}
			else if (tagName.equalsIgnoreCase("Error"))
			{
				String text = getText();
				// Only non-empty text counts, and a later non-empty Error overwrites an earlier
				// message.
				if (text != null && text.length() > 0)
				{
					errorMessage = text;
					this._rhapsody.setLastError(text);
				}
			}
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed, so one bad element does not stop the rest of
			// the document.
			Ln.e(e);
		}

		// The base class handles the tag after the reads above; its own error check matches Error
		// too, since names compare without case.
		super.endTag(tagName, xpp);
	}
}
