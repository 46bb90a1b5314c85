/*
 * Map screen where the user enters an origin and a destination, gets a driving route drawn on the
 * map, and then starts or ends the trip with nearby traffic data shown along it. Pressing accept
 * hands the form values to MiRutaController. The controller answers through handleResponse or
 * handleRoute, which draw the path, and through onCercaniasComplete, which stores each kind of
 * nearby data and, on ALL, fills and opens the start menu. Panels are shown by starting an expand
 * animation and hidden in onAnimationEnd once a collapse animation finishes. The arrival-notice
 * panels belong to AvisoYaLlegadoController and are closed by back presses or by touches outside
 * them. onResume starts location updates and onPause stops them, except while alert or help mode
 * is set.
 */
package es.welmelio.dgt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;

import es.welmelio.dgt.controller.AvisoYaLlegadoController;
import es.welmelio.dgt.controller.ControllerInterfaces;
import es.welmelio.dgt.controller.MiRutaController;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasObras;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.model.Ruta;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;
import es.welmelio.dgt.view.QAutoCompleteTextView;
import es.welmelio.dgt.view.QTextWatcher;

import java.util.List;

import welmelio.mapview.overlay.PathOverlay;
import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.mapview.route.HandleRouteListener;
import welmelio.mapview.route.Route;
import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

public class MiRutaActivity extends MapaTraficoActivity
		implements
			HandleRouteListener,
			ControllerInterfaces.CercaniasListener,
			ControllerInterfaces.AvisoLlegadoListener,
			ControllerInterfaces.OnCloseIniciarFinalizarMenu {

	MiRutaController miRutaController;
	AvisoYaLlegadoController avisoYaLlegadoController;
	PathOverlay routeOverlay;
	View formularioRuta, buttonUseLocation, startMenu, startMenuBottom,
			filterMenu, listadoButton;
	EditText origen;
	ToggleButton toggleInicioRuta;
	protected Animation animationCollapseFormularioRuta,
			animationExpandFormularioRuta, animationCollapseStartMenu,
			animationExpandStartMenu;
	EditText destino;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentViewId(R.layout.activity_mi_ruta);
		super.onCreate(savedInstanceState);

		// onResume reads this flag back through isMiRuta() when deciding whether a saved route
		// must be recovered.
		controller.setMiRuta(true);
		miRutaController = new MiRutaController(activity);
		avisoYaLlegadoController = new AvisoYaLlegadoController(activity);
		avisoYaLlegadoController.setAvisoLlegadoListener(this);
		avisoYaLlegadoController.initAvisoRuta();
		headerText.setText(getString(R.string.mi_ruta));

		ImageView background = (ImageView) findViewById(R.id.background);
		background.setImageDrawable(getResources().getDrawable(
				R.drawable.background_header_mi_ruta));

		// Registers this activity for route results, nearby-data results and the timed close of
		// the start menu, so the controller calls the callbacks defined further down.
		miRutaController.setRouteListener(this);
		miRutaController.setCercaniasListener(this);
		miRutaController.setOnCloseIniciarFinalizarMenu(this);
		btnToggleRestricciones.setVisibility(View.GONE);

		startMenu = findViewById(R.id.start_menu);
		startMenuBottom = findViewById(R.id.start_menu_bottom);
		toggleInicioRuta = (ToggleButton) findViewById(R.id.toggle_inicio_ruta);
		filterMenu = findViewById(R.id.filter_menu);
		filterMenu.setVisibility(View.GONE);

		View toogleSearch = findViewById(R.id.toggle_search);
		toogleSearch.setVisibility(View.GONE);

		formularioRuta = findViewById(R.id.container_formulario_ruta);
		buttonUseLocation = findViewById(R.id.button_use_location);

		origen = (EditText) findViewById(R.id.origen);
		origen.addTextChangedListener(new QTextWatcher(origen, findViewById(R.id.clear_origen), borrarTexto));
		// Swaps the current-location placeholder in and out. Focusing clears it and deselects
		// buttonUseLocation; leaving the field empty puts it back and reselects the button.
		// aceptarRuta passes that selected state to calcularRuta, so it decides whether the origin
		// text is used.
		origen.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && origen.getText().toString().equals(context.getString(R.string.formulario_ruta_ubicacion_actual))) {
					origen.setText("");
					buttonUseLocation.setSelected(false);
				} else if (!hasFocus && origen.getText().toString().equals("")) {
					origen.setText(R.string.formulario_ruta_ubicacion_actual);
					buttonUseLocation.setSelected(true);
				}
			}
		});
		// The destination's clear button gets no extra callback (null), unlike origen. It takes
		// focus at start so typing goes to the destination first.
		EditText destino = (EditText) findViewById(R.id.destino);
		destino.addTextChangedListener(new QTextWatcher(destino, findViewById(R.id.clear_destino), null));
		destino.requestFocus();

		listadoButton = findViewById(R.id.listado_button);

		animationCollapseFormularioRuta = AnimationUtils.loadAnimation(context,
				R.anim.animation_collapse_formulario_ruta);
		animationExpandFormularioRuta = AnimationUtils.loadAnimation(context,
				R.anim.animation_expand_formulario_ruta);
		// The collapse animations report to this activity so onAnimationEnd can set the views to
		// GONE once they finish.
		animationCollapseFormularioRuta.setAnimationListener(this);
		animationExpandFormularioRuta.setAnimationListener(this);

		animationCollapseStartMenu = AnimationUtils.loadAnimation(context,
				R.anim.animation_collapse_start_menu);
		animationExpandStartMenu = AnimationUtils.loadAnimation(context,
				R.anim.animation_expand_start_menu);
		animationCollapseStartMenu.setAnimationListener(this);
		animationExpandStartMenu.setAnimationListener(this);

		// A Ruta passed in as "extra_ruta" opens a route that already exists. In that case the
		// add-to-favourites button starts disabled, and onResume recovers the route instead of
		// showing the form.
		Ruta ruta = (Ruta) Functions.getExtraParcelableObject(
				"extra_ruta", getIntent().getExtras());
		miRutaController.setRuta(ruta);

		if (miRutaController.getRuta() != null) {
			findViewById(R.id.start_menu_bottom_add_favoritos)
					.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with setFinishing(true) in onPause.
		controller.setFinishing(false);

		// Every resume resets the origin to the current-location placeholder, whatever was typed
		// before.
		buttonUseLocation.setSelected(true);
		origen.setText(R.string.formulario_ruta_ubicacion_actual);

		// When coming back from alert or help mode, the screen wake-lock, location start and route
		// recovery are skipped. Both flags are cleared just below, so the next resume takes the
		// normal path.
		if (!controller.isAlertMode() && !controller.isHelpMode()) {
			miRutaController.keepScreenOn();
			miRutaController.startLocationManager();

			if (miRutaController.getRuta() != null) {
				// A route of type 1 hides the show-directions button; iniciarFinalizarRuta picks
				// the header icon on type 0 versus any other value.
				if (miRutaController.getRuta().getType() == 1) {
					startMenuBottom
							.findViewById(
									R.id.start_menu_bottom_show_indicaciones)
							.setVisibility(View.GONE);
				}

				// The route is rebuilt only when the mi-ruta flag is off or no route data is held,
				// which avoids a new request on a plain resume.
				if (!controller.isMiRuta() || !controller.hasDataMiRuta()) {
					miRutaController.recoveryRoute();
				}
			} else {
				showFormularioRuta();
			}
		}
		controller.setAlertMode(false);
		getAbstractController().setHelpMode(false);

		controller.registerAlertsReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.setFinishing(true);
		// Location updates keep running when pausing into alert or help mode, matching the skip in
		// onResume.
		if (!controller.isAlertMode() && !controller.isHelpMode())
			miRutaController.stopLocationManager();

		controller.unRegisterAlertsReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears route data, proximity alerts and the stored directions response, so a new
		// instance of this screen starts with none of them.
		controller.resetDataMiRuta();
		controller.removeProximityAlerts();
		miRutaController.setDirectionsResponse(null);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	/**
	 * Clear-button callback for origen. Besides emptying the text it deselects the location button
	 * and, for an autocomplete field, drops the picked suggestion so stale place data is not
	 * reused.
	 */
	View.OnClickListener borrarTexto = new View.OnClickListener() {
		public void onClick(View v) {
			origen.setText("");
			buttonUseLocation.setSelected(false);
			if (origen instanceof QAutoCompleteTextView) {
				((QAutoCompleteTextView) origen).setSelectedItem(null);
			}
		}
	};
	
	/**
	 * Toggles between the placeholder and free input. If selected, the text is cleared and the
	 * button deselected; otherwise the placeholder is shown and the button selected.
	 */
	public void buttonUseLocation(View view) {
		if (buttonUseLocation.isSelected())
			origen.setText("");
		else
			origen.setText(R.string.formulario_ruta_ubicacion_actual);

		buttonUseLocation.setSelected(!buttonUseLocation.isSelected());
	}

	/**
	 * Both fields are trimmed before use. If calcularRuta returns false, a toast says the form is
	 * incomplete and the form stays open. If it returns true, the form collapses, and the result
	 * arrives later through handleResponse or handleRoute.
	 */
	public void aceptarRuta(View view) {
		EditText editText = (EditText) findViewById(R.id.origen);
		String origen = editText.getText().toString().trim();

		editText = (EditText) findViewById(R.id.destino);
		String destino = editText.getText().toString().trim();

		CheckBox checkBox = (CheckBox) findViewById(R.id.chk_box_evitar_autopistas);
		boolean avoidHighways = checkBox.isChecked();

		checkBox = (CheckBox) findViewById(R.id.chk_box_evitar_peajes);
		boolean avoidTolls = checkBox.isChecked();

		boolean ok = miRutaController.calcularRuta(
				buttonUseLocation.isSelected(), origen, destino, avoidHighways,
				avoidTolls);

		if (ok) {
			hideFormulario();
		} else {
			toast = Functions.toast(context, toast,
					context.getString(R.string.formulario_ruta_incompleto), 0);
		}
	}

	public void cancelarRuta(View view) {
		miRutaController.cancelarRuta();
	}

	/**
	 * Hands the route legs to IndicacionesActivity through the Storage singleton under
	 * "storage_indicaciones_ruta"; finish() clears the same key.
	 */
	public void mostrarIndicaciones(View view) {
		Storage.getInstance().setObject("storage_indicaciones_ruta",
				miRutaController.getRoute().getLegs());

		Intent intent = new Intent(context, IndicacionesActivity.class);
		startActivity(intent);
	}

	/**
	 * The button's selected state acts as the toggle. The first tap starts the trip: it sets the
	 * header icon from the route type, relabels the button to finish and calls
	 * addProximityAlert(true). A tap while selected opens a dialog whose buttons lead to the
	 * arrival notice or to finish(). Either way the start menu collapses. getRuta() must be
	 * non-null here.
	 */
	public void iniciarFinalizarRuta(View view) {
		if (!view.isSelected()) {
			Analytics.getInstance().onEvent(
					"EVENTO_INICIAR_RUTA");

			if (miRutaController.getRuta().getType() == 0) {
				headerText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(
								R.drawable.ruta_google_header_icon), null);
			} else {
				headerText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(
								R.drawable.grabar_ruta_header_icon), null);
			}

			view.setSelected(true);
			((Button) view).setText(R.string.start_menu_button_fin);
			controller.addProximityAlert(true);
		} else {
			dialog = FunctionsDGT
					.dialogIniciarFinalizarRuta(dialog, context,
							dialogAvisarClickListener,
							dialogFinalizarClickListener);
		}

		collapseFiltroStartMenu();
	}

	public void addToFavoritos(View view) {
		// Disabled at once so the same route cannot be added to favourites twice.
		view.setEnabled(false);
		miRutaController.addToFavourite();
		toast = Functions.toast(context, toast,
				context.getString(R.string.added_to_favourite), 0);
	}

	public void expandInicioRutaMenu(View v) {
		expandInicioRutaMenu(v, false);
	}

	/**
	 * With closeAutomatic true, the controller is asked to close the menu after 4000 ms; it then
	 * calls oncloseIniciarFinalizarMenu. Unchecking the toggle collapses the menu instead of
	 * opening it.
	 */
	public void expandInicioRutaMenu(View v, boolean closeAutomatic) {
		if (((ToggleButton) v).isChecked()) {
			toggleInicioRuta.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_filter_pressed));
			startMenuBottom.startAnimation(animationExpandStartMenu);
			startMenuBottom.setVisibility(View.VISIBLE);
			filterMenu.setVisibility(View.GONE);

			if (closeAutomatic)
				miRutaController.closeIniciarFinalizarMenu(4000L);
		} else {
			collapseFiltroStartMenu();
		}
	}

	@Override
	public void oncloseIniciarFinalizarMenu() {
		// The timed close may fire after the user already closed the menu, so it only acts while
		// the bottom menu is still visible.
		if (startMenuBottom.getVisibility() == View.VISIBLE)
			collapseFiltroStartMenu();
	}

	@Override
	public void openLeyenda(View v) {
		super.openLeyenda(v);
		collapseFiltroStartMenu();
	}

	public void showFormularioRuta() {
		formularioRuta.startAnimation(animationExpandFormularioRuta);
		formularioRuta.setVisibility(View.VISIBLE);
	}

	public void hideFormulario() {
		// The form stays VISIBLE until the collapse animation ends, when onAnimationEnd sets it to
		// GONE. The keyboard is hidden right away.
		formularioRuta.startAnimation(animationCollapseFormularioRuta);
		Functions.hideKeyboard(context, formularioRuta);
	}

	/**
	 * Resets the toggle and its background immediately. The bottom menu is hidden, and the filter
	 * menu shown again, only in onAnimationEnd.
	 */
	public void collapseFiltroStartMenu() {
		toggleInicioRuta.setChecked(false);
		toggleInicioRuta.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_filter_normal));
		startMenuBottom.startAnimation(animationCollapseStartMenu);
	}

	public void displayRoute() {
		// The route must have at least one point, since the overlay runs from element 0 to the
		// last element. The map first zooms to fit all points, then the path is added in the red
		// route colour.
		List<GeoPoint> points = miRutaController.getRoute().getPoints();
		mapView.setZoom(points);
		routeOverlay = new PathOverlay(mapView, points.get(0), points
				.get(points.size() - 1), points, getResources().getColor(
				R.color.red_route));
		if (routeOverlay != null) {
			mapView.addOverlay(routeOverlay);
		}
	}

	// ************
	// INTERFACES
	// ************

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);

		// Animations are matched by object, so only the two collapse animations trigger hiding;
		// the expand animations need nothing at the end.
		if (animation.equals(animationCollapseFormularioRuta)) {
			formularioRuta.setVisibility(View.GONE);
		} else if (animation.equals(animationCollapseStartMenu)) {
			startMenuBottom.setVisibility(View.GONE);
			filterMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		super.onAnimationRepeat(animation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
	}

	// **************************
	// HANDLE ROUTE LISTENER
	// **************************

	@Override
	public void handleRoute(Route route) {
		displayRoute();
	}

	@Override
	public void handleRouteError(Route route) {
		// On a route error the form reopens so the user can change the input, and the loading
		// indicator is turned off.
		Toast.makeText(context, R.string.problema_obtener_ruta,
				Toast.LENGTH_SHORT).show();
		showFormularioRuta();
		showLoading(false);
	}

	@Override
	public void handleResponse(DirectionsResponse response) {
		// OK draws the route. Most error statuses share one generic toast, ZERO_RESULTS gets its
		// own message, and OVER_QUERY_LIMIT opens a dialog whose button closes this screen.
		switch (response.getStatus()) {
			case OK :
				displayRoute();
				break;

			case MAX_WAYPOINTS_EXCEEDED :
			case NOT_FOUND :
			case INVALID_REQUEST :
			case REQUEST_DENIED :
			case UNKNOWN_ERROR :
				toast = Functions.toast(context, toast, getString(R.string.directions_status_unknown_error),0);
				break;

			case ZERO_RESULTS :
				toast = Functions.toast(context, toast, getString(R.string.directions_status_zero_results),0);
				break;

			case OVER_QUERY_LIMIT :
				dialog = FunctionsDGT.dialogLimiteRutasSuperadas(
						dialog, context,
								dialogLimiteRutasSuperadasClickListener);
				break;
		}
	}

	@Override
	public void handleResponseError(DirectionsResponse response) {
		// Reopens the form after a failed directions request. Unlike handleRouteError, this does
		// not call showLoading(false).
		Toast.makeText(context, R.string.problema_obtener_ruta,
				Toast.LENGTH_SHORT).show();
		showFormularioRuta();
	}

	// ****************************************
	// CERCANIAS LISTENER
	// ****************************************

	@Override
	public void onCercaniasComplete(Constants.DataType dataType, Object data,
			int messageId) {
		// Each single data type is stored on the controller and its map list is built in the
		// background. ALL marks the end of the batch.
		switch (dataType) {
			case INCIDENCIAS :
				controller.setIncidencias((Incidencias) data);
				controller.populateIncidenciasMapListOnBackground();
				break;
			case OBRAS :
				controller.setObras((IncidenciasObras) data);
				controller.populateObrasMapListOnBackground();
				break;
			case RESTRICCIONES :
				controller
						.setRestricciones((IncidenciasRestricciones) data);
				controller
						.populateRestriccionesMapListOnBackground();
				break;
			case RADARES :
				controller.setRadares((Radares) data);
				controller.populateRadaresMapListOnBackground();
				break;
			case CAMARAS :
				controller.setCamaras((Camaras) data);
				controller.populateCamarasMapListOnBackground();
				break;

			case ALL :
				// The ALL case always shows the toast, the help screen and
				// addProximityAlert(false). Filling the route summary and auto-opening the menu
				// happen only while the start menu is still hidden, so this runs once per route.
				toast = Functions.toast(context, toast, getString(messageId),0);

				if (startMenu.getVisibility() != View.VISIBLE) {
					startMenu.setVisibility(View.VISIBLE);

					DirectionsRoute route = miRutaController.getRoute();
					Ruta ruta = miRutaController.getRuta();

					TextView textView = (TextView) findViewById(R.id.display_distance);
					// Distance and duration come from the Google directions route, while addresses
					// and avoid options come from the Ruta. Either may be null, so each is filled
					// on its own.
					if (route != null) {
						Functions.log("DGT", "Route != null");
						textView.setText(route.getDistance().getText());
						textView = (TextView) findViewById(R.id.display_time);
						textView.setText(route.getDuration().getText());
					}
					if (ruta != null) {
						Functions.log("DGT", "Ruta != null");
						textView = (TextView) findViewById(R.id.display_origen);
						textView.setText(ruta.getAddress1());
						textView = (TextView) findViewById(R.id.display_destino);
						textView.setText(ruta.getAddress2());
					}

					ToggleButton toggle = (ToggleButton) findViewById(R.id.avoid_highways_icon);
					ToggleButton toggle2 = (ToggleButton) findViewById(R.id.avoid_tolls_icon);
					if (ruta != null) {
						toggle.setChecked(ruta.isAvoidHighways());
						toggle2.setChecked(ruta.isAvoidTolls());
					}

					Functions.log("DGT", "Ruta = " + ruta
							+ " - Route = " + route);

					toggleInicioRuta.setChecked(true);
					// Opens the bottom menu with closeAutomatic set, so it folds away by itself
					// after 4000 ms.
					expandInicioRutaMenu(toggleInicioRuta, true);
				}
				getAbstractController().showAyuda(new Intent(context, MiRutaActivityHelp.class));
				controller.addProximityAlert(false);
				break;
		}
	}

	@Override
	public void onCercaniasError(Constants.DataType dataType, Object e, int messageId) {
		// Nearby-data errors use the same handling as general data errors in the superclass.
		super.onDataRetrievedError(dataType, e, messageId);
	}

	// *****************************************
	// DATA LISTENER
	// *****************************************

	@Override
	public void onDataRetrieved(Constants.DataType dataType, Object data, int messageId) {
		// Both branches do the same thing: record whether the controller now holds data, then let
		// MiRutaController continue with that flag.
		switch (dataType) {
			case ALL :
				miRutaController.setDataReady(controller.hasData());
				miRutaController.onDataComplete();
				break;

			default :
				miRutaController.setDataReady(controller.hasData());
				miRutaController.onDataComplete();
				break;
		}
	}

	@Override
	public void onDataRetrievedError(Constants.DataType dataType, Object e, int messageId) {
		super.onDataRetrievedError(dataType, e, messageId);
	}

	// *****************************************
	// AVISO YA LLEGADO
	// *****************************************

	@Override
	public void onBackPressed() {
		// Back closes the innermost open layer first: the arrival summary, then the add panel
		// (which goes back to the notice view), then the configure panel (which restores the
		// menus), then the bottom start menu. Only when none is open does the activity close.
		if (avisoYaLlegadoController.getAvisoLlegadoResumen()
				.getVisibility() == View.VISIBLE) {
			hideStartAndFilterMenu();
			avisoYaLlegadoController.hideAvisoYaLlegado(false);
		} else if (avisoYaLlegadoController.getAvisoLlegadoAgregar()
				.getVisibility() == View.VISIBLE) {
			hideStartAndFilterMenu();
			avisoYaLlegadoController.showAvisoYaLlegado();
		} else if (avisoYaLlegadoController.getAvisoLLegadoConfigurar()
				.getVisibility() == View.VISIBLE) {
			showStartAndFilterMenu();
			avisoYaLlegadoController.hideAvisoYaLlegado(false);
		} else if (startMenuBottom.getVisibility() == View.VISIBLE) {
			collapseFiltroStartMenu();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Callback received when the user has picked a contact
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelled pickers are ignored. Request 1002 returns a contact for email and 1003 a
		// contact for SMS; any other code is ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
				case 1002 :
					avisoYaLlegadoController.pickContactEmail(intent);
					break;
				case 1003 :
					avisoYaLlegadoController.pickContactSMS(intent);
					break;
			}
		}
	}

	@Override
	public void hideStartAndFilterMenu() {
		// Called around the arrival-notice panels so the menus do not show on top of them.
		startMenu.setVisibility(View.GONE);
		filterMenu.setVisibility(View.GONE);
	}

	@Override
	public void showStartAndFilterMenu() {
		startMenu.setVisibility(View.VISIBLE);
		// The filter menu reappears only when the bottom start menu is closed, since the two take
		// the same place.
		if (startMenuBottom.getVisibility() != View.VISIBLE)
			filterMenu.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowingDetail(boolean showing) {
		showingDetalle = showing;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. A touch outside whichever panel is open closes it, with the
		// same menu effects as the back button. The event is always passed on to super, so the
		// touch still reaches the views beneath.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (avisoYaLlegadoController.getAvisoLlegadoResumen()
					.getVisibility() == View.VISIBLE) {
				Rect rect = new Rect();
				avisoYaLlegadoController.getAvisoLlegadoResumen()
						.getGlobalVisibleRect(rect);
				if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
					hideStartAndFilterMenu();
					avisoYaLlegadoController.hideAvisoYaLlegado(false);
				}
			} else if (avisoYaLlegadoController.getAvisoLlegadoAgregar()
					.getVisibility() == View.VISIBLE) {
				Rect rect = new Rect();
				avisoYaLlegadoController.getAvisoLlegadoAgregar()
						.getGlobalVisibleRect(rect);
				if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
					hideStartAndFilterMenu();
					avisoYaLlegadoController.hideAvisoYaLlegado(false);
				}
			} else if (avisoYaLlegadoController.getAvisoLLegadoConfigurar()
					.getVisibility() == View.VISIBLE) {
				Rect rect = new Rect();
				avisoYaLlegadoController.getAvisoLLegadoConfigurar()
						.getGlobalVisibleRect(rect);
				if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
					showStartAndFilterMenu();
					avisoYaLlegadoController.hideAvisoYaLlegado(false);
				}
			} else {
				if (startMenu.getVisibility() == View.VISIBLE) {
					Rect rect = new Rect();
					startMenu.getGlobalVisibleRect(rect);
					if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
						collapseFiltroStartMenu();
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void showLoading(boolean show) {
		super.showLoading(show);
		// The list button stays disabled while data is loading.
		if (show)
			listadoButton.setEnabled(false);
		else
			listadoButton.setEnabled(true);
	}
	@Override
	public void finish() {
		// Drops the directions legs shared with IndicacionesActivity so they are not kept after
		// this screen closes.
		Storage.getInstance().setObject("storage_indicaciones_ruta", null);
		super.finish();
	}
	
	// **************************
	// DIALOG LISTENERS
	// **************************

	private View.OnClickListener dialogAvisarClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Until the arrival notice has been accepted, the setup view is shown; after that, its
			// summary is shown.
			if (!avisoYaLlegadoController.isAcepted()) {
				avisoYaLlegadoController.showAvisoYaLlegado();
			} else {
				avisoYaLlegadoController.showAvisoYaLlegadoResumen();
			}
		}
	};

	private View.OnClickListener dialogFinalizarClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Button of the query-limit dialog; it closes this screen.
	 */
	private View.OnClickListener dialogLimiteRutasSuperadasClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MiRutaActivity.this.finish();
		}
	};
}
