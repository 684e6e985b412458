/*
 * Stand-in for the outside UPnP discovery library: one device that answered an SSDP search. Its
 * friendly name comes from the description document at its location, read on first use.
 */
package upnp.discovery.device;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpnpDevice {
	private static final Pattern FRIENDLY_NAME = Pattern.compile("<friendlyName>([^<]*)</friendlyName>");

	private final SsdpInfo ssdpInfo;
	private String friendlyName;

	UpnpDevice(SsdpInfo ssdpInfo) {
		this.ssdpInfo = ssdpInfo;
	}

	public SsdpInfo getSsdpInfo() {
		return ssdpInfo;
	}

	public String getLocation() {
		return ssdpInfo.getLocation();
	}

	/**
	 * The description's friendlyName, or the USN when the description can't be read.
	 */
	public synchronized String getFriendlyName() {
		if (friendlyName == null) {
			friendlyName = ssdpInfo.getUsn();
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(getLocation()).openConnection();
				c.setConnectTimeout(2000);
				c.setReadTimeout(2000);
				try (InputStream in = c.getInputStream()) {
					Matcher m = FRIENDLY_NAME.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					if (m.find()) {
						friendlyName = m.group(1).trim();
					}
				} finally {
					c.disconnect();
				}
			} catch (Exception e) {
				// keep the USN
			}
		}
		return friendlyName;
	}
}
