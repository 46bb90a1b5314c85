package es.welmelio.dgt.controller;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.google.android.maps.GeoPoint;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.R;
import es.welmelio.dgt.db.CercaniasDao;
import es.welmelio.dgt.db.DGTDao;
import es.welmelio.dgt.model.Ruta;
import es.welmelio.dgt.util.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import welmelio.mapview.geopoint.GeopointUtils;
import welmelio.mapview.route.DirectionsDistance;
import welmelio.mapview.route.DirectionsDuration;
import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.mapview.route.HandleRouteListener;
import welmelio.mapview.route.Route;
import welmelio.mapview.route.RouteRequest;
import welmelio.mapview.route.filter.FilterResponsePoints;
import welmelio.mapview.route.filter.FilterRouteListener;
import welmelio.proyect.zero.controller.LocationController;
import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.location.LocationsManager;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

/**
 * MiRuta -> permite obtener una ruta y mostrarla
 * 
 */
public class MiRutaController extends LocationController implements FilterRouteListener,  ControllerInterfaces.CercaniasListener, ControllerInterfaces.DataCompletedListener{

	/**
	 * Names of methods run in the background; each must equal its method's name and is matched in
	 * onBackgroundComplete.
	 */
	public static final String METHOD_CREATE_RUTA = "createRuta";
	public static final String METHOD_RETRIEVE_ROUTE = "retrieveRoute";
	public static final String METHOD_ADD_RUTA_TO_FAVOURITE = "addRutaToFavourite";

	HandleRouteListener routeListener;
	ControllerInterfaces.CercaniasListener cercaniasListener;
	//Response of the directions request
	DirectionsResponse directionsResponse;

	Location actualLocation;

	//Para avisar cuando se han rellenado todos los datos
	boolean dataReady = false;
	/**
	 * Set when the route starts from the current position before any fix has arrived; the next
	 * onLocationChanged clears it and creates the route.
	 */
	boolean waitingActualPosition = false;
	//Destino que se usa para la ruta creada
	String destino = null;
	//Opciones de evitar autopistas y peajes que se usan para la ruta creada
	boolean waitingAvoidHighways = false;
	boolean waitingAvoidTolls = false;
	//Ruta creada a partir del Favorito
	Ruta ruta;

	ControllerInterfaces.OnDataRetrievedListener onDataRetrievedListener;

	//Alertas del menu iniciar-finalizar
	ControllerInterfaces.OnCloseIniciarFinalizarMenu onCloseIniciarFinalizarMenu;
	HandlerCloseIniciarFinalizarMenu handlerCloseIniciarFinalizarMenu = new HandlerCloseIniciarFinalizarMenu(this);

	public MiRutaController(Activity activity) {
		super(activity);
	}

	/**
	 * Keep the screen on if the setting is on
	 */
	public void keepScreenOn(){
		// The preference defaults to true when missing, as the settings screen shows it; the flag
		// is only added here, never cleared.
		if(getSettings().getBoolean("preferences_screen_on_state", true)){
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Cancel the route
	 */
	public void cancelarRuta() {
		getActivity().finish();
	}

	/**
	 * When the activity goes from stop to resume, then it is necessary to get the route saved
	 */
	public void recoveryRoute(){
		// ruta must be set before this is called. Type 0 routes are requested again only when no
		// response is cached. Type 1 (recorded) routes are reloaded from the database each time,
		// since they may have been deleted. Any other type is left alone.
		switch (getRuta().getType()) {
		case 0:
			//If we already keep the response, nothing to do
			if(getRoute()==null){
				requestRoute(getRuta());
			}
			break;
		case 1:
			//In this case the route could have been deleted
			runInBackground(this, METHOD_RETRIEVE_ROUTE, this, new Object[]{}, new Class[]{});
			break;
		default:
			break;
		}
	}

	/**
	 * Check if the address are correct and create the Object Ruta
	 */
	public boolean calcularRuta(boolean actualPosition, String address1, String address2, boolean avoidHighways, boolean avoidTolls) {
		boolean isbackgroundRequested = false;

		//If the user does not insert values, do nothing
		if(!address1.equals("") && !address2.equals("") && !address1.equals(getContext().getString(R.string.formulario_ruta_ubicacion_actual)) && !actualPosition){
			runInBackground(this, METHOD_CREATE_RUTA, this, new Object[]{null, address1, address2, avoidHighways, avoidTolls}, new Class[]{Location.class, String.class, String.class, boolean.class, boolean.class});
			isbackgroundRequested = true;
		}else if((actualPosition || address1.equals(getContext().getString(R.string.formulario_ruta_ubicacion_actual))) && !address2.equals("")){
			//Le destino nunca estará vacio
			this.destino = address2;
			this.waitingAvoidHighways = avoidHighways;
			this.waitingAvoidTolls = avoidTolls;
			if(actualLocation == null){
				//The location listener has been activated, now the user has to wait until the listener obtains the location
				waitingActualPosition = true;
			}else{
				runInBackground(this, METHOD_CREATE_RUTA, this, new Object[]{actualLocation, null, destino, avoidHighways, avoidTolls}, new Class[]{Location.class, String.class, String.class, boolean.class, boolean.class});	
			}
			isbackgroundRequested = true;
		}

		return isbackgroundRequested;
	}

	/**
	 * Create the Ruta from the location or the addresses
	 */
	public Ruta createRuta(Location actualLocation, String address1, String address2, boolean avoidHighways, boolean avoidTolls) {
		//Try to get the information to create the Ruta
		GeoPoint geoPoint1 = null;
		GeoPoint geoPoint2 = null;
		try {
			// Instance of GeopointUtils
			GeopointUtils geopointUtils = new GeopointUtils();

			//In this case we need to do a reverse geocoding
			if(actualLocation==null && !address1.equals(getContext().getString(R.string.formulario_ruta_ubicacion_actual))){
				geoPoint1 = geopointUtils.reverseGeocoding(getContext(), address1);
				geoPoint2 = geopointUtils.reverseGeocoding(getContext(), address2);
			}else if(address1==null && actualLocation!=null){
				geoPoint1 = new GeoPoint(LocationsManager.fromDegreesToE6(actualLocation.getLatitude()), LocationsManager.fromDegreesToE6(actualLocation.getLongitude()));
				geoPoint2 = geopointUtils.reverseGeocoding(getContext(), address2);
				address1 = geopointUtils.getAddress(getContext(), geoPoint1, ", ");
			}else if(address1.equals(getContext().getString(R.string.formulario_ruta_ubicacion_actual)) && this.actualLocation != null){
				geoPoint1 = new GeoPoint(LocationsManager.fromDegreesToE6(this.actualLocation.getLatitude()), LocationsManager.fromDegreesToE6(this.actualLocation.getLongitude()));
				geoPoint2 = geopointUtils.reverseGeocoding(getContext(), address2);
				address1 = geopointUtils.getAddress(getContext(), geoPoint1, ", ");
			}
		}catch (Exception e) {
			Functions.log(e);
		}

		// Type 0 with zero distance and time marks a route that is still to be requested.
		Ruta ruta = new Ruta(address1, address2, geoPoint1, geoPoint2, 0, 0, 0); //The summary of the futured ruta
		ruta.setAvoidHighways(avoidHighways);
		ruta.setAvoidTolls(avoidTolls);

		return ruta;
	}

	/**
	 * Add the ruta to favourite
	 */
	public void addToFavourite() {
		runInBackground(this, METHOD_ADD_RUTA_TO_FAVOURITE, this, new Object[]{}, new Class[]{});		
	}

	/**
	 * Add the ruta to favourite
	 */
	public void addRutaToFavourite() {
		// Without a ruta nothing is stored; errors are only logged and the DAO is always closed.
		if(this.ruta != null){
			DGTDao dgtDao = new DGTDao(getContext());
			try {
				dgtDao.addRuta(this.ruta);
			}catch (Exception e) {
				Functions.log(e);
			}finally{
				dgtDao.close();
			}
		}
	}

	/**
	 * Make a request to the maps api to get the route that the user has specified.
	 * @param ruta
	 */
	public void requestRoute(Ruta ruta){
		//Save the ruta object to use it later
		setRuta(ruta);

		//Create the request params for the RouteRequest
		RouteRequest rq = null;
		// ruta is stored first so that recoveryRoute and addRutaToFavourite see it. Typed
		// addresses take priority; the geocoded origin is used when address1 is missing or empty.
		if(ruta.getAddress1()!=null && !ruta.getAddress1().equals("") && ruta.getAddress2()!=null && !ruta.getAddress2().equals("")){
			rq = new RouteRequest(null, ruta.getAddress1(), ruta.getAddress2(), true);
		}else if(ruta.getAddressGeo1()!=null){
			rq = new RouteRequest(null, ruta.getAddressGeo1(), ruta.getAddress2(), true);
		}
		//Set the language use in the request
		rq.addParam(RouteRequest.Params.language, getContext().getString(R.string.country_code) );
		//Set the region (spain) to get the area in the world
		rq.addParam(RouteRequest.Params.region, getContext().getString(R.string.country_code) );
		// Both avoid options go in one parameter, joined by '|'.
		if(ruta.isAvoidHighways() && ruta.isAvoidTolls()){
			rq.addParam(RouteRequest.Params.avoid, RouteRequest.Avoid.tolls+"|"+RouteRequest.Avoid.highways);
		}else if(ruta.isAvoidHighways()){
			rq.addParam(RouteRequest.Params.avoid, RouteRequest.Avoid.highways+"");
		}else if(ruta.isAvoidTolls()){
			rq.addParam(RouteRequest.Params.avoid, RouteRequest.Avoid.tolls+"");
		}

		//Get the google maps API client ID to allow more requests
		String clientId = "";
		if(clientId != null && !clientId.equals("")){
			rq.addParam(RouteRequest.Params.client, clientId);
		}

		//Get the signature to allow more requests
		String signature = "";
		if(signature != null && !signature.equals("")){
			rq.addParam(RouteRequest.Params.signature, signature);
		}

		//Create the request to Google
		rq.requestResponse(this);
	}

	public DirectionsResponse retrieveRoute(){
		DirectionsResponse result = new DirectionsResponse();
		// Status is OK from the start; if the read fails, the response carries no routes.
		result.setStatus(DirectionsResponse.STATUS_CODES.OK.toString());

		//Retrieve the points from the database
		DirectionsRoute directionsRoute = new DirectionsRoute();

		//Read from the database
		DGTDao dgtDao = new DGTDao(getContext());
		try {
			// Points, distance and duration come from the stored Ruta; the distance is truncated
			// to long, e.g. 1234.7 m becomes 1234, and the duration is stored in milliseconds.
			List<GeoPoint> points = dgtDao.getRutaGrabada(getRuta().getId());
			directionsRoute.setPoints(points);
			//Set the distance of the route
			directionsRoute.setDistance(new DirectionsDistance((long) getRuta().getDistance()));
			//Set the duration of the route
			directionsRoute.setDuration(new DirectionsDuration(getRuta().getTime() / 1000));

			//Set the routes to the result
			List<DirectionsRoute> routes = new ArrayList<DirectionsRoute>(1);
			routes.add(directionsRoute);
			result.setRoutes(routes);
		}catch (Exception e) {
			Functions.log(e);
		}finally{
			dgtDao.close();
		}
		return result;
	}

	/*****************BACKGROUND******************/

	public void onBackgroundComplete(BackgroundResponse backgroundResponse){
		super.onBackgroundComplete(backgroundResponse);
		String method = backgroundResponse.getMethodName();

		//Si se ha lanzado el error por un error en el onclick del botón se enviará null
		if(method.equals(METHOD_CREATE_RUTA)){
			if(backgroundResponse.getData()!=null){
				requestRoute((Ruta)backgroundResponse.getData());
			}else{
				this.filterRouteError(null);
			}
		}else if(method.equals(METHOD_RETRIEVE_ROUTE)){
			//Filter all the points into the same line
			FilterResponsePoints filterResponsePoints = new FilterResponsePoints(this, (DirectionsResponse) backgroundResponse.getData());
			// Recorded points are filtered by bearing; the result arrives in filterResponse or
			// filterResponseError.
			filterResponsePoints.filterPointByBearing();
		}
	}

	@Override
	public void onBackgroundError(BackgroundException backgroundException){
		super.onBackgroundError(backgroundException);		
	}

	@Override
	public void filterRoute(Route route) {}

	@Override
	public void filterRouteError(Route route) {}

	/**
	 * The response is stored application-wide before the listener runs, so it outlives this
	 * activity and onDataComplete can read it through getRoute.
	 */
	@Override
	public void filterResponse(DirectionsResponse directionsResponse) {
		//Save the object temporally
		setDirectionsResponse(directionsResponse);
		//Call the interface
		this.routeListener.handleResponse(directionsResponse);
		//Now check all the incidencies, radares, etc
		onDataComplete();
	}

	@Override
	public void filterResponseError(DirectionsResponse directionsResponse) {
		this.routeListener.handleResponseError(directionsResponse);
	}

	@Override
	public void onCercaniasComplete(Constants.DataType dataType, Object object, int totalIncidenciasTemporales) {
		// cercaniasListener must be set before the lookups start.
		cercaniasListener.onCercaniasComplete(dataType, object, totalIncidenciasTemporales);
		if(object!=null){
			Functions.log("IMPORTANT TAG: ", "TIEMPO FINAL: "+object.getClass().getName()+" "+Calendar.getInstance().getTime().toString());
		}
	}

	@Override
	public void onCercaniasError(Constants.DataType dataType, Object object, int header) {
		cercaniasListener.onCercaniasError(dataType, object, header);
	}	

	public void onDataComplete(){
		// Runs only when both a route and dataReady are present; it is called after each filtered
		// response.
		if(getRoute()!=null && isDataReady()){
			CercaniasDao cercaniasDao = new CercaniasDao(getContext(), this);
			//Call the cercanias dao to check the incidencies on the bearing
			cercaniasDao.getNearBy(Constants.DataType.CAMARAS, getRoute().getPoints());
			cercaniasDao.getNearBy(Constants.DataType.RADARES, getRoute().getPoints());
			cercaniasDao.getNearBy(Constants.DataType.INCIDENCIAS, getRoute().getPoints());
			cercaniasDao.getNearBy(Constants.DataType.OBRAS, getRoute().getPoints());
			cercaniasDao.getNearBy(Constants.DataType.RESTRICCIONES, getRoute().getPoints());
			// All five categories are queued along the route points before start; results arrive
			// in onCercaniasComplete or onCercaniasError.
			cercaniasDao.start();
		}
	}


	/**
	 * This method listens to the location manager and gets the actual location of the user
	 */
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		actualLocation = location;
		// A request deferred by calcularRuta runs once, with the first fix that arrives.
		if(waitingActualPosition){
			waitingActualPosition = false;
			runInBackground(this, METHOD_CREATE_RUTA, this, new Object[]{location, null, this.destino, this.waitingAvoidHighways, this.waitingAvoidTolls}, new Class[]{Location.class, String.class, String.class, boolean.class, boolean.class});
		}
	}
	
	/**
	 * Removing message 0 first means repeated calls restart the countdown, and only the latest
	 * timer fires.
	 */
	public void closeIniciarFinalizarMenu(long timer){
		//Remove all pending messages
		handlerCloseIniciarFinalizarMenu.removeMessages(0);
		//Create the new message
		handlerCloseIniciarFinalizarMenu.sendEmptyMessageDelayed(0, timer);
	}

	/*******************************************************************
	 ************************* GETTER & SETTER *************************
	 *******************************************************************/

	/**
	 * @return the ruta
	 */
	public Ruta getRuta() {
		return ruta;
	}

	/**
	 * @param ruta the ruta to set
	 */
	public void setRuta(Ruta ruta) {
		this.ruta = ruta;
	}

	/**
	 * @return the directionsResponse
	 */
	public DirectionsResponse getDirectionsResponse() {
		DGTApplication dgtApplication = ((DGTApplication)getContext().getApplicationContext());
		return dgtApplication.getController().getDirectionsResponse();
	}

	/**
	 * @param directionsResponse the directionsResponse to set
	 */
	public void setDirectionsResponse(DirectionsResponse directionsResponse) {
		DGTApplication dgtApplication = ((DGTApplication)getContext().getApplicationContext());
		dgtApplication.getController().setDirectionsResponse(directionsResponse);
	}

	/**
	 * @return the route
	 */
	public DirectionsRoute getRoute() {
		// First route of the application-wide response, or null when there is none.
		return getDirectionsResponse()!=null && getDirectionsResponse().getRoutes()!=null && getDirectionsResponse().getRoutes().size()>0?getDirectionsResponse().getRoutes().get(0):null;
	}

	/**
	 * @return the routeListener
	 */
	public HandleRouteListener getRouteListener() {
		return routeListener;
	}

	/**
	 * @param routeListener the routeListener to set
	 */
	public void setRouteListener(HandleRouteListener routeListener) {
		this.routeListener = routeListener;
	}

	/**
	 * @return the cercaniasListener
	 */
	public ControllerInterfaces.CercaniasListener getCercaniasListener() {
		return cercaniasListener;
	}

	/**
	 * @param cercaniasListener the cercaniasListener to set
	 */
	public void setCercaniasListener(ControllerInterfaces.CercaniasListener cercaniasListener) {
		this.cercaniasListener = cercaniasListener;
	}

	/**
	 * @return the dataReady
	 */
	public boolean isDataReady() {
		return dataReady;
	}

	/**
	 * @param dataReady the dataReady to set
	 */
	public void setDataReady(boolean dataReady) {
		this.dataReady = dataReady;
	}

	/**
	 * @return the onDataRetrievedListener
	 */
	public ControllerInterfaces.OnDataRetrievedListener getOnDataRetrievedListener() {
		return onDataRetrievedListener;
	}

	/**
	 * @param onDataRetrievedListener the onDataRetrievedListener to set
	 */
	public void setOnDataRetrievedListener(
			ControllerInterfaces.OnDataRetrievedListener onDataRetrievedListener) {
		this.onDataRetrievedListener = onDataRetrievedListener;
	}

	/**
	 * @return the onCloseIniciarFinalizarMenu
	 */
	public ControllerInterfaces.OnCloseIniciarFinalizarMenu getOnCloseIniciarFinalizarMenu() {
		return onCloseIniciarFinalizarMenu;
	}

	/**
	 * @param onCloseIniciarFinalizarMenu the onCloseIniciarFinalizarMenu to set
	 */
	public void setOnCloseIniciarFinalizarMenu(
			ControllerInterfaces.OnCloseIniciarFinalizarMenu onCloseIniciarFinalizarMenu) {
		this.onCloseIniciarFinalizarMenu = onCloseIniciarFinalizarMenu;
	}

	/**
	 * Holds the controller weakly so a pending message does not keep it alive; skips when
	 * finishing or when no listener is set.
	 */
	static class HandlerCloseIniciarFinalizarMenu extends Handler {

		private final WeakReference<MiRutaController> mController; 

		HandlerCloseIniciarFinalizarMenu(MiRutaController controller) {
			this.mController = new WeakReference<MiRutaController>(controller); 
		}

		@Override
		public void handleMessage(Message msg) {
			MiRutaController controller = mController.get(); 
			if (controller != null && !controller.isFinishing() && controller.getOnCloseIniciarFinalizarMenu()!=null) {
				controller.getOnCloseIniciarFinalizarMenu().oncloseIniciarFinalizarMenu();
			}
		}
	}
}
