package com.galdetix.connection;

/**
 * Posted by SSDPTask once the search returns. It runs findDeviceInList on the handler's thread.
 */
class SSDPService$1 implements Runnable {

	final SSDPService	service;

	SSDPService$1(SSDPService service) {

		this.service = service;
	}

	@Override
	public void run() {

		service.findDeviceInList();
	}
}
