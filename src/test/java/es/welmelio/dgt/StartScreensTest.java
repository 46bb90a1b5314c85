/*
 * Drives the app's first screens under Robolectric: the splash screen's storage of parsed assets
 * and its timed hand-off to the main menu, the first-start help overlay and driving warning, the
 * info screen, the emergency call dialog, and the menu buttons with and without a network. Each
 * test builds its activities through Robolectric controllers and clicks views found by their
 * string resource. It reads started intents from the activity shadows and dialogs from
 * ShadowDialog. Time moves only when a test idles the main looper, so delayed posts run exactly
 * when a test asks for them.
 */
package es.welmelio.dgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welmelio.storagemanager.Storage;
import com.welmelio.storagemanager.StorageManager;

import es.welmelio.dgt.model.Provincias;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Application Robolectric creates for each test; used for resource strings and system services
	 * instead of a particular activity.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Collects every view in the window whose text contains the string, then clicks the first
	 * whose text equals it exactly. Throws AssertionError when none matches, which fails the
	 * calling test.
	 */
	static void click(Activity activity, int text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			// findViewsWithText matches substrings without regard to case, so this exact
			// comparison keeps a longer label that merely contains the text from being clicked.
			if (((TextView) view).getText().toString().equals(activity.getString(text))) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no view " + activity.getString(text));
	}

	/**
	 * Looks the id up in the most recently shown dialog; a missing view comes back as null, and
	 * callers then fail with a NullPointerException.
	 */
	static TextView dialogText(int id) {
		return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void splashParsesTheAssetsAndOpensTheMainMenuAfterTwoSeconds() {
		// setup() runs the whole create-to-resume sequence; the assertions below expect the parsed
		// data already stored right after it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The storage named cache_file_name is expected to hold 52 provinces and the incident
		// filter once the splash is up.
		Storage cache = StorageManager.instance.getStorage(app, "cache_file_name", true);
		assertEquals(52, ((Provincias) cache.getSerializable("storage_provincias", null)).getProvincias().size());
		assertNotNull(cache.getSerializable("storage_filtro_incidencia", null));

		// Idling 1900 ms and then 100 ms brackets the two-second delay: nothing is started at 1.9
		// s, and the main menu is started at exactly 2.0 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Masked, because other flags may be set alongside CLEAR_TOP.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftAndResumedStillOpensTheMainMenu() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Pausing and resuming does not move looper time, so the 2 s idled next still count from
		// setup, and the pending start must survive the pause.
		splash.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void helpOverlayShowsOnFirstStartOnlyAndClosesOnTouch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On a first start MainActivity launches MainActivityHelp straight away; that intent is
		// reused below to build the overlay.
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivityHelp.class.getName(), help.getComponent().getClassName());

		MainActivityHelp overlay = Robolectric.buildActivity(MainActivityHelp.class, help).setup().get();
		// A single ACTION_DOWN at (10, 10), with no UP event, is enough to finish the overlay.
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(overlay.isFinishing());

		// A second MainActivity in the same test finds the first start already recorded and starts
		// nothing.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void infoShowsItsText() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops the help overlay intent queued on first start, so the next read returns the info
		// screen's intent.
		shadowOf(main).clearNextStartedActivities();
		click(main, R.string.info_title);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

		InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		assertEquals(app.getString(R.string.info_condiciones_legales), ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
		ArrayList<View> body = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(body, app.getString(R.string.info_text1), View.FIND_VIEWS_WITH_TEXT);
		// get(0) throws if the body text is missing; isShown also requires every ancestor to be
		// visible.
		assertTrue(body.get(0).isShown());
	}

	@Test
	public void emergencyButtonAsksThenDials112() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears the help intent so the dial intent is the only one left to read.
		shadowOf(main).clearNextStartedActivities();
		click(main, R.string.emergencias);
		assertEquals(app.getString(R.string.dialog_emergencias_msg),
				dialogText(com.welmelio.themes.dialog.R.id.dialogMessage).getText().toString());
		// Only OK in the confirmation dialog starts the dial; the dialog's views come from the
		// com.welmelio.themes.dialog resources.
		dialogText(com.welmelio.themes.dialog.R.id.OkButton).performClick();

		Intent dial = shadowOf(main).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with 112 filled in instead of placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:112", dial.getDataString());
	}

	@Test
	public void drivingWarningShowsItsMessageOnFirstLaunchOnly() throws InterruptedException {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The warning dialog appears once the help overlay, started by the first MainActivity, has
		// been set up.
		Robolectric.buildActivity(MainActivityHelp.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals(app.getString(R.string.dialog_control_movimiento_msg),
				dialogText(com.welmelio.themes.dialog.R.id.dialogMessage).getText().toString());
		first.dismiss();

		// the app goes to the background and comes back
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		main.pause().stop();
		// Polls with real 20 ms sleeps, idling the main looper each time, until the controller
		// reports the app not visible or 5 s pass; the result is not asserted here.
		for (long end = System.currentTimeMillis() + 5000; ((DGTApplication) app).getController().isAppVisible() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On return a new dialog shows, but its message is empty: the warning text is expected on
		// the first launch only.
		main.restart().start().resume();

		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != first && again.isShowing());
		assertEquals("", dialogText(com.welmelio.themes.dialog.R.id.dialogMessage).getText().toString());
	}

	@Test
	public void mainMenuOpensItsScreensAndOfflineTheMapOffersTheNetworkSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		// Three clicks queue three intents; getNextStartedActivity returns the latest first, so
		// they are read back in reverse click order: settings, map, route.
		click(main, R.string.mi_ruta);
		click(main, R.string.informacion_de_trafico);
		click(main, R.string.button_ajustes);
		assertEquals(AjustesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MapaTraficoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ChooseRutaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With no active network, the traffic button starts nothing and a dialog asks to turn on
		// the internet instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(main, R.string.informacion_de_trafico);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(app.getString(R.string.dialog_activar_internet_title),
				dialogText(com.welmelio.themes.dialog.R.id.dialogTitle).getText().toString());
		dialogText(com.welmelio.themes.dialog.R.id.OkButton).performClick();

		// OK in that dialog opens the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}
}
