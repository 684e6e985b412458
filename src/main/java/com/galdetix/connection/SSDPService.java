/*
 * Finds a UPnP root device whose USN ends with the last part of a given common name. The
 * constructor starts an SSDPTask search at once. When that search finishes, the task posts
 * rescanRunnable on handler after delayMillis, and the runnable calls findDeviceInList. That
 * method stops the control point, scans the devices collected so far and reports through the
 * ResultReceiver: code 200 with the device location under EXTRA_HOST on a match, and 0 with an
 * empty bundle when nothing matches.
 */
package com.galdetix.connection;

import upnp.discovery.device.UpnpControlPoint;
import upnp.discovery.device.UpnpDevice;
import upnp.discovery.device.UpnpDeviceList;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

public class SSDPService {

	private static final String TAG = "SSDPService";
	
	private final ResultReceiver	receiver;
	
	private final UpnpControlPoint			controlPoint;
	final Handler										handler;
	final String										searchTarget;
	final long										delayMillis;
	private final String commonName;

	public static final String						DIRECTOR_SERVICE_TYPE	= "c4:director";

	public static final String						EXTRA_HOST				= "host";

	SSDPService$SSDPTask										task;

	final Runnable									rescanRunnable			= new RescanRunnable(this);

	public SSDPService(String commonName, String searchTarget, long delayMillis, ResultReceiver receiver) {
		
		Log.d(TAG, "SSDPService");
		this.commonName = commonName;
		this.searchTarget = searchTarget;
		this.receiver = receiver;
		this.delayMillis = delayMillis;
		controlPoint = new UpnpControlPoint();
		// new Handler() binds to the constructing thread's Looper, so this object must be built on
		// a thread that has one.
		handler = new Handler();
		task = new SSDPService$SSDPTask(this, controlPoint);
		task.execute(new Void[0]);
	}

	final void findDeviceInList() {

		Log.d(TAG, "findDeviceInList");
		controlPoint.stop();
		if (receiver == null) {
			// Nobody to report the result to
			Log.e(TAG, "No receiver");
		} else {
			// split drops trailing empty strings, so a name made only of underscores such as "__"
			// yields no tokens, while "abc_" yields just "abc".
			String[] tokens = commonName.split("_");
			if (tokens.length == 0) {
				Log.e(TAG, "Invalid common name");
				receiver.send(0, Bundle.EMPTY);
			} else {
				String cn = tokens[tokens.length - 1];
				// An empty name, e.g. commonName "", splits into one empty token; this branch only
				// logs and sends no result at all.
				if (TextUtils.isEmpty(cn)) {
					Log.e(TAG, "Common name is empty");
				} else {
					Log.d(TAG, "cn: " + cn);
					UpnpDeviceList rootDevList = controlPoint.getDeviceList();
					Log.d(TAG, "rootDevList.size: " + rootDevList.size());
					for (int i = 0; i < rootDevList.size(); i++) {
						UpnpDevice rootDev = rootDevList.getDevice(i);
						Log.d(TAG, "usn: " + rootDev.getSsdpInfo().getUsn());
						if (rootDev != null) {
							// The device matches when the last part of its USN equals the common name
							String[] usnTokens = rootDev.getSsdpInfo().getUsn().split("-");
							// Returning here ends the scan, so later devices are not checked. On
							// the match path, a USN like "uuid:a-b-7f" matches cn "7F" because its
							// last "-" part is compared ignoring case.
							if (usnTokens.length == 0) {
								Log.e(TAG, "Invalid usn name");
								receiver.send(0, Bundle.EMPTY);
								return;
							} else if (usnTokens[usnTokens.length - 1].compareToIgnoreCase(cn) == 0) {
								Log.d(TAG, "device found!");
								Bundle data = new Bundle();
								data.putString(EXTRA_HOST, rootDev.getLocation());
								receiver.send(200, data);
								return;
							}
						}
					}
					receiver.send(0, Bundle.EMPTY);
				}
			}
		}
	}

	private static class RescanRunnable implements Runnable {

		final SSDPService	service;

		RescanRunnable(SSDPService service) {

			this.service = service;
		}

		@Override
		public void run() {

			service.findDeviceInList();
		}
	}
}
