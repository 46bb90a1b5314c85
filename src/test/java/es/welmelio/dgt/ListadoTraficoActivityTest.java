/*
 * Tests the three-tab traffic list, with incidents on tab 0, roads with cameras on tab 1 and
 * radars on tab 2, against the served sample feeds. Before each test the servers are started, the
 * request queue is renewed and the feed server reset. open builds the screen, waits until all
 * three tabs have loaded and pauses and resumes it to get past the help. Helpers read each tab's
 * items, tap rows, drive the road search and build whichever activity the screen started next from
 * that exact intent.
 */
package es.welmelio.dgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import es.welmelio.dgt.controller.DataPathTest;
import es.welmelio.dgt.view.QAutoCompleteTextView;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Suceso;
import standin.FeedServer;
import standin.Servers;
import welmelio.proyect.zero.memory.Storage;

@RunWith(RobolectricTestRunner.class)
public class ListadoTraficoActivityTest {

	/**
	 * The list screen last opened; recreate swaps in a new activity, so tests reassign activity
	 * afterwards.
	 */
	ActivityController<ListadoTraficoActivity> screen;
	ListadoTraficoActivity activity;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		Connections.newQueue();
		FeedServer.reset();
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		// Polls for up to 15 seconds, running the main looper and sleeping 20 ms between tries
		// while feed responses arrive from other threads; it does not fail on timeout, so the
		// asserts after it report the unmet condition.
		for (long end = System.currentTimeMillis() + 15000; !c.call() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle so work posted by whatever made the condition true has run before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void open(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(ListadoTraficoActivity.class, intent).setup();
		activity = screen.get();
		// Tab 0 counts as loaded once its list is visible, tabs 1 and 2 once their lists have an
		// adapter.
		waitFor(() -> list(0).getVisibility() == View.VISIBLE && list(1).getAdapter() != null && list(2).getAdapter() != null);
		back();
	}

	/** Vuelta a la pantalla (tras la ayuda o un detalle) */
	void back() {
		// Pausing and resuming stands for coming back to the screen; clearing the started
		// activities leaves next to see only what the following tap starts.
		screen.pause().resume();
		shadowOf(activity).clearNextStartedActivities();
	}

	ListView list(int page) {
		// Pager fragments carry the tag FragmentPagerAdapter gives them, android:switcher:<pager
		// id>:<position>, so page maps straight to the tab index.
		return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
				.getView().findViewById(android.R.id.list);
	}

	/** Lo que muestra la pestaña: id de cada suceso, carretera de cada radar o cada carretera con cámaras */
	List<String> items(int page) {
		ListAdapter a = list(page).getAdapter();
		// A list with a header wraps its adapter, whose count would include the header; unwrapping
		// counts only items.
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Anything neither an incident nor a radar is taken to be a road-name string, as the
			// cameras tab holds.
			out.add(o instanceof Suceso ? ((Suceso) o).getIdSuceso() : o instanceof Radar ? ((Radar) o).getCarretera() : (String) o);
		}
		return out;
	}

	static void tap(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** Opens the search and picks that road, as typing it and leaving its list does */
	QAutoCompleteTextView chooseRoad(String road) {
		activity.findViewById(R.id.toggle_search).performClick();
		QAutoCompleteTextView carretera = (QAutoCompleteTextView) activity.findViewById(R.id.input_carretera);
		carretera.setText(road);
		carretera.dismissDropDown();
		return carretera;
	}

	/** The incident detail page whose roads include that road */
	static View page(DetalleIncidenciaActivity detalle, String road) {
		ViewPager pager = (ViewPager) detalle.findViewById(R.id.pager_detalle);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_carretera)).getText().toString().contains(road)) page = pager.getChildAt(i);
		}
		return page;
	}

	/** Position of tomorrow in the restrictions calendar */
	static int tomorrowsCell() {
		// DAY_OF_WEEK is 1 on Sunday to 7 on Saturday; the formula gives tomorrow's position
		// counting from 0 at this week's Monday: Wednesday (4) gives 3, Thursday, and Sunday (1)
		// gives 7, the next Monday.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	<T extends android.app.Activity> T next(Class<T> type) {
		return next(activity, type);
	}

	/**
	 * Asserts the next started activity is of that type and builds it from that same intent, so
	 * the detail gets the extras the list put in.
	 */
	static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void eachTabListsItsItemsAndOpensTheirDetail() throws Exception {
		open(null);
		assertEquals(6, items(0).size());
		assertEquals("[A-6, AP-7, M-30]", items(1).toString());
		assertEquals("[A-1, A-4, A-6, AP-7]", items(2).toString());

		// Radar row 1 opens on page 2 of 4 and incident row 2 on page 3 of 6, the page counts
		// matching each tab's item count.
		tap(list(2), 1);
		assertEquals("2 de 4", ((TextView) next(DetalleRadarActivity.class).findViewById(R.id.page_index)).getText().toString());
		back();
		tap(list(0), 2);
		assertEquals("3 de 6", ((TextView) next(DetalleIncidenciaActivity.class).findViewById(R.id.page_index)).getText().toString());
	}

	@Test
	public void anIncidentWithAnUnknownEventOpensItsDetailWithItsType() throws Exception {
		// The feed's quoted ALC code becomes XYZ before the screen loads; the detail must still
		// show the incident's type.
		FeedServer.OVERRIDES.put("/resto_Acontecimiento.json", DataPathTest.feed("resto_Acontecimiento.json").replace("\"ALC\"", "\"XYZ\""));
		open(null);
		tap(list(0), items(0).indexOf("S1"));
		View page = page(next(DetalleIncidenciaActivity.class), "A-6");
		assertEquals("Accidente", ((TextView) page.findViewById(R.id.tv_tipo)).getText().toString());
		assertEquals("Accidente", ((TextView) page.findViewById(R.id.tv_caracter)).getText().toString());
	}

	@Test
	public void anIncidentWithThreePointsListsItsLastPointAsASectionOfItsOwn() throws Exception {
		// Closes the point at pk 6.5 and adds a third point on the M-30 at pk 9.0, so the detail's
		// points list must show two rows with 9.0 second.
		FeedServer.OVERRIDES.put("/resto_Acontecimiento.json", DataPathTest.feed("resto_Acontecimiento.json").replace("\"pk\": \"6.5\",",
				"\"pk\": \"6.5\", \"y\": \"40.4890\", \"x\": \"-3.6860\"}, {\"car\": \"M-30\", \"pob\": \"Madrid\", \"sen\": \"C\", \"pk\": \"9.0\","));
		open(null);
		tap(list(0), items(0).indexOf("S2"));
		ListView puntos = (ListView) page(next(DetalleIncidenciaActivity.class), "M-30").findViewById(R.id.lista_puntos_y_areas);
		assertEquals(2, puntos.getAdapter().getCount());
		assertEquals("9.0", ((TextView) puntos.getAdapter().getView(1, null, puntos).findViewById(R.id.tv_punto_kilometrico)).getText().toString());
	}

	@Test
	public void typePanelHidesAndShowsIncidentKinds() throws Exception {
		open(null);
		View panel = list(0).getRootView().findViewById(R.id.panel);
		panel.findViewById(R.id.panelHandle).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.panelContent).getVisibility());
		assertTrue(((ToggleButton) panel.findViewById(R.id.btn_otros)).isChecked());
		assertFalse(((ToggleButton) panel.findViewById(R.id.btn_obras)).isChecked());

		// Both kinds are toggled and the filter applied, which reloads the list; the wait is on
		// the list being visible again.
		panel.findViewById(R.id.btn_otros).performClick();
		panel.findViewById(R.id.btn_obras).performClick();
		panel.findViewById(R.id.btn_filtrar_incidencias).performClick();
		waitFor(() -> list(0).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, panel.findViewById(R.id.panelContent).getVisibility());
		assertEquals("[SO2, S5, S2, S4, S3, SO3, SO1]", items(0).toString());
	}

	@Test
	public void withASearchOnADaysMorningAndAfternoonRestrictionsListAndOpenTheirDetail() throws Exception {
		open(null);
		chooseRoad("A-6");
		// Applying the location filter reloads the tabs; the radars tab shrinking to one row marks
		// the reload as done.
		activity.filtrarPorLocalizacion(null);
		waitFor(() -> items(2).size() == 1 && list(0).getVisibility() == View.VISIBLE);
		assertEquals("[S1]", items(0).toString());
		activity.findViewById(R.id.toggle_restricciones).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_restricciones).getVisibility());
		// Tomorrow's cell is tapped before the restrictions filter is applied; its first
		// restriction opens as page 1 of 2, on the A-3, with the yellow icon.
		tap((AdapterView<?>) activity.findViewById(R.id.gridview_calendar), tomorrowsCell());
		activity.filtrarRestricciones(null);

		ListView restricciones = (ListView) activity.findViewById(R.id.list_restricciones);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.container_list).getVisibility());
		assertEquals(2, restricciones.getAdapter().getCount());
		tap(restricciones, 0);
		DetalleIncidenciaActivity detalle = next(DetalleIncidenciaActivity.class);
		assertEquals("1 de 2", ((TextView) detalle.findViewById(R.id.page_index)).getText().toString());
		assertTrue(((TextView) detalle.findViewById(R.id.tv_carretera)).getText().toString().contains("A-3"));
		assertEquals(R.drawable.icon_restricciones_amarillo, shadowOf(((ImageView) detalle.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aChosenRoadsListOpensEmptyInAProvinceWithoutRoads() throws Exception {
		open(null);
		QAutoCompleteTextView carretera = chooseRoad("A-6");
		QAutoCompleteTextView provincia = (QAutoCompleteTextView) activity.findViewById(R.id.input_provincia);
		provincia.setText("Soria");
		// Province suggestions fill in asynchronously; picking the only one and opening the road
		// drop-down must still show a popup.
		waitFor(() -> provincia.getAdapter().getCount() == 1);
		provincia.onItemClick(null, null, 0, 0);
		activity.findViewById(R.id.btn_dropdown_carretera).performClick();
		assertTrue(carretera.isPopupShowing());
	}

	@Test
	public void aRoadsCamerasOpenAsGridThenAsPagesWithImages() throws Exception {
		open(null);
		tap(list(1), 0);
		DetalleCamarasPorCarreteraActivity porCarretera = next(DetalleCamarasPorCarreteraActivity.class);
		assertEquals("A-6", ((TextView) porCarretera.findViewById(R.id.header_text)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) porCarretera.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());

		tap(grid, 1);
		// The camera detail is started by the grid screen, so next is read from porCarretera; cell
		// 1 opens page 2 and fetches that camera's image.
		DetalleCamaraActivity detalle = next(porCarretera, DetalleCamaraActivity.class);
		ViewPager pager = (ViewPager) detalle.findViewById(R.id.pager_detalle);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2 de 2", ((TextView) detalle.findViewById(R.id.page_index)).getText().toString());
		ImageView imagen = (ImageView) pager.getChildAt(1).findViewById(R.id.imagen_detalle);
		waitFor(() -> imagen.getDrawable() instanceof BitmapDrawable);
		assertTrue(imagen.getDrawable() instanceof BitmapDrawable);
		assertTrue(FeedServer.REQUESTS.contains("/etraffic/data/camaras/C2.png"));
	}

	@Test
	public void aRoadsCameraGridOpenedAgainWithoutItsCamerasCloses() throws Exception {
		// With no filtered camera list stored, the grid screen must finish as soon as it is set
		// up.
		Storage.getInstance().setObject("storage_lista_camaras_filtradas", null);
		assertTrue(Robolectric.buildActivity(DetalleCamarasPorCarreteraActivity.class).setup().get().isFinishing());
	}

	@Test
	public void theTabsListTheirItemsAgainWhenTheScreenIsRecreated() throws Exception {
		open(null);
		// recreate builds a new instance, so the field is re-read and the radars tab awaited
		// again.
		screen.recreate();
		activity = screen.get();
		waitFor(() -> list(2).getAdapter() != null);
		assertEquals("[A-1, A-4, A-6, AP-7]", items(2).toString());
	}

	@Test
	public void aDayChosenOnTheMapKeepsItsRestrictionsListedAfterReturningToTheList() throws Exception {
		// The day is chosen on the map, which then opens the list for a result; the list is built
		// from that request intent and must show the same restrictions.
		ActivityController<MapaTraficoActivity> mapa = Robolectric.buildActivity(MapaTraficoActivity.class).setup();
		waitFor(() -> mapa.get().controller.hasData());
		mapa.pause().resume();
		mapa.get().findViewById(R.id.toggle_restricciones).performClick();
		tap((AdapterView<?>) mapa.get().findViewById(R.id.gridview_calendar), tomorrowsCell());
		mapa.get().filtrarRestricciones(null);
		waitFor(() -> mapa.get().controller.isRestriccionesListReady());
		mapa.get().goToListado(null);
		Intent request = shadowOf(mapa.get()).getNextStartedActivityForResult().intent;
		mapa.pause();
		open(request);
		back();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_restricciones).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.container_list).getVisibility());
		assertEquals(2, ((ListView) activity.findViewById(R.id.list_restricciones)).getAdapter().getCount());
	}

	@Test
	public void aRoadSearchLeavesOnlyThatRoadAndTheMapKeepsIt() throws Exception {
		ActivityController<MapaTraficoActivity> mapa = Robolectric.buildActivity(MapaTraficoActivity.class).setup();
		waitFor(() -> mapa.get().controller.hasData());
		mapa.pause().resume();
		mapa.get().goToListado(null);
		Intent request = shadowOf(mapa.get()).getNextStartedActivityForResult().intent;
		mapa.pause();
		open(request);

		chooseRoad("A-6");
		activity.filtrarPorLocalizacion(null);
		waitFor(() -> items(2).size() == 1 && list(0).getVisibility() == View.VISIBLE);
		assertEquals("[S1]", items(0).toString());
		assertEquals("[A-6]", items(1).toString());
		assertEquals("[A-6]", items(2).toString());
		assertEquals("A-6", ((TextView) activity.findViewById(R.id.header_text)).getText().toString());

		activity.finish();
		// Handing the finished list's result intent back to the map as RESULT_OK is how the road
		// chosen in the list reaches the map, which then has its filter on with A-6.
		shadowOf(mapa.get()).receiveResult(request, android.app.Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertTrue(mapa.get().controller.isFilterEnabled());
		assertEquals("A-6", mapa.get().searchView.getSelectedCarretera());
	}
}
