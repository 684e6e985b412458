/*
 * Defines the common contract for home-control devices: identity through name, device id, room id
 * and DeviceType, status flags, calls to refresh, connect and disconnect, and one update listener
 * for change notices.
 */
package com.galdetix.director.device;

public interface Device {



	/**
	 * Each device class shown returns one of these from getDeviceType. Ordinals follow declaration
	 * order, so an entry inserted mid-list shifts the ordinals of every later entry.
	 */
	public static enum DeviceType {
        unknownDeviceType,
		thermostatDeviceType,
		lightDeviceType,
		tvDeviceType,
		cableBoxDeviceType,
		securitySystemDeviceType,
		webCamDeviceType,
		digitalAudioDeviceType,
		iPodDeviceType,
		poolControlDeviceType,
		dvdPlayerDeviceType,
		contactDeviceType,
		vcrDeviceType,
		discChangerDeviceType,
		cdPlayerDeviceType,
		myMoviesDeviceType,
		tvChannelsDeviceType,
		radioStationsDeviceType,
		rhapsodyMusicDeviceType,
		mediaPlayerDeviceType,
		ipCamerasDeviceType,
		satelliteTVDeviceType,
		tunerDeviceType,
		xmTunerDeviceType,
		receiverDeviceType,
		zonesDeviceType,
		nowPlayingDeviceType,
		wakeupControlsDeviceType,
		roomDeviceType,
		projectorDeviceType,
		lightingScenesDeviceType,
		customButtonsDeviceType,
		screensaverDeviceType,
		remoteAccessDeviceType,
		relayDeviceType,
		navigatorDeviceType,
		macrosDeviceType,
		intercomDeviceType,
		mediaStorageDeviceType,
		blindsDeviceType,
	}

	/*
	 * Getters
	 */
	String getName();
	int getDeviceId();
	int getRoomId();
	DeviceType getDeviceType();
	boolean isConnected();
	boolean isEnabled();
	boolean isVisible();
	boolean isSelected();
	void refresh();
	void connect();
	void disconnect();
	
	
	/*
	 * Callbacks
	 */
	public static interface OnDeviceUpdateListener
	{
		/**
		 * Receives the changed device, so one listener can serve several devices.
		 */
		public void onDeviceUpdated(Device device);
	}

	void setOnDeviceUpdateListener(OnDeviceUpdateListener listener);
	OnDeviceUpdateListener getOnDeviceUpdateListener();

}
