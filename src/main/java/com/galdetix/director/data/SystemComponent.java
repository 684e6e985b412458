/*
 * A DirectorDevice that keeps its own int id and name; getDeviceName and setName are overridden to
 * use this local name.
 */
package com.galdetix.director.data;

import com.galdetix.director.device.DirectorDevice;

public class SystemComponent extends DirectorDevice {
	public static final String ADV_LIGHTING_AGENT = "control4_agent_adv_lighting";
	private int id;
	private String name;

	public SystemComponent() {
	}

	public SystemComponent(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Reads the separate id field, which is 0 until set by a constructor or setComponentId.
	 */
	public int getComponentId() {
		return this.id;
	}

	public void setComponentId(int id) {
		this.id = id;
	}

	@Override
	public String getDeviceName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
