// Stand-in for com.google.android.maps.MapActivity (Google Maps v1 add-on): the base of map screens.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
