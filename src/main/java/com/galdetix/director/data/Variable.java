/*
 * A plain record describing one variable: its name, id, string value and type, a device id,
 * read-only and hidden flags, a binding id and name, and a map of extra string attributes. Setters
 * store what they receive without checks.
 */
package com.galdetix.director.data;

import java.util.HashMap;

public class Variable {
	private String name = null;
	/**
	 * Both ids start at -1 until set.
	 */
	private int id = -1;
	private String value = null;
	private int deviceId = -1;
	private String type = null;
	private boolean readOnly = false;
	private boolean hidden = false;
	private String bindingId = null;
	private String bindingName = null;
	/**
	 * Stays null until setAttributes is called; the setter keeps the caller's map itself and
	 * getAttributes hands that map back, so changes made through either reference show here.
	 */
	private HashMap<String, String> attributes = null;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getBindingId() {
		return this.bindingId;
	}

	public void setBindingId(String bindingId) {
		this.bindingId = bindingId;
	}

	public String getBindingName() {
		return this.bindingName;
	}

	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}

	public HashMap<String, String> getAttributes() {
		return this.attributes;
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Returns null both when no map is set and when the key is absent.
	 */
	public String getAttribute(String key) {
		return (this.attributes != null) ? this.attributes.get(key) : null;
	}

	/**
	 * Leaves out the attributes map, and the field labels carry an underscore prefix.
	 */
	@Override
	public String toString() {
		return "Variable [_name=" + this.name + ", _id=" + this.id + ", _value=" + this.value + ", _deviceID=" + this.deviceId + ", _type=" + this.type + ", _readOnly=" + this.readOnly
				+ ", _hidden=" + this.hidden + ", _bindingID=" + this.bindingId + ", _bindingName=" + this.bindingName + "]";
	}
}
