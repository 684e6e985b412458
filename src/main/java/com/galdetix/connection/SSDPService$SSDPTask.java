/*
 * Background task that runs one SSDP search on the control point for the service's search target.
 * When the search returns, it clears service.task on the main thread and posts
 * service.rescanRunnable after service.delayMillis so the collected devices get matched. On
 * cancellation it instead stops the control point and clears the task, and no match is scheduled.
 */
package com.galdetix.connection;

import upnp.discovery.device.UpnpControlPoint;

import android.os.AsyncTask;
import android.util.Log;

class SSDPService$SSDPTask extends AsyncTask {

	private static final String	TAG	= "SSDPTask";
	private final UpnpControlPoint				controlPoint;
	final SSDPService					service;

	/**
	 * Raw AsyncTask bridges: these overrides cast their arguments and forward to the Void-typed
	 * overloads below.
	 */
	@Override
	protected Object doInBackground(Object[] params) {

		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {

		onPostExecute((Void) result);
	}

	public SSDPService$SSDPTask(SSDPService service, UpnpControlPoint controlPoint) {

		super();
		
		this.service = service;
		this.controlPoint = controlPoint;
	}

	@Override
	protected void onPreExecute() {

	}

	protected Void doInBackground(Void[] params) {

		Log.d("SSDPTask", "SSDPTask started");
		controlPoint.search(service.searchTarget);
		Log.d("SSDPTask", "ControlPoint started");
		return null;
	}

	protected void onPostExecute(Void result) {

		Log.d("SSDPTask", "SSDPTask completed");
		service.task = null;
		service.handler.postDelayed(service.rescanRunnable, service.delayMillis);
	}

	@Override
	protected void onCancelled() {

		Log.d("SSDPTask", "SSDPTask cancelled");
		controlPoint.stop();
		service.task = null;
	}
}
