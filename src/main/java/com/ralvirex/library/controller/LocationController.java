/*
 * Adds connection callbacks to the zero LocationController and watches background results so the
 * visibility answer can be read at any time without a new query. Connection errors are only
 * logged; successful responses are ignored.
 */
package com.ralvirex.library.controller;

import android.content.Context;

import com.ralvirex.library.connection.ConnectionInterfaces;
import com.ralvirex.library.model.ConnectionResponse;

import welmelio.proyect.zero.exception.ConnectionException;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

/**
 * The zero LocationController as a ConnectionListener, keeping the last answer of
 * isApplicationVisible() for isAppVisible().
 */
public class LocationController extends welmelio.proyect.zero.controller.LocationController
		implements ConnectionInterfaces.ConnectionListener {

	/**
	 * Starts true, so isAppVisible() reports visible until the first background answer arrives.
	 */
	private boolean appVisible = true;

	public LocationController(Context context) {
		super(context);
	}

	public boolean isAppVisible() {
		return appVisible;
	}

	@Override
	public void onBackgroundComplete(BackgroundResponse response) {
		super.onBackgroundComplete(response);
		if (response.getMethodName().equals("isApplicationVisibleOrBackground")) {
			// Unboxes the data; a null or non-Boolean value throws here.
			appVisible = (Boolean) response.getData();
		}
	}

	@Override
	public void onConnectionComplete(ConnectionResponse response) {
	}

	@Override
	public void onConnectionError(ConnectionException exception) {
		Functions.log(exception);
	}
}
