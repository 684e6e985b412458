package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyUser;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/**
 * Fills one user object from Value elements by their position in the response.
 */
public class GetRhapsodyAuthorizationParser extends RhapsodyResponseParser {
	// Parsing vars.
	@Inject private Provider<C4RhapsodyUser> _userProvider;
	private C4RhapsodyUser user;
	private int valueIndex = 0;
	
	@Override
	public void startDocument(XmlPullParser pp) {
		super.startDocument(pp);
		
		// A fresh user per parse; it is stored only in finish.
		user = _userProvider.get();
		valueIndex = 0;
	} // begin
	
	@Override
	public void endDocument(XmlPullParser pp) {
		 try {
      // Unless this came from a ping, store the user and update the login state.
			 Boolean isFromPing = (Boolean)command.getParameter("is-from-ping");
			 
       // Ping responses are parsed but never stored and never change the login state.
       if (isFromPing == null || !isFromPing) {
           // Update the existing user object rather than replace it.
          C4RhapsodyUser existingUser = (C4RhapsodyUser)_rhapsody.getUser();
           // Copying into the existing user keeps every holder of that object current.
           if (existingUser != null)
          		 existingUser.copyFrom(user);
           else
			       _rhapsody.setUser(user);
           _rhapsody.updateLoginState( false, isFromPing !=null ? isFromPing : false );
       }
    } catch (Exception e) { Ln.e(e); } //try
		 
		super.endDocument(pp);
	} // finish
	
	@Override
	public void startTag(String tag, XmlPullParser pp) {
		super.startTag(tag, pp);
		
		setCaptureText(true);
	} // startTag
	
	@Override
	public void endTag(String tag, XmlPullParser pp) {
		try {
			if ( tag.equalsIgnoreCase("Value") ) {
				// Each successive Value element fills the next user field.
				if (user != null) {
					// First Value is street, second email, third user name. Later Value elements
					// are counted but ignored.
					if (valueIndex == 0)
						user.setCobrand(getText());
					else if (valueIndex == 1)
						user.setEmail(getText());
					else if (valueIndex == 2)
					  user.setPassword(getText());
				} // if
				
				valueIndex++;
			} // if
		} catch (Exception e) { Ln.e(e); }
		
		super.endTag(tag, pp);
	} // endTag
	
} // GetRhapsodyAuthorizationParser
