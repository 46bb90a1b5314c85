/*
 * Opens the traffic map as a user does, from the main menu with the sample feeds served. It then
 * checks the layer buttons, province search, day restrictions and the marker balloons that open
 * detail screens. esperar polls a condition while running the main looper and fails if it is still
 * false after 15 seconds; click and idle also run the looper so posted work completes. A marker is
 * found as the cluster holding only the wanted item, tapped at its projected pixel and its shown
 * balloon returned, and clicking that balloon starts the detail screen for a result.
 */
package es.welmelio.dgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import es.welmelio.dgt.controller.DataPathTest;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.CalendarDay;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants.DataType;
import standin.FeedServer;
import standin.Servers;
import welmelio.mapview.balloon.BalloonOverlayView;
import welmelio.mapview.clustering.ClusteringMapOverlay;
import welmelio.mapview.clustering.MapObject;

/** The traffic map opened from the main menu with the sample feeds served. */
@RunWith(RobolectricTestRunner.class)
public class MapaTraficoActivityTest {

	MapaTraficoActivity mapa;

	@Before
	public void servirFeeds() throws Exception {
		Servers.start();
		Connections.newQueue();
		FeedServer.reset();
	}

	void abrirMapa() throws Exception {
		abrirMapa(new Callable<Boolean>() {
			public Boolean call() {
				return mapa.controller.isOverlaysReady();
			}
		});
	}

	void abrirMapa(final Callable<Boolean> listo) throws Exception {
		// Each screen shows its help once; closing it pauses and resumes the screen below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
		// The menu entry is found by its traffic-information text, and the map is built from the
		// intent its click started.
		click(conTexto(main.findViewById(android.R.id.content), main.getString(R.string.informacion_de_trafico)));
		Intent intent = shadowOf(main).getNextStartedActivity();
		mapa = Robolectric.buildActivity(MapaTraficoActivity.class, intent).setup().pause().resume().get();
		esperar(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Ready means the loading view is gone and the caller's own condition holds.
				return mapa.loading.getVisibility() == View.GONE && listo.call();
			}
		});
	}

	@Test
	public void cadaCapaSeMuestraYSeOcultaConSuBoton() throws Exception {
		abrirMapa();
		// At first the RETENCIONES layer is on the map and the cameras layer is not.
		assertTrue(mapa.mapView.getOverlays().contains(mapa.incidenciasOverlays.get(DataType.RETENCIONES)));
		assertFalse(mapa.mapView.getOverlays().contains(mapa.camarasOverlay));

		click(mapa.findViewById(R.id.btn_camaras_horizontal));
		click(mapa.findViewById(R.id.btn_radares_horizontal));
		assertTrue(mapa.mapView.getOverlays().contains(mapa.camarasOverlay));
		assertTrue(mapa.mapView.getOverlays().contains(mapa.radaresOverlay));

		// With the filters open, the vertical cameras button takes the cameras layer off again,
		// RETENCIONES goes off, works come on and METEO stays.
		click(mapa.findViewById(R.id.toggle_filtros));
		click(mapa.findViewById(R.id.btn_retenciones));
		click(mapa.findViewById(R.id.btn_obras));
		click(mapa.findViewById(R.id.btn_camaras_vertical));
		assertFalse(mapa.mapView.getOverlays().contains(mapa.incidenciasOverlays.get(DataType.RETENCIONES)));
		assertTrue(mapa.mapView.getOverlays().contains(mapa.obrasOverlay));
		assertFalse(mapa.mapView.getOverlays().contains(mapa.camarasOverlay));
		assertTrue(mapa.mapView.getOverlays().contains(mapa.incidenciasOverlays.get(DataType.METEO)));
	}

	@Test
	public void sinCamarasNiObrasLosRadaresYLaMeteorologiaSiguenRespondiendo() throws Exception {
		// Two feeds fail, so the wait is on the radars and METEO overlays only; those layers must
		// still answer their buttons.
		FeedServer.FAILING.add("/camaras.json");
		FeedServer.FAILING.add("/obras_Acontecimiento.json");
		abrirMapa(new Callable<Boolean>() {
			public Boolean call() {
				return mapa.controller.isRadaresOverlayReady() && mapa.controller.isMeteoOverlayReady();
			}
		});

		click(mapa.findViewById(R.id.btn_radares_horizontal));
		click(mapa.findViewById(R.id.toggle_filtros));
		click(mapa.findViewById(R.id.btn_meteo));
		assertTrue(mapa.mapView.getOverlays().contains(mapa.radaresOverlay));
		assertFalse(mapa.mapView.getOverlays().contains(mapa.incidenciasOverlays.get(DataType.METEO)));
	}

	@Test
	public void buscarUnaProvinciaCentraElMapaYDejaFueraLoDeOtras() throws Exception {
		abrirMapa();
		click(mapa.findViewById(R.id.btn_camaras_horizontal));
		assertEquals(4, objetos(mapa.camarasOverlay).size());

		buscarProvincia("Madrid");
		// Overlays are regrouped by drawing, so the count is awaited after a draw rather than read
		// straight after the search.
		dibujarYEsperar(mapa.camarasOverlay, 3);

		assertEquals(11, mapa.mapView.getZoomLevel());
		assertEquals(40.4168, mapa.mapView.getMapCenter().getLatitudeE6() / 1E6, 0.001);
		List<String> carreteras = new ArrayList<String>();
		for (Object camara : objetos(mapa.camarasOverlay)) {
			carreteras.add(((Camara) camara).getCarretera());
		}
		assertFalse(carreteras.contains("AP-7"));

		// Resetting asks for confirmation in a dialog; accepting brings back all four cameras with
		// the filter off.
		click(conTexto(mapa.searchView, mapa.getString(R.string.button_resetear)));
		click(conTexto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mapa.getString(R.string.button_aceptar)));
		dibujarYEsperar(mapa.camarasOverlay, 4);
		assertFalse(mapa.controller.isFilterEnabled());
	}

	@Test
	public void alElegirUnDiaSoloSeVenSusRestricciones() throws Exception {
		abrirMapa();
		click(mapa.findViewById(R.id.toggle_restricciones));
		GridView dias = (GridView) mapa.findViewById(R.id.gridview_calendar);
		Calendar manana = Calendar.getInstance();
		manana.add(Calendar.DATE, 1);
		// Tomorrow is matched by day of year, not by grid position, so the grid's layout does not
		// matter.
		for (int i = 0; i < dias.getCount(); i++) {
			Calendar dia = ((CalendarDay) dias.getItemAtPosition(i)).getDate();
			if (dia.get(Calendar.DAY_OF_YEAR) == manana.get(Calendar.DAY_OF_YEAR)) {
				dias.performItemClick(dias.getAdapter().getView(i, null, dias), i, i);
			}
		}
		click(conTexto(mapa.restriccionesCalendar, mapa.getString(R.string.button_ver)));
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// The overlay may still be null while the filter runs, so it is checked before its
				// size.
				return mapa.restriccionesOverlay != null && mapa.restriccionesOverlay.size() > 0
						&& mapa.mapView.getOverlays().contains(mapa.restriccionesOverlay);
			}
		});

		List<Object> restricciones = objetos(mapa.restriccionesOverlay);
		List<String> ids = new ArrayList<String>();
		for (Object restriccion : restricciones) {
			ids.add(id(restriccion));
		}
		// Sorted so the comparison does not depend on the order the clusters hold the items.
		Collections.sort(ids);
		assertEquals("[SR1, SR4]", ids.toString());
		assertTrue(mapa.mapView.getOverlays().contains(mapa.restriccionesOverlay));
		assertFalse(mapa.mapView.getOverlays().contains(mapa.incidenciasOverlays.get(DataType.RETENCIONES)));
	}

	@Test
	public void elGloboDeUnaCamaraAbreSuDetalleConImagen() throws Exception {
		abrirMapa();
		click(mapa.findViewById(R.id.btn_camaras_horizontal));
		buscarProvincia("Madrid");
		View detalle = abrirDetalle(mapa.camarasOverlay, "C3", DetalleCamaraActivity.class);

		assertEquals("M-30", texto(detalle, R.id.carretera_detalle));
		assertEquals("Pk 5.1", texto(detalle, R.id.pk_detalle));
		assertEquals("Ambos", texto(detalle, R.id.sentido));
		final ImageView imagen = (ImageView) detalle.findViewById(R.id.imagen_detalle);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the image is a bitmap 64 pixels wide, then checks the server saw the
				// request for that camera's png.
				return imagen.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth() == 64;
			}
		});
		assertTrue(FeedServer.REQUESTS.contains("/etraffic/data/camaras/C3.png"));
	}

	@Test
	public void elGloboDeUnaIncidenciaAbreSuDetalleConSusPuntos() throws Exception {
		abrirMapa();
		buscarProvincia("Madrid");
		View detalle = abrirDetalle(mapa.incidenciasOverlays.get(DataType.RETENCIONES), "S2", DetalleIncidenciaActivity.class);

		assertEquals("M-30", texto(detalle, R.id.tv_carretera));
		assertEquals("M-30", texto(detalle, R.id.tv_title));
		assertEquals("6.5 a 3.0", texto(detalle, R.id.tv_punto_kilometrico));
		assertEquals("C", texto(detalle, R.id.tv_sentido));
	}

	@Test
	public void elGloboDeUnAreaNoMuestraLaCarreteraDelPuntoVistoAntes() throws Exception {
		// Without its mountain-pass mark, S3 (a point on the A-1) shows in the weather layer with S4 (an area).
		FeedServer.OVERRIDES.put("/resto_Acontecimiento.json", DataPathTest.feed("resto_Acontecimiento.json").replace("\"P3.42\"", "\"\""));
		abrirMapa();
		// Opening the point S3's balloon first lets the check on area S4 show that its balloon
		// hides the road view instead of keeping S3's road.
		mapa.mapView.getController().setZoom(9);
		mapa.mapView.getController().setCenter(new GeoPoint(41700000, -3600000));
		dibujar();
		ClusteringMapOverlay<? extends MapObject> meteo = mapa.incidenciasOverlays.get(DataType.METEO);
		assertEquals("A-1", texto(globo(meteo, "S3"), R.id.carretera));
		View globo = globo(meteo, "S4");
		assertEquals("Burgos", texto(globo, R.id.localizacion));
		assertEquals(View.GONE, globo.findViewById(R.id.carretera).getVisibility());
	}

	@Test
	public void elGloboDeUnRadarAbreSuDetalle() throws Exception {
		abrirMapa();
		click(mapa.findViewById(R.id.btn_radares_horizontal));
		buscarProvincia("Madrid");
		View detalle = abrirDetalle(mapa.radaresOverlay, "R1", DetalleRadarActivity.class);

		assertEquals("A-6", texto(detalle, R.id.carretera));
		assertEquals("21.3", texto(detalle, R.id.punto_kilometrico));
		assertEquals("Creciente", texto(detalle, R.id.sentido));
		assertEquals("Madrid", texto(detalle, R.id.provincia));
	}

	// --- helpers ---

	void buscarProvincia(String provincia) throws Exception {
		click(mapa.findViewById(R.id.toggle_search));
		((EditText) mapa.findViewById(R.id.input_provincia)).setText(provincia);
		click(conTexto(mapa.searchView, mapa.getString(R.string.mapa_trafico_buscar)));
		dibujar();
	}

	/** Draws the map as the screen would, which reclusters the overlays for the new view. */
	void dibujar() throws Exception {
		// The bitmap matches the map view's size so the whole visible map is drawn; half a second
		// of looper time follows.
		mapa.mapView.draw(new Canvas(Bitmap.createBitmap(mapa.mapView.getWidth(), mapa.mapView.getHeight(), Bitmap.Config.ARGB_8888)));
		idle(500);
	}

	/** Taps the marker holding just the item with that id, then its balloon; returns the detail page shown. */
	View abrirDetalle(final ClusteringMapOverlay<? extends MapObject> capa, final String id, Class<? extends DGTAbstractActivity> clase)
			throws Exception {
		click(globo(capa, id));
		// The balloon click starts the detail for a result; the map is set as caller before setup,
		// and the pager's first child is returned.
		Intent intent = shadowOf(mapa).getNextStartedActivityForResult().intent;
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		ActivityController<? extends DGTAbstractActivity> detalle = Robolectric.buildActivity(clase, intent);
		shadowOf(detalle.get()).setCallingActivity(new ComponentName(mapa, MapaTraficoActivity.class));
		ViewPager pager = (ViewPager) detalle.setup().get().findViewById(R.id.pager_detalle);
		idle(100);
		return pager.getChildAt(0);
	}

	/** Taps the marker holding just the item with that id; returns the balloon shown. */
	View globo(final ClusteringMapOverlay<? extends MapObject> capa, final String id) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return marcador(capa, id) != null;
			}
		});
		// A down and an up 50 ms apart, 5 pixels above the marker's projected point, make the tap
		// the map must take as a marker hit.
		Point p = mapa.mapView.getProjection().toPixels(marcador(capa, id).getPoint(), null);
		mapa.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		mapa.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		idle(100);
		// After the tap, the balloon is the map child that is a BalloonOverlayView and is shown;
		// null if none is.
		for (int i = 0; i < mapa.mapView.getChildCount(); i++) {
			if (mapa.mapView.getChildAt(i) instanceof BalloonOverlayView && mapa.mapView.getChildAt(i).isShown()) {
				return mapa.mapView.getChildAt(i);
			}
		}
		return null;
	}

	static MapObject marcador(ClusteringMapOverlay<? extends MapObject> capa, String id) {
		for (int i = 0; i < capa.size(); i++) {
			List<Object> objetos = capa.getItem(i).getObjects();
			// Only a cluster holding that single item counts, so a marker grouping several items
			// is never the one tapped.
			if (objetos.size() == 1 && id.equals(id(objetos.get(0)))) {
				return capa.getItem(i);
			}
		}
		return null;
	}

	static String id(Object o) {
		// Anything that is not a camera or a radar is read as an incident.
		return o instanceof Camara ? ((Camara) o).getIdCamara() : o instanceof Radar ? ((Radar) o).getIdRadar() : ((Suceso) o).getIdSuceso();
	}

	static List<Object> objetos(ClusteringMapOverlay<? extends MapObject> capa) {
		List<Object> objetos = new ArrayList<Object>();
		for (int i = 0; i < capa.size(); i++) {
			// Flattens every cluster into its items, so counts are of items, not markers.
			objetos.addAll(capa.getItem(i).getObjects());
		}
		return objetos;
	}

	void dibujarYEsperar(final ClusteringMapOverlay<? extends MapObject> capa, final int objetos) throws Exception {
		dibujar();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return objetos(capa).size() == objetos;
			}
		});
	}

	static View conTexto(View raiz, String texto) {
		// Depth-first search for the first view, in child order, whose text equals the string
		// exactly; null when none does.
		if (raiz instanceof TextView && texto.equals(((TextView) raiz).getText().toString())) {
			return raiz;
		}
		if (raiz instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				View v = conTexto(((ViewGroup) raiz).getChildAt(i), texto);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	static void click(View v) throws Exception {
		v.performClick();
		// Each click is followed by 400 ms of looper time so handlers it posts run before the next
		// step.
		idle(400);
	}

	static void idle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			// Advances the main looper 50 ms per step and sleeps 10 ms of real time so other
			// threads can deliver, until ms of wall time pass; then runs what is due.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void esperar(Callable<Boolean> hecho) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !hecho.call() && System.currentTimeMillis() < end;) {
			idle(50);
		}
		// Unlike waitFor in the list test, a condition still false when time runs out fails the
		// test here.
		assertTrue(hecho.call());
	}
}
