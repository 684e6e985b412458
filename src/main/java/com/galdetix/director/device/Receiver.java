/*
 * Models an audio receiver that learns its surround sound modes from a capabilities XML property
 * and can switch among them by command. When the property named Full Capabilities arrives,
 * handleProperty runs the nested pull parser. The parser builds one mode per surround_mode element
 * from its id and name children and passes each to addMode. Modes are stored in a lazily created
 * index keyed by mode id, so the lookups return zero or null until the first mode is added.
 */
package com.galdetix.director.device;

import com.galdetix.director.data.HashIndex;
import com.galdetix.util.IntegerUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import roboguice.util.Ln;

/**
 * Wrapper for a media receiver agent.
 */
public class Receiver extends DirectorDevice {

  /**
   * Null until addMode first runs; looked up both by mode id and by position.
   */
  private HashIndex<Integer, SurroundSoundMode> modes;

  public int getModeCount() {
    return modes != null ? modes.size() : 0;
  }

  public SurroundSoundMode getModeAt(int index) {
    return modes != null ? modes.getAt(index) : null;
  }

  public SurroundSoundMode getModeById(int id) {
    return modes != null ? modes.get(Integer.valueOf(id)) : null;
  }

  /**
   * Wraps the mode id in one INT parameter named SURROUND_MODE and sends it as SET_SURROUND_MODE.
   * Returns false for a null mode or when building or sending throws.
   */
  public boolean setSurroundMode(SurroundSoundMode mode) {
        boolean isSuccessful = false;
        if (mode != null) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("<param>");
	            	sb.append("<name>SURROUND_MODE</name>");
		            	sb.append("<value  type=\"INT\"><static>");
			            sb.append(mode.modeId);
		            	sb.append("</static></value>");
	            sb.append("</param>");
	
                isSuccessful = sendDeviceCommand("SET_SURROUND_MODE", true, false, sb.toString());
            } catch (Exception e) {
                Ln.e(e);
            }
        }
        return isSuccessful;
    }

  /**
   * Creates the index under this object's lock before inserting; null modes are ignored.
   */
  public void addMode(SurroundSoundMode mode) {
      if (mode != null) {
          try {
        	  	  synchronized (this) {
        	  	  if (modes == null) {
                      modes = new HashIndex<Integer, SurroundSoundMode>();
                  }
                  modes.put(Integer.valueOf(mode.modeId), mode);
        	  	  }
          } catch (Exception e) {
              Ln.e(e);
          }
      }
  }

  /**
   * Capabilities XML is parsed into modes, and every other property goes to the base class. Setup
   * or parse failures are logged and swallowed, so modes added before a failure stay in place.
   */
  @Override
  public void handleProperty(String property, String value) {
      try {
  	  	  if (property != null && property.equals("Full Capabilities")) {
  	  		  CapabilitiesParser parser = new CapabilitiesParser(this);
  	  		  XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
  	  		  XmlPullParser xmlParser = factory.newPullParser();
  	  		  xmlParser.setInput(new StringReader(value));
	  		  parser.parse(xmlParser);
  	  	  } else {
  	  		  super.handleProperty(property, value);
  	  	  }
      } catch (Exception e) {
          Ln.e(e);
      }
  }

  @Override
  public DeviceType getDeviceType() {
      return DeviceType.receiverDeviceType;
  }

  
  /**
   * Holder filled in by the parser; modeId is both the index key and the value sent with
   * SET_SURROUND_MODE.
   */
  public static class SurroundSoundMode {
      public int modeId;
      public String name;
      final Receiver receiver;

      public SurroundSoundMode(Receiver receiver) {
          this.receiver = receiver;
      }
  }

  /** 
   * Media Receiver capabilities parser
   */
  public static class CapabilitiesParser {

  	  final Receiver receiver;
  	  /**
  	   * Text collected since the most recent start or end tag; both kinds of tag clear it.
  	   */
  	  protected StringBuilder textBuffer;
  	  /**
  	   * Turned on by the first start tag and not turned off again during a parse, so text between
  	   * tags also enters the buffer until the next tag clears it.
  	   */
  	  protected boolean capturing;
  	  /**
  	   * Mode being built between a surround_mode start tag and its end tag; id and name text
  	   * outside one is discarded.
  	   */
  	  private SurroundSoundMode currentMode;

  	  private boolean inSurroundModes;
  	  
      protected CapabilitiesParser(Receiver receiver) {
          this.receiver = receiver;
      }

      /**
       * Walks events until END_DOCUMENT or the end of a c4soap element, whichever comes first,
       * then calls finishParse. A malformed document is logged and ends the walk without calling
       * finishParse, while I/O errors propagate to the caller.
       */
      public void parse(XmlPullParser parser) throws IOException {
      	
      	try {
    	  	  int eventType;
    	  	  if (textBuffer == null) {
    	  		  textBuffer = new StringBuilder("");
    	  	  }
    	  	  capturing = false;
    	
    	  	  resetBuffer(parser);
    	
      		  // For <surround_mode><id>3</id><name>Stereo</name></surround_mode>, the start tag
      		  // creates a mode, the id end tag sets modeId to 3, the name end tag sets name to
      		  // Stereo, and the closing tag adds the mode under key 3.
      		  for(eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())   
      		  {   
      			  if(eventType == XmlPullParser.START_TAG)   
      			  {
      				  onStartTag(parser.getName(), parser);
      			  } else if(eventType == XmlPullParser.END_TAG)   
      			  {   
      				  String endTag = parser.getName();
      				  onEndTag(endTag, parser);
      				  if (endTag.equalsIgnoreCase("c4soap")) {
      					  break; // we've reached the end
      				  }
      			  } else if(eventType == XmlPullParser.TEXT)
      			  {   
      				  onText(parser);
      			  }
      		  }
      		  finishParse(parser);
	      	
      	} catch (XmlPullParserException e) {
	          Ln.e(e);
      	}
      }
      
	  public void resetBuffer(XmlPullParser parser) {
		  try { 
			  if (textBuffer == null) {
				  textBuffer = new StringBuilder("");
			  } else {
				  textBuffer.setLength(0);
			  }
			  capturing = false;
		  } catch (Exception e) {
	          Ln.e(e);
		  }
	  }
      
      /**
       * Hook run after a complete walk; it does nothing here, so subclasses can override it.
       */
      public void finishParse(XmlPullParser parser) {
      }
      
      /**
       * Any start tag restarts capture with an empty buffer, so an element without children hands
       * its end tag only its own text.
       */
      public void onStartTag(String qName, XmlPullParser attributes) {
    	  
          try {
        	  if (qName.equalsIgnoreCase("surround_modes")) {
        		  inSurroundModes = true;
        	  } else if (qName.equalsIgnoreCase("surround_mode")) {
        		  currentMode = new SurroundSoundMode(receiver);
        	  }

        	  setCapturing(true);

          } catch (Exception e) {
              Ln.e(e);
          }
      }

      public void onEndTag(String qName, XmlPullParser parser) {
      
          try {
        	  if (qName.equalsIgnoreCase("surround_modes")) {
        		  inSurroundModes = false;
        	  } else if (qName.equalsIgnoreCase("surround_mode")) {
        		  if (currentMode != null) {
	                  receiver.addMode(currentMode);
	                  currentMode = null;
        		  }
        	  } else if (qName.equalsIgnoreCase("id")) {
        		  if (currentMode != null && textBuffer != null) {
	                  currentMode.modeId = IntegerUtil.parseIntSafe(textBuffer.toString());
        		  }
	          } else if (qName.equalsIgnoreCase("name")) {
	        	  if (currentMode != null && textBuffer != null) {
	                  currentMode.name = textBuffer.toString();
	        	  }
	          }
             	  
        	  // Clearing after every end tag keeps a parent's closing tag from seeing its
        	  // children's text.
        	  textBuffer.setLength(0);

          } catch (Exception e) {
              Ln.e(e);
          }
      }

      public void onText(XmlPullParser parser) {

          try {
          	if (capturing) {
          		String text = parser.getText();
          		textBuffer.append(text);
          	}
              
          } catch (Exception e) {
              Ln.e(e);
          }
      }

      /**
       * Clears the buffer whichever flag value is set.
       */
      protected void setCapturing(boolean capturing) {
      	this.capturing = capturing;
      	textBuffer.setLength(0);
      }
  }
}
