package es.welmelio.dgt.controller;

import android.app.Activity;
import android.location.Criteria;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.db.DGTDao;
import es.welmelio.dgt.model.Ruta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import welmelio.mapview.geopoint.GeopointUtils;
import welmelio.proyect.zero.controller.LocationController;
import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.location.LocationsManager;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

/**
 * Grabar Ruta -> permite guardar una ruta hecha con la geolocalización, para luego poder visualizarla y usarla como una nueva ruta
 * 
 */
public class GrabarRutaController extends LocationController  implements ControllerInterfaces.OnActivityResultVisible{

	/**
	 * Names of methods run in the background; each must equal the name of the method it invokes
	 * here and is matched in onBackgroundComplete.
	 */
	public static final String METHOD_ADD_RUTA_GUARDADA_TO_BASE_DATOS = "addRutaGuardadaToBaseDatos";
	public static final String METHOD_GET_LOCATION_ADDRESS = "getLocationAddress";

	private static final float MIN_DISTANCE_LOCATION = 10.0f;

	private ControllerInterfaces.OnLocationObtained onLocationObtained;
	private ControllerInterfaces.OnRutaSaved onRutaSaved;

	//Previous location of the user (to know if changed)
	private Location previousLocation;
	//Time when we start locating
	private long startTime;
	// The distance in meters from the last x geo points to the current
	private float distance = 0.0f;
	//List of points obtained
	private List<GeoPoint> points = new ArrayList<GeoPoint>();

	public GrabarRutaController(Activity activity) {
		super(activity);
	}

	/**
	 * Start checking for GPS availability
	 */
	public void startAjustesGPS(){
		setActivityResultVisible(true);
		Functions.intentLocationSettingsResult(getActivity(), 5501);
	}

	/**
	 * Cancel the route recording
	 */
	public void cancelarRuta() {
		getActivity().finish();
	}

	/**
	 * Hay que para primero el location manager
	 * Guarda la ruta
	 */
	public void guardarRuta() {
		// Stopped first so no fix is appended to points while the background save reads this same
		// list.
		stopLocationManager();
		save(points);
	}

	/**
	 * Save the current route on the database
	 * @param points 
	 */
	public void save(List<GeoPoint> points) {
		// The Class array must match addRutaGuardadaToBaseDatos's parameters; the duration is
		// measured from startTime to the moment the save runs.
		runInBackgroundSequential(this, METHOD_ADD_RUTA_GUARDADA_TO_BASE_DATOS, this, new Object[]{points, Long.valueOf(this.startTime)}, new Class[]{List.class, long.class});
	}

	/*****************BACKGROUND******************/

	public String getLocationAddress(Location location){
		GeopointUtils geopointUtils = new GeopointUtils();
		String address = null;
		//Reverse geocoding to get the address
		//From Location to Geopoint
		GeoPoint geoPoint = new GeoPoint(LocationsManager.fromDegreesToE6(location.getLatitude()), LocationsManager.fromDegreesToE6(location.getLongitude())); 
		address = geopointUtils.getAddress(getContext(), geoPoint, ", ");

		// Falls back to the coordinates as text when reverse geocoding gives null or an empty
		// string.
		if(address==null || address.equals("")){
			address = Ruta.getStringFormat("(%1$f,%2$f)", geoPoint);
		}

		return address;
	}

	/**
	 * Save the current route on the database
	 * @param points 
	 * @return
	 */
	public boolean addRutaGuardadaToBaseDatos(List<GeoPoint> points, long actualTime) {
		boolean saved = true;

		//Reverse geocoding to get the addresses
		GeopointUtils geopointUtils = new GeopointUtils();
		// points must hold at least one fix: with an empty list nothing is written and false is
		// returned.
		if(points.isEmpty()){
			return false;
		}
		String address1 = geopointUtils.getAddress(getContext(), points.get(0), ", ");

		String address2 = geopointUtils.getAddress(getContext(), points.get(points.size()-1), ", ");

		//Add to the database
		DGTDao dgtDao = new DGTDao(getContext());
		try {
			// Type 1 marks a recorded route. Duration is now minus the start time, e.g. started at
			// 1,000,000 ms and saved at 1,600,000 ms gives 600,000 ms.
			Ruta ruta = dgtDao.addRuta(new Ruta(address1, address2, points.get(0), points.get(points.size()-1), 1, distance, Calendar.getInstance().getTimeInMillis()-actualTime));
			// The points are stored under the id returned by addRuta, so the route must be
			// inserted first.
			dgtDao.addRutaGrabada(ruta.getId(), points);
		}catch (Exception e) {
			saved = false;
			Functions.log(e);
		}finally{
			dgtDao.close();
		}
		return saved;
	}

	public void onBackgroundComplete(BackgroundResponse backgroundResponse){
		super.onBackgroundComplete(backgroundResponse);

		String method = backgroundResponse.getMethodName();

		if(method.equals(METHOD_GET_LOCATION_ADDRESS)){
			this.onLocationObtained.onLocationObtained(String.valueOf(backgroundResponse.getData()));
		}else if(method.equals(METHOD_ADD_RUTA_GUARDADA_TO_BASE_DATOS)){
			boolean result = (Boolean)backgroundResponse.getData();
			onRutaSaved.onRutaSaved(result);
			// The screen closes only on success; on failure it stays open and the collected points
			// are kept.
			if(result){
				getActivity().finish();
			}
		}
	}

	public void onBackgroundError(BackgroundException backgroundException){
		super.onBackgroundError(backgroundException);
	}

	/**
	 * Set the listening of the user actual location
	 */
	public void startLocationManager(){
		// Guard keeps a second call from resetting startTime while already locating.
		if(!isLocating()){
			//Set the start time
			startTime = Calendar.getInstance().getTimeInMillis();
			//set the criteria for the locationManager
			getLocationsManager().setCriteriaAccuracy(Criteria.ACCURACY_FINE);
			// 10 m is passed as the minimum distance between location updates.
			getLocationsManager().setMinDistanceLocation(MIN_DISTANCE_LOCATION);
			super.startLocationManager();
		}
	}

	/**
	 * This method listens to the location manager and gets the actual location of the user
	 */
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		// Locations are compared by reference: the same object delivered twice is ignored, while a
		// new object with equal coordinates is still recorded.
		if(previousLocation==null || previousLocation!=location){
			GeoPoint geoPoint = new GeoPoint(LocationsManager.fromDegreesToE6(location.getLatitude()), LocationsManager.fromDegreesToE6(location.getLongitude()));
			points.add(geoPoint);

			if(previousLocation==null){
				previousLocation = location;
				// The first fix adds no distance; its address is resolved in the background and
				// reaches onLocationObtained through onBackgroundComplete.
				runInBackground(this, METHOD_GET_LOCATION_ADDRESS, this, new Object[]{location}, new Class[]{Location.class});
			}else if(previousLocation!=location){
				//Calculate the distance between previous location and actual location
				if(previousLocation!=null){
					float[] results = new float[2];
					Location.distanceBetween(previousLocation.getLatitude(), previousLocation.getLongitude(), location.getLatitude(), location.getLongitude(), results);
					// results[0] is the distance in metres; e.g. fixes 12 m and then 15 m apart
					// give a distance of 27.
					distance += results[0];
				}

				previousLocation = location;

				// onLocationObtained must be set before locating starts.
				onLocationObtained.onLocationObtained(LocationsManager.getStringFormatLocation(location));
			}
		}
	}

	/**
	 * @return the onLocationObtained
	 */
	public ControllerInterfaces.OnLocationObtained getOnLocationObtained() {
		return onLocationObtained;
	}

	/**
	 * @param onLocationObtained the onLocationObtained to set
	 */
	public void setOnLocationObtained(ControllerInterfaces.OnLocationObtained onLocationObtained) {
		this.onLocationObtained = onLocationObtained;
	}

	/**
	 * @return the onRutaSaved
	 */
	public ControllerInterfaces.OnRutaSaved getOnRutaSaved() {
		return onRutaSaved;
	}

	/**
	 * @param onRutaSaved the onRutaSaved to set
	 */
	public void setOnRutaSaved(ControllerInterfaces.OnRutaSaved onRutaSaved) {
		this.onRutaSaved = onRutaSaved;
	}

	public void setActivityResultVisible(boolean value){
		DGTApplication dgtApplication = ((DGTApplication)getContext().getApplicationContext());
		dgtApplication.getController().setActivityResultVisible(value);
	}

	public boolean isActivityResultVisible(){
		DGTApplication dgtApplication = ((DGTApplication)getContext().getApplicationContext());
		return dgtApplication.getController().isActivityResultVisible();
	}
}
