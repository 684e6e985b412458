/*
 * Keeps the text of the CustomerSupportId element during parsing and applies it to the user only
 * once the document ends.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyUser;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/**
 * Stores the CustomerSupportId text on the request's "user" through setCustomerSupportId and
 * clears its support-id loading flag.
 */
public class GetRhapsodyCustomerSupportIdParser extends RhapsodyResponseParser {
  private String customerSupportId;
  
  @Override
  public void startDocument(XmlPullParser pp) {
     super.startDocument(pp);
     
     // Reset per document, so a response without the element stores null on the user.
     customerSupportId = null;
  }
  
  @Override
  public void endDocument(XmlPullParser pp) {
     try {
       C4RhapsodyUser user = (C4RhapsodyUser)command.getParameter("user");
       if (user != null) {
         user.setCustomerSupportId(customerSupportId);
         user.setSupportIdLoading(false);
       }
     } catch (Exception e) { Ln.e(e); }
     
     super.endDocument(pp);
  }
  
  @Override
  public void startTag(String tag, XmlPullParser pp) {
     super.startTag(tag, pp);

     // Text is captured for every tag so getText in endTag returns the element's content.
     setCaptureText(true);
  }
  
  @Override
  public void endTag(String tag, XmlPullParser pp) {
     try {
        // If the element repeats, the last one wins.
        if (tag.equalsIgnoreCase("CustomerSupportId"))
           customerSupportId = getText();
     } catch (Exception e) { Ln.e(e); }
    
     super.endTag(tag, pp);
  }
  
} //GetRhapsodyCustomerSupportIdParser
