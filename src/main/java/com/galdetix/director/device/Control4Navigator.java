/*
 * Represents a navigator device that learns its licensed device GUID from Director state updates.
 * When a "Device State" update arrives, the settings XML is parsed into a map by the shared hash
 * parser. The LicensedDeviceGuid entry is stored on this object and passed to the Director's
 * license manager. Any parse or lookup failure is logged and swallowed.
 */
package com.galdetix.director.device;

import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.director.parser.HashParser;
import com.galdetix.director.parser.ParserFactory;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import roboguice.util.Ln;

public class Control4Navigator extends DirectorDevice {

	private String licensedDeviceGuid;
	
	public Control4Navigator() {
		super();
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.navigatorDeviceType;
	}

	@Override
	public void onDeviceStateChanged(String state, String settings) {
		
		try {
			// A null state or null settings skips the update; the state name is matched ignoring
			// case.
			if (state != null && settings != null) {
				if (state.equalsIgnoreCase("Device State")) {
					HashParser parser = ParserFactory.HashProvider.get();
					XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			        xmlParser.setInput(new StringReader(settings));
					parser.parse(xmlParser);
					HashMap<String,String> map = parser.getHashMap();
					if (map != null) {
						// A missing key gives null, and that null is still stored and forwarded.
						String licensedDeviceGuid = map.get("LicensedDeviceGuid");						
						setLicensedDeviceGuid(licensedDeviceGuid);
						_director.getLicenseManager().setLicensedDeviceGuid(this,licensedDeviceGuid);
					}
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		
	}
	
	public String getLicensedDeviceGuid() {
		return licensedDeviceGuid;
	}

	public void setLicensedDeviceGuid(String licensedDeviceGuid) {
		this.licensedDeviceGuid = licensedDeviceGuid;
	}

}
