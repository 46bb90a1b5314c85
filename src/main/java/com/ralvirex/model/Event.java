/*
 * Plain data object for one analytics event. Fields marked transient are skipped by Java
 * serialization and by Gson's defaults, so an Event serialized inside a Packet carries only name,
 * value, time and appVersion.
 */
package com.ralvirex.model;

import com.ralvirex.library.model.IModel;

/**
 * One row of Tables.TABLE_EVENTS; sending and sendingCount stay on the device.
 */
public class Event implements IModel {

	/**
	 * Row id from the local table, never sent.
	 */
	private transient long id;
	private String name;
	private String value;
	private String time;
	private String appVersion;
	private transient long sending;
	private transient long sendingCount;

	public Event() {
	}

	/**
	 * Argument order is name, value, appVersion, time, which differs from the field order.
	 */
	public Event(String name, String value, String appVersion, String time) {
		this.name = name;
		this.value = value;
		this.appVersion = appVersion;
		this.time = time;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public long getSending() {
		return sending;
	}

	public void setSending(long sending) {
		this.sending = sending;
	}

	public long getSendingCount() {
		return sendingCount;
	}

	public void setSendingCount(long sendingCount) {
		this.sendingCount = sendingCount;
	}
}
