package com.ralvirex.model;

import java.util.List;

/**
 * Body of an events request, serialized with Gson.
 */
public class Packet {

	private String ralvirexId;
	private String deviceId;
	private List<Event> events;

	public Packet(String ralvirexId, String deviceId, List<Event> events) {
		this.ralvirexId = ralvirexId;
		this.deviceId = deviceId;
		this.events = events;
	}
}
