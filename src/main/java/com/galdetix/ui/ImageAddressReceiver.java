/*
 * Receives the address the connection broker allocated for a web-page camera and loads the page in
 * the activity's web view. The camera URL's protocol and path are kept, and the host and port are
 * replaced by remoteHost and remotePort. A linkKey, when present, is converted from hex to bytes,
 * Base64-encoded without line breaks and sent as a link-key header.
 */
package com.galdetix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import android.util.Base64;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.brimeza.AuthUtils;

import roboguice.util.Ln;

class ImageAddressReceiver extends ResultReceiver {
	
	final IPCameraActivity activity;
	
	ImageAddressReceiver(IPCameraActivity activity) {
		super(new Handler());
		
		this.activity = activity;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		String remoteHost = resultData.getString("remoteHost");
		int remotePort = resultData.getInt("remotePort");
		String linkKey = resultData.getString("linkKey");
		
		Ln.d(activity.camera.getUrl() + " Allocated Address: " + remoteHost + ":" + remotePort);
		
		try {
			URL oldUrl = new URL(activity.camera.getUrl());
			
			URL url = new URL(oldUrl.getProtocol(), remoteHost, remotePort, oldUrl.getFile());
			Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
			if (linkKey != null)
				additionalHttpHeaders.put("link-key", Base64.encodeToString(AuthUtils.hexToBytes(linkKey), Base64.NO_WRAP));
			
			activity.webView.loadUrl(url.toString(), additionalHttpHeaders);
		} catch (MalformedURLException e) {
			Ln.e(e);
		}
	}
}
