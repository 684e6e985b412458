/*
 * Stand-in for the outside UPnP discovery library: the devices that answered a search, one per USN.
 */
package upnp.discovery.device;

import java.util.ArrayList;

public class UpnpDeviceList {
	private final ArrayList<UpnpDevice> devices = new ArrayList<UpnpDevice>();

	public synchronized int size() {
		return devices.size();
	}

	public synchronized UpnpDevice getDevice(int index) {
		return devices.get(index);
	}

	synchronized void addIfNew(UpnpDevice device) {
		for (UpnpDevice d : devices) {
			if (d.getSsdpInfo().getUsn().equals(device.getSsdpInfo().getUsn())) {
				return;
			}
		}
		devices.add(device);
	}
}
