/*
 * Registers this device with a web service by posting an XML RegDeviceRequest built from a
 * DeviceData. Each field is escaped and written in a fixed order. The request is sent as UTF-8
 * text/xml, with headers naming the call and the locale. On a 200 reply the XML body is parsed
 * into a key map and its Status value is logged; any other status only logs an error. Exceptions
 * are logged and not rethrown, so the caller gets no sign of success or failure.
 */
package com.galdetix.director.webservice;

import com.galdetix.director.parser.HashParser;
import com.galdetix.director.webservice.data.DeviceData;
import com.galdetix.net.UrlUtil;
import com.galdetix.util.IntegerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import roboguice.util.Ln;

public class DeviceDataService {

	public DeviceDataService() {
	}
	
	/**
	 * The HTTP call runs on the calling thread and blocks it until the reply arrives or fails.
	 */
	public void registerDevice(DeviceData deviceData) {
		try {
			Ln.d("Setting up XML for RegDeviceRequest");
			StringBuilder data = new StringBuilder();
			data.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><RegDeviceRequest xmlns=\"\"><DeviceManufacturer>");
			data.append(escapeXml(deviceData.getManufacturer()));
			data.append("</DeviceManufacturer><DeviceModel>");
			data.append(escapeXml(deviceData.getModel()));
			// The OS name is fixed text here and is not taken from DeviceData.
			data.append("</DeviceModel><DeviceOS>Android</DeviceOS><DeviceOSVersion>");
			data.append(escapeXml(deviceData.getOsVersion()));
			data.append("</DeviceOSVersion><DeviceUDID>");
			data.append(escapeXml(deviceData.getUdid()));
			data.append("</DeviceUDID><DeviceLocale>");
			data.append(escapeXml(deviceData.getLocale()));
			data.append("</DeviceLocale><AppVersion>");
			data.append(escapeXml(deviceData.getAppVersion()));
			data.append("</AppVersion><AppMode>");
			data.append(escapeXml(deviceData.getAppMode()));
			data.append("</AppMode><ControllerUUID>");
			data.append(escapeXml(deviceData.getControllerUuid()));
			data.append("</ControllerUUID><DirectorVersion>");
			data.append(escapeXml(deviceData.getDirectorVersion()));
			// Name, zip code, latitude and longitude are nested inside a Project element, unlike
			// the flat fields before them.
			data.append("</DirectorVersion><Project><Name>");
			data.append(escapeXml(deviceData.getProjectName()));
			data.append("</Name><Zipcode>");
			data.append(escapeXml(deviceData.getZipcode()));
			data.append("</Zipcode><Latitude>");
			data.append(escapeXml(deviceData.getLatitude()));
			data.append("</Latitude><Longitude>");
			data.append(escapeXml(deviceData.getLongitude()));
			data.append("</Longitude></Project></RegDeviceRequest>");
			Ln.d("DeviceData for RegDeviceRequest: " + data.toString());
			
			// Instantiate an HttpClient
			HttpClient client = new DefaultHttpClient();
			// Create an HttpPost request message
			HttpPost request = new HttpPost(UrlUtil.buildDeviceUrl());
			// Set request parameters
			StringEntity requestEntity = new StringEntity(data.toString(), HTTP.UTF_8);
			requestEntity.setContentType("text/xml");
			
			request.setHeader(HTTP.CONTENT_TYPE, "text/xml;charset=UTF-8");
			request.setHeader("X-CONTROL4-API-CALL-NAME", "RegDeviceRequest");
			// The locale header takes the raw value, not the escaped one used in the body.
			request.setHeader("X-CONTROL4-API-LOCALE", deviceData.getLocale());
			request.setEntity(requestEntity);
			
			// Send the post and read the response
			BasicHttpResponse response = (BasicHttpResponse) client.execute(request);
			
			// Check the server response
			if(response.getStatusLine().getStatusCode() != 200) {
				Ln.e(null,"Call RegDeviceRequest failed");
			} else {
				Ln.d("Sucessfully called RegDeviceRequest");
				
				// Get the response content
				HttpEntity responseEntity = response.getEntity();
				if (responseEntity != null) {
					InputStream content = responseEntity.getContent();
					// Parse the response
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					// A null encoding lets the pull parser detect the encoding from the document's
					// XML declaration.
					parser.setInput(content, null);
					
					HashParser hashParser = new HashParser();
					hashParser.parse(parser);
					HashMap<String, String> hash = hashParser.getHashMap();
					if (hash != null && hash.size() > 0) {
						// The status is only logged; the method returns nothing in either case.
						int status = IntegerUtil.parseIntSafe(hash.get("Status"));
			        	Ln.d("RegDeviceRequest returned a status of " + status);
					}
				}
			}
		} catch(IOException ex){
			// IOException, IllegalStateException and any other exception are all handled the same
			// way: logged, with the request abandoned.
			Ln.e(ex);
		} catch(IllegalStateException ex){
			Ln.e(ex);
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	
	// Escapes a value for use as XML element text
	private static String escapeXml(Object value) {
		// String.valueOf turns null into the text "null". Ampersands are replaced first so the
		// entities added later are not escaped twice: "a<b&c" becomes "a&lt;b&amp;c".
		String text = String.valueOf(value);
		return text.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
	
}
