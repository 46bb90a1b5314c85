/*
 * Boots the app under Robolectric and prints the texts of the screen it reaches, so the app can
 * run without a device. Without the activity property, it starts the launcher activity from the
 * package's launch intent and runs two seconds of looper time. It then builds the screen the
 * splash started and prints it, along with any dialog still showing. It fails unless that screen
 * is MainActivity. With the property, it builds the named activity directly, runs the looper for
 * about three seconds and prints it. print walks the views depth first, printing each shown
 * TextView's text and each map's centre, zoom and overlays.
 */
package es.welmelio.dgt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's start: launches the launcher activity, lets the splash pass and prints the screen shown.
 * With -Dactivity=CLASS it opens that screen instead and prints what it shows a few seconds later.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Started before any activity is built.
		standin.Servers.start();
		String given = System.getProperty("activity");
		if (given != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(given).asSubclass(Activity.class)).setup().get();
			// 150 rounds of a 20 ms sleep plus a looper run, about 3 s, so background work can
			// post its results before printing.
			for (int i = 0; i < 150; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println(screen.getClass().getSimpleName() + ":");
			// Only the content view is printed, without the window's decor.
			print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
			return;
		}
		DGTApplication app = (DGTApplication) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Advances the looper clock two seconds, so work the splash posts with a delay of up to
		// that long runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println(screen.getClass().getSimpleName() + ":");
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
		// The latest dialog Robolectric saw, printed only if it's still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("and over it a dialog:");
			print(dialog.getWindow().getDecorView());
		}
		assertTrue(screen instanceof MainActivity);
	}

	static void print(View view) {
		// A map also prints its centre in degrees from the GeoPoint microdegrees, its zoom, and
		// its overlay class names; an ItemizedOverlay adds its item count, as "X of 12".
		if (view instanceof MapView) {
			MapView map = (MapView) view;
			List<String> overlays = new ArrayList<String>();
			for (Overlay overlay : map.getOverlays()) {
				overlays.add(overlay.getClass().getSimpleName() + (overlay instanceof ItemizedOverlay ? " of " + ((ItemizedOverlay<?>) overlay).size() : ""));
			}
			System.out.println("  map centred on " + map.getMapCenter().getLatitudeE6() / 1E6 + "," + map.getMapCenter().getLongitudeE6() / 1E6
					+ ", zoom " + map.getZoomLevel() + ", overlays " + overlays);
		}
		// A shown TextView prints its text in brackets; a MapView is a ViewGroup, so its children
		// are walked too after the map line.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
