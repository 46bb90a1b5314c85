/*
 * Bundles the arguments of one queued call. Each constructor fills only the fields its call needs
 * and leaves the rest null, so a reader must know which constructor built the message before using
 * the getters.
 */
package com.ralvirex.model;

import android.content.Context;

/**
 * Payload of the messages Ralvirex queues on its handler.
 */
public class HandlerRalvirexModel {

	private Context context;
	private String ralvirexId;
	private String eventId;
	private String description;

	/**
	 * Context and ralvirex id together, the pair a session start needs.
	 */
	public HandlerRalvirexModel(Context context, String ralvirexId) {
		this.context = context;
		this.ralvirexId = ralvirexId;
	}

	public HandlerRalvirexModel(Context context) {
		this.context = context;
	}

	public HandlerRalvirexModel(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * Event id plus free text; context stays null.
	 */
	public HandlerRalvirexModel(String eventId, String description) {
		this.eventId = eventId;
		this.description = description;
	}

	public Context getContext() {
		return context;
	}

	public String getRalvirexId() {
		return ralvirexId;
	}

	public String getEventId() {
		return eventId;
	}

	public String getDescription() {
		return description;
	}
}
