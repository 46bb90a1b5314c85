/*
 * Drives the settings screen and checks three behaviours. Its toggles keep their state after the
 * screen is destroyed and rebuilt, and the map and route screens follow that state. The
 * road-information action starts a call once its dialog is confirmed, and the manifest requests
 * the call permission. A settings button makes the main screen's help show again after it has been
 * seen once. ayudaDe reports which screen an activity started, or null.
 */
package es.welmelio.dgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

	/**
	 * Every toggle in the order of the expected array in the first test; each is clicked through
	 * its parent view rather than directly.
	 */
	static final int[] TOGGLES = { R.id.ajustes_toogle_notificaciones, R.id.ajustes_toogle_mostrar_alertas_radares,
			R.id.ajustes_toogle_sonido, R.id.ajustes_toogle_vibracion, R.id.ajustes_toogle_vista_mapa_satelite,
			R.id.ajustes_toogle_vista_mapa_trafico, R.id.ajustes_toogle_pantalla_iluminada };

	@Test
	public void losAjustesSeConservanYElMapaLosSigue() {
		ActivityController<AjustesActivity> ajustes = Robolectric.buildActivity(AjustesActivity.class).setup();
		for (int id : TOGGLES)
			((View) ajustes.get().findViewById(id).getParent()).performClick();
		// The first screen goes through its full teardown before a second is built, so the states
		// read next must have outlived that instance.
		ajustes.pause().stop().destroy();

		AjustesActivity a = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		// One entry per toggle in TOGGLES order; only the two map-view toggles are expected on,
		// matching the satellite map and the clear keep-screen-on flag checked below.
		boolean[] esperado = { false, false, false, false, true, true, false };
		for (int i = 0; i < TOGGLES.length; i++)
			assertEquals(esperado[i], ((ToggleButton) a.findViewById(TOGGLES[i])).isChecked());

		MapaTraficoActivity mapa = Robolectric.buildActivity(MapaTraficoActivity.class).setup().get();
		assertTrue(((MapView) mapa.findViewById(R.id.mapview)).isSatellite());
		MiRutaActivity ruta = Robolectric.buildActivity(MiRutaActivity.class).setup().get();
		assertEquals(0, ruta.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void informacionDeCarreterasLlamaAl011ConSuPermiso() throws Exception {
		AjustesActivity a = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		a.infoCarreteras(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:011", call.getDataString());
		String[] permisos = a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(permisos).contains(Manifest.permission.CALL_PHONE));
	}

	@Test
	public void laAyudaVuelveAMostrarse() {
		// A first main screen starts its help and a second starts nothing, so the settings button
		// has to be what makes the third start it again.
		assertEquals(MainActivityHelp.class.getName(), ayudaDe(Robolectric.buildActivity(MainActivity.class).setup().get()));
		assertNull(ayudaDe(Robolectric.buildActivity(MainActivity.class).setup().get()));

		AjustesActivity a = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		ArrayList<View> boton = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(boton, a.getString(R.string.ajustes_ayuda_texto_buttons), View.FIND_VIEWS_WITH_TEXT);
		boton.get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();

		assertEquals(MainActivityHelp.class.getName(), ayudaDe(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	static String ayudaDe(Activity a) {
		android.content.Intent i = shadowOf(a).getNextStartedActivity();
		// Null when the activity started nothing; otherwise the started component's class name.
		return i == null ? null : i.getComponent().getClassName();
	}
}
