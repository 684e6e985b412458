/*
 * Stand-in for the outside UPnP discovery library: the headers of one SSDP search answer.
 */
package upnp.discovery.device;

import java.util.Locale;

public class SsdpInfo {
	private final String usn;
	private final String location;

	SsdpInfo(String usn, String location) {
		this.usn = usn;
		this.location = location;
	}

	/**
	 * Reads an "HTTP/1.1 200 OK" answer; anything else, or one without USN or LOCATION, gives null.
	 */
	static SsdpInfo parse(String message) {
		String[] lines = message.split("\r?\n");
		if (lines.length == 0 || !lines[0].startsWith("HTTP/1.1 200")) {
			return null;
		}
		String usn = null, location = null;
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = line.substring(0, colon).trim().toUpperCase(Locale.US);
			String value = line.substring(colon + 1).trim();
			if (name.equals("USN")) {
				usn = value;
			} else if (name.equals("LOCATION")) {
				location = value;
			}
		}
		return usn == null || location == null ? null : new SsdpInfo(usn, location);
	}

	public String getUsn() {
		return usn;
	}

	public String getLocation() {
		return location;
	}
}
