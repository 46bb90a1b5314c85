/*
 * Keeps five traffic data sets (radares, camaras, incidencias, obras, restricciones) in memory,
 * copies each into the shared Storage object, saves them through DGTDao, and decides for each one
 * whether to download it or reload the saved copy. A version document drives this.
 * checkControlVersiones downloads that document once the stored next-update time has passed.
 * onBackgroundCompleteControlVersionesSave then compares it with the previous document and clears
 * the settings flags "1" to "5" for stale types before calling retrieveAll. retrieveAll reloads
 * flagged types in the background and downloads the rest together. The same pass schedules
 * AlarmManager broadcasts for the next update and for incidencias and obras expiry, and stores
 * their times in settings for the next check.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import es.welmelio.dgt.connection.CamarasConnection;
import es.welmelio.dgt.connection.ConnectionHandler.ConnectionListener;
import es.welmelio.dgt.connection.ConnectionInterface;
import es.welmelio.dgt.connection.ControlVersionesConnection;
import es.welmelio.dgt.connection.DefaultConnection;
import es.welmelio.dgt.connection.IncidenciasConnection;
import es.welmelio.dgt.connection.ObrasConnection;
import es.welmelio.dgt.connection.RadaresConnection;
import es.welmelio.dgt.connection.RestriccionesConnection;
import es.welmelio.dgt.db.DGTDao;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.ControlVersiones;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasObras;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

/**
 * Holds one instance of each data set plus the current and previous version documents.
 * onBackgroundCompleteControlVersionesSave casts this object to DGTApplicationController, so that
 * method works only when the object is that subclass.
 */
@SuppressWarnings("deprecation")
public class DataController extends FilterController {
	
	/**
	 * Latest version document, the source of each type's URL, date, refresh interval and ttl.
	 * While it is null, onBackgroundCompleteControlVersionesSave downloads every type.
	 */
	ControlVersiones controlVersiones = null;
	/**
	 * Document replaced by the last setControlVersiones call. It is the fallback source of URLs
	 * and the baseline whose dates decide whether radares, camaras and restricciones changed.
	 */
	ControlVersiones controlVersionesPrevious = null;
	/**
	 * Each setter also writes its value into Storage under its own key. A null value means the
	 * type is not loaded or is being downloaded.
	 */
	Camaras camaras;
	Radares radares;
	Incidencias incidencias;
	IncidenciasObras obras;
	IncidenciasRestricciones restricciones;
	DirectionsResponse directionsResponse;
	
	/**
	 * Each string equals the name of a save or retrieve method below, the form in which retrieve
	 * and checkControlVersiones hand methods to runInBackgroundSequential.
	 */
	public static final String METHOD_SAVE_CONTROL_VERSIONES = "saveControlVersiones";
	public static final String METHOD_RETRIEVE_CONTROL_VERSIONES = "retrieveControlVersiones";
	public static final String METHOD_SAVE_RADARES = "saveRadares";
	public static final String METHOD_RETRIEVE_RADARES = "retrieveRadares"; 
	public static final String METHOD_SAVE_CAMARAS = "saveCamaras";
	public static final String METHOD_RETRIEVE_CAMARAS = "retrieveCamaras";
	public static final String METHOD_SAVE_INCIDENCIAS = "saveIncidencias";
	public static final String METHOD_RETRIEVE_INCIDENCIAS = "retrieveIncidencias";
	public static final String METHOD_SAVE_OBRAS = "saveObras";
	public static final String METHOD_RETRIEVE_OBRAS = "retrieveObras";
	public static final String METHOD_SAVE_RESTRICCIONES = "saveRestricciones";
	public static final String METHOD_RETRIEVE_RESTRICCIONES = "retrieveRestricciones";

	public DataController(Activity context) {
		super(context);
	}
	
	public DataController(Context context) {
		super(context);
	}
	
	public void checkControlVersiones(ConnectionListener listener) {
		//comprobar si hay que descargarlo o hay uno válido
		long dateActual = Calendar.getInstance().getTimeInMillis();
		// Holds the next scheduled update time written by setAlarmUpdateAutomatically. The default
		// 0 makes the first run download, since any current time is later.
		long datePrevious = getSettings().getLong("preferences_control_versiones_last_date", 0);
		
		if (dateActual >= datePrevious) {
			downloadControlVersiones(listener);
		} else {
			// Before that time the saved version document is reloaded from the database in the
			// background instead; the null arguments select the no-argument
			// retrieveControlVersiones.
			runInBackgroundSequential(this, "retrieveControlVersiones", 
					this, null, null);
		}
	}
	
	/**
	 * Forces a download whatever the stored next-update time is.
	 */
	public void updateControlVersiones(ConnectionListener listener) {
		downloadControlVersiones(listener);
	}
	
	/**
	 * Starts the request and returns at once; nothing here stores the response, which goes to the
	 * listener.
	 */
	public void downloadControlVersiones(ConnectionListener listener) {
		ControlVersionesConnection connection = new ControlVersionesConnection(
				getContext(), listener);
		connection.request();
	}
	
	/**
	 * Failures while adding the items are logged and swallowed, and the DAO is closed in every
	 * case.
	 */
	public void saveControlVersiones(ControlVersiones controlVersiones) {
		ControlVersiones result = new ControlVersiones();
		DGTDao dao = new DGTDao(getContext());
		try {
			result.setItems(dao.addControlVersionesItems(controlVersiones.getItems())); 
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			dao.close();
		}
	}
	
	/**
	 * On a database error the error is logged and the fresh object is returned without its items
	 * set, so this never returns null.
	 */
	public ControlVersiones retrieveControlVersiones() {
		ControlVersiones result = new ControlVersiones();
		DGTDao dao = new DGTDao(getContext());
		try {
			result.setItems(dao.getControlVersionesItems()); 
		} catch (Exception ex) {
			Functions.log(ex);
		} finally {
			dao.close();
		}
		return result;
	}
	
	/**
	 * The data set of each connection is set to null before its request starts. That also clears
	 * its Storage entry, so hasData stays false and the retrieve methods fall back to the database
	 * until the new data arrives. Connections of any other type are requested without clearing
	 * anything.
	 */
	public void download(List<ConnectionInterface> connections) {
		for(ConnectionInterface connection: connections) {
			//los datos que se van a descargar se ponen a null
			if(connection instanceof RadaresConnection) {
				setRadares(null);
			} else if(connection instanceof CamarasConnection) {
				setCamaras(null);
			} else if(connection instanceof IncidenciasConnection) {
				setIncidencias(null);
			} else if(connection instanceof ObrasConnection) {
				setObras(null);
			} else if(connection instanceof RestriccionesConnection) {
				setRestricciones(null);
			}
			connection.request();
		}
	}
	
	/**
	 * Builds one connection per type in the order radares, camaras, incidencias, obras,
	 * restricciones, each with the URL chosen by createDownloadAllGetUrl. The list is only built
	 * here; download starts it.
	 */
	public List<ConnectionInterface> createDownloadAll(ConnectionListener listener) {
		List<ConnectionInterface> connections = new ArrayList<ConnectionInterface>();
		ConnectionInterface connection = createDownloadAllGetUrl(new RadaresConnection(getContext(), listener));
		connections.add(connection);
		connection = createDownloadAllGetUrl(new CamarasConnection(getContext(), listener));
		connections.add(connection);
		connection = createDownloadAllGetUrl(new IncidenciasConnection(getContext(), listener));
		connections.add(connection);
		connection = createDownloadAllGetUrl(new ObrasConnection(getContext(), listener));
		connections.add(connection);
		connection = createDownloadAllGetUrl(new RestriccionesConnection(getContext(), listener));
		connections.add(connection);
		return connections;
	}
	
	/**
	 * Asigna a la conexion la url del control de versiones actual o, si no la tiene, la del anterior.
	 * @param connection
	 * @return
	 */
	public ConnectionInterface createDownloadAllGetUrl(ConnectionInterface connection) {
		// The current document wins when it has a URL for the type, and otherwise the previous one
		// is tried. For example, if the current radares entry has no URL but the previous one has,
		// the previous URL is used.
		String url = null;
		if (connection instanceof RadaresConnection) {
			if(getControlVersiones() != null && getControlVersiones().getRadares().hasUrl()) {
				url = getControlVersiones().getRadares().getUrl();
			} else if(getControlVersionesPrevious() != null && getControlVersionesPrevious().getRadares().hasUrl()) {
				url = getControlVersionesPrevious().getRadares().getUrl();
			}
    	} else if (connection instanceof CamarasConnection){
    		if(getControlVersiones() != null && getControlVersiones().getCamaras().hasUrl()) {
    			url = getControlVersiones().getCamaras().getUrl();
    		} else if(getControlVersionesPrevious() != null && getControlVersionesPrevious().getCamaras().hasUrl()) {
    			url = getControlVersionesPrevious().getCamaras().getUrl();
    		}		
    	} else if (connection instanceof IncidenciasConnection){
    		if(getControlVersiones() != null && getControlVersiones().getIncidencias().hasUrl()) {
    			url = getControlVersiones().getIncidencias().getUrl();
    		} else if(getControlVersionesPrevious() != null && getControlVersionesPrevious().getIncidencias().hasUrl()) {
    			url = getControlVersionesPrevious().getIncidencias().getUrl();
    		}
    	} else if (connection instanceof ObrasConnection){
    		if(getControlVersiones() != null && getControlVersiones().getObras().hasUrl()) {
    			url = getControlVersiones().getObras().getUrl();
    		} else if(getControlVersionesPrevious() != null && getControlVersionesPrevious().getObras().hasUrl()) {
    			url = getControlVersionesPrevious().getObras().getUrl();
    		}
    	} else if (connection instanceof RestriccionesConnection){
    		if(getControlVersiones() != null && getControlVersiones().getRestricciones().hasUrl()) {
    			url = getControlVersiones().getRestricciones().getUrl();
    		} else if(getControlVersionesPrevious() != null && getControlVersionesPrevious().getRestricciones().hasUrl()) {
    			url = getControlVersionesPrevious().getRestricciones().getUrl();
    		}
    	}
		// With no URL in either document the connection keeps the URL it already had. A found URL
		// is set through a cast, so any connection passed in must be a DefaultConnection.
		if(url != null ) {
			((DefaultConnection) connection).setUrl(url);
		}
		return connection;
	}
	
	/**
	 * Unlike createDownloadAllGetUrl, this takes each URL from the current document without
	 * checking hasUrl. It uses the previous document only when there is no current one, so one of
	 * the two must be non-null. Keys "1" to "5" stand for radares, camaras, incidencias, obras and
	 * restricciones.
	 */
	public void retrieveAll(ConnectionListener listener) {
		List<ConnectionInterface> connections = new ArrayList<ConnectionInterface>();
		 	
		RadaresConnection connectionRadares = new RadaresConnection(this.getContext(), listener);
		if(getControlVersiones() != null) {
			connectionRadares.setUrl(getControlVersiones().getRadares().getUrl());
		} else {
			connectionRadares.setUrl(getControlVersionesPrevious().getRadares().getUrl());
		}
		connections = retrieve("1", "retrieveRadares",
				connections, connectionRadares);
		
    	CamarasConnection connectionCamaras = new CamarasConnection(this.getContext(), listener);
    	if(getControlVersiones() != null) {
			connectionCamaras.setUrl(getControlVersiones().getCamaras().getUrl());
		} else {
			connectionCamaras.setUrl(getControlVersionesPrevious().getCamaras().getUrl());
		}
    	connections = retrieve("2", "retrieveCamaras",
    			connections, connectionCamaras);
    	
    	IncidenciasConnection connectionIncidencias = new IncidenciasConnection(this.getContext(), listener);
    	if(getControlVersiones() != null) {
			connectionIncidencias.setUrl(getControlVersiones().getIncidencias().getUrl());
		} else {
			connectionIncidencias.setUrl(getControlVersionesPrevious().getIncidencias().getUrl());
		}
    	connections = retrieve("3", "retrieveIncidencias",
    			connections, connectionIncidencias);
	
    	ObrasConnection connectionObras = new ObrasConnection(this.getContext(), listener);
    	if(getControlVersiones() != null) {
			connectionObras.setUrl(getControlVersiones().getObras().getUrl());
		} else {
			connectionObras.setUrl(getControlVersionesPrevious().getObras().getUrl());
		}
    	connections = retrieve("4", "retrieveObras",
    			connections, connectionObras);
    	
    	RestriccionesConnection connectionRestricciones = new RestriccionesConnection(this.getContext(), listener);
    	if(getControlVersiones() != null) {
			connectionRestricciones.setUrl(getControlVersiones().getRestricciones().getUrl());
		} else {
			connectionRestricciones.setUrl(getControlVersionesPrevious().getRestricciones().getUrl());
		}
    	connections = retrieve("5", "retrieveRestricciones",
    			connections, connectionRestricciones);
    	
    	// Every type whose flag was clear is downloaded here in one batch, after the background
    	// reloads of the flagged types have been queued.
    	download(connections);
    	
	}
	
	//si los datos guardados estan ok se recuperan en segundo plano, si no se descargan
	public List<ConnectionInterface> retrieve(String key, String methodName, 
			List<ConnectionInterface> connections, ConnectionInterface connection) {
		// A missing key reads as false, so a type never flagged is downloaded. The list passed in
		// is changed and returned, which lets retrieveAll chain the calls.
		boolean connectionOk= getSettings().getBoolean(key, false);
    	if(connectionOk) {
    		runInBackgroundSequential(this, methodName, 
    				this, new Object[]{}, new Class<?>[]{});
    	} else {
    		connections.add(connection);
    	}
    	return connections;
	}
	
	/**
	 * Requests radares with the connection's own URL, without consulting the version documents and
	 * without clearing the in-memory data as download does.
	 */
	@Deprecated
	public void downloadRadares(ConnectionListener listener) {
		RadaresConnection connection = new RadaresConnection(
				getContext(), listener);
		connection.request();
	}
	
	/**
	 * Returns a new Radares wrapping what the DAO returns after adding the list. A database
	 * failure is logged rather than thrown, and the DAO is closed either way.
	 */
	public Radares saveRadares(Radares radares) {
		Radares result = new Radares();
		DGTDao dao = new DGTDao(getContext());
		try {
			result.setRadares(dao.addRadares(radares.getRadares())); 
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			dao.close();
		}
		return result;
	}
	
	public Radares retrieveRadares() {
		// The in-memory copy is used first, under the key the radares setter writes. The database
		// is read only when that copy is missing. A failed read, or no rows while the flag is
		// cleared (a failed download), throws, so the *_ERROR broadcast is sent. The same holds below.
		Radares result = (Radares) Storage.getInstance().getObject("http://infocar.dgt.es/radares.json");
		if(result == null) {
			DGTDao dao = new DGTDao(getContext());
			try {
				//retrieve from db
				result = new Radares(dao.getRadares());
			} catch (Exception ex) {
				Functions.log(ex);
			} finally {
				dao.close();
			}
			if(result.getRadares().isEmpty() && !getSettings().getBoolean("1", false)) throw new IllegalStateException("Sin radares guardados");
		}
		return result;
	}

	@Deprecated
	public void downloadCamaras(ConnectionListener listener) {
		CamarasConnection connection = new CamarasConnection(
				getContext(), listener);
		connection.request();
	}
	
	/**
	 * After a save, including one whose failure was logged, the per-road map is rebuilt on the
	 * returned object.
	 */
	public Camaras saveCamaras(Camaras camaras) {
		Camaras result = new Camaras();
		DGTDao dao = new DGTDao(getContext());	
		try {
			result.setCamaras(dao.addCamaras(camaras.getCamaras()));
		} catch (Exception ex) {
			Functions.log(ex);
		} finally {
			dao.close();
		}	
		result.generateCamarasPorCarreteraHashMap();
		return result;
	}
	
	public Camaras retrieveCamaras() {
		Camaras result = (Camaras) Storage.getInstance().getObject("http://infocar.dgt.es/camaras.json");
		if(result == null) {
			DGTDao dao = new DGTDao(getContext());
			try {
				//retrieve from db
				result = new Camaras(dao.getCamaras());
			} catch (Exception ex) {
				Functions.log(ex);
			} finally {
				dao.close();
			}
			if(result.getCamaras().isEmpty() && !getSettings().getBoolean("2", false)) throw new IllegalStateException("Sin camaras guardadas");
		}
		// Runs for a copy found in Storage as well, so the per-road map is rebuilt on every call.
		result.generateCamarasPorCarreteraHashMap();
		return result;
	}
	
	@Deprecated
	public void downloadIncidencias(ConnectionListener listener) {
		IncidenciasConnection connection = new IncidenciasConnection(
				getContext(), listener);
		connection.request();
	}
	
	public Incidencias saveIncidencias(Incidencias incidencias) {
		Incidencias result = new Incidencias();
		DGTDao dao = new DGTDao(getContext());
		try {
			result.setIncidencias(dao.addIncidencias(incidencias.getIncidencias())); 
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			dao.close();
		}
		return result;
	}
	
	public Incidencias retrieveIncidencias() {
		Incidencias result = (Incidencias) Storage.getInstance().getObject("http://infocar.dgt.es/resto_Acontecimiento.json");
		if(result == null) {
			DGTDao dao = new DGTDao(getContext());
			try {
				//retrieve from db
				result = new Incidencias(dao.getIncidencias());
			} catch (Exception ex) {
				Functions.log(ex);
			} finally {
				dao.close();
			}
			if(result.getIncidencias().isEmpty() && !getSettings().getBoolean("3", false)) throw new IllegalStateException("Sin incidencias guardadas");
		}
		return result;
	}
	
	@Deprecated
	public void downloadObras(ConnectionListener listener) {
		ObrasConnection connection = new ObrasConnection(
				getContext(), listener);
		connection.request();
	}
	
	public IncidenciasObras saveObras(IncidenciasObras obras) {
		IncidenciasObras result = new IncidenciasObras();
		DGTDao dao = new DGTDao(getContext());
		try {
			result.setIncidencias(dao.addIncidenciasObras(obras.getIncidencias())); 
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			dao.close();
		}
		return result;
	}
	
	/**
	 * Declared to return Incidencias while building an IncidenciasObras, which is therefore an
	 * Incidencias subtype. Callers that need obras-specific members must cast.
	 */
	public Incidencias retrieveObras() {
		IncidenciasObras result = (IncidenciasObras) Storage.getInstance().getObject("http://infocar.dgt.es/obras_Acontecimiento.json");
		if(result == null) {
			DGTDao dao = new DGTDao(getContext());
			try {
				//retrieve from db
				result = new IncidenciasObras(dao.getIncidenciasObras());
			} catch (Exception ex) {
				Functions.log(ex);
			} finally {
				dao.close();
			}
			if(result.getIncidencias().isEmpty() && !getSettings().getBoolean("4", false)) throw new IllegalStateException("Sin obras guardadas");
		}
		return result;
	}
	
	@Deprecated
	public void downloadRestricciones(ConnectionListener listener) {
		RestriccionesConnection connection = new RestriccionesConnection(
				getContext(), listener);
		connection.request();
	}
	
	public IncidenciasRestricciones saveRestricciones(IncidenciasRestricciones restricciones) {
		IncidenciasRestricciones result = new IncidenciasRestricciones();
		DGTDao dao = new DGTDao(getContext());
		try {
			result.setIncidencias(dao.addIncidenciasRestricciones(restricciones.getIncidencias())); 
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			dao.close();
		}
		return result;
	}
	
	public Incidencias retrieveRestricciones() {
		IncidenciasRestricciones result = (IncidenciasRestricciones) Storage.getInstance().getObject("http://infocar.dgt.es/restricciones.json");
		if(result == null) {
			DGTDao dao = new DGTDao(getContext());
			try {
				//retrieve from db
				result = new IncidenciasRestricciones(dao.getIncidenciasRestricciones());
			} catch (Exception ex) {
				Functions.log(ex);
			} finally {
				dao.close();
			}
			if(result.getIncidencias().isEmpty() && !getSettings().getBoolean("5", false)) throw new IllegalStateException("Sin restricciones guardadas");
		}
		return result;
	}
	
    /**
     * Without a current document every type is downloaded. Otherwise stale types have their flags
     * cleared, retrieveAll reloads or downloads each type, and the update and ttl alarms are
     * scheduled.
     */
    @SuppressWarnings("deprecation")
	public void onBackgroundCompleteControlVersionesSave(ConnectionListener listener) {
    	//url para el push
    	updatePushUrl();
    	
    	// An empty document stands in for a missing previous one, so the date comparisons below
    	// always have a document to compare against.
    	if(getControlVersionesPrevious() == null) {
			setControlVersionesPrevious(new ControlVersiones());
		}
    	if(getControlVersiones() == null) {
    		download(createDownloadAll(listener));
    	} else {
    		//comprobar cambios en el fichero
    		if(!getControlVersiones().getRadares().getDate().equals(
    				getControlVersionesPrevious().getRadares().getDate())) {
    			getEditor().putBoolean("1", false);
    		}
    		if(!getControlVersiones().getCamaras().getDate().equals(
    				getControlVersionesPrevious().getCamaras().getDate())) {
    			getEditor().putBoolean("2", false);
    		}
    		if(!getControlVersiones().getRestricciones().getDate().equals(
    				getControlVersionesPrevious().getRestricciones().getDate())) {
    			getEditor().putBoolean("5", false);
    		}
    		
    		boolean updateIncidencias = false;
    		boolean updateObras = false;
    		
    		// Incidencias and obras follow stored deadlines instead of document dates. A deadline
    		// that was never stored reads as 0 and is always past, so both refresh on the first
    		// pass.
    		long datePreviousIncidencias = 
    				this.getSettings().getLong("preferences_control_versiones_time_to_update_incidencias", 0);
    		long datePreviousObras = 
    				this.getSettings().getLong("preferences_control_versiones_time_to_update_obras", 0);
    		long dateActual = Calendar.getInstance().getTimeInMillis();
    		
    		//incidencias
    		if (dateActual >= datePreviousIncidencias) {
    			getEditor().putBoolean("3", false);
    			updateIncidencias = true;
    		}
    		
    		//obras
    		if (dateActual >= datePreviousObras) {
    			getEditor().putBoolean("4", false);
				updateObras = true;
    		}		
    		
    		((DGTApplicationController)this).setIncidenciasExpired(false);
    		((DGTApplicationController)this).setObrasExpired(false);
    		
    		// Flags are committed before retrieveAll, which reads them from the settings to decide
    		// per type. The alarms are computed after it and committed at the end.
    		getEditor().commit();
    		retrieveAll(listener);
    		
    		// Called after the first commit, so the deadlines it reads from settings are the old
    		// ones. Its new values stay in the editor until the final commit.
    		setAlarmUpdateAutomatically(updateIncidencias, updateObras);
    		setAlarmTTL(updateIncidencias, updateObras);
    		
    		getEditor().commit();
    	}
    	
   	}
    
    public void setAlarmUpdateAutomatically(boolean updateIncidencias, boolean updateObras) {
    	// Both remaining times use one current time as their base. A past deadline gives a
    	// negative millisecond difference, which the checks below treat as no pending deadline.
    	Calendar calendar = Calendar.getInstance();
    	
    	//TODO comprobar con minutos o horas
		long datePreviousIncidencias = 
				FunctionsDGT.getMinutes(this.getSettings().getLong("preferences_control_versiones_time_to_update_incidencias", 0) - calendar.getTimeInMillis());
		long datePreviousObras = 
		   FunctionsDGT.getMinutes(this.getSettings().getLong("preferences_control_versiones_time_to_update_obras", 0) - calendar.getTimeInMillis());
    	
		// If the conversion gives 0 while the difference is still positive, the value is raised to
		// 1 so the deadline still counts as pending. For example, 40000 ms left that converts to 0
		// becomes 1 minute.
		if(datePreviousIncidencias == 0 && this.getSettings().getLong("preferences_control_versiones_time_to_update_incidencias", 0) - calendar.getTimeInMillis() > 0) {
			datePreviousIncidencias = datePreviousIncidencias + 1;
		}
		
		if(datePreviousObras == 0 && this.getSettings().getLong("preferences_control_versiones_time_to_update_obras", 0) - calendar.getTimeInMillis() > 0) {
			datePreviousObras = datePreviousObras + 1;
		}
		
    	String datePreviousType = 
				this.getSettings().getString("preferences_control_versiones_time_to_update_type", null);
    	
		// The shorter refresh interval in the new document sets the base delay and its type, and a
		// tie chooses obras. The type read from settings just above is overwritten here, so the
		// checks below depend only on this choice.
		long timeToUpdate;
		if (getControlVersiones().getIncidencias().getTime_to_update() < getControlVersiones().getObras().getTime_to_update()) {
			timeToUpdate = getControlVersiones().getIncidencias().getTime_to_update(); 
			datePreviousType = "preferences_control_versiones_time_to_update_incidencias";
		} else {
			timeToUpdate = getControlVersiones().getObras().getTime_to_update();
			datePreviousType = "preferences_control_versiones_time_to_update_obras";
		}
		// If the other type's stored deadline comes sooner, it takes over. Example: intervals of
		// 15 for incidencias and 60 for obras give 15 minutes and type incidencias; with 10
		// minutes left on the stored obras deadline, the next branch lowers the delay to 10 and
		// sets the type to obras.
		if (datePreviousIncidencias > 0 && datePreviousType != null && 
				datePreviousType.equals("preferences_control_versiones_time_to_update_obras")) {
			if (datePreviousIncidencias < timeToUpdate) {
				timeToUpdate = datePreviousIncidencias;
				datePreviousType = "preferences_control_versiones_time_to_update_incidencias";
			}
		} else if (datePreviousObras > 0 && datePreviousType != null && 
				datePreviousType.equals("preferences_control_versiones_time_to_update_incidencias")) {
			if (datePreviousObras < timeToUpdate) {
				timeToUpdate = datePreviousObras;
				datePreviousType = "preferences_control_versiones_time_to_update_obras";
			}
		}
		// Clones keep all three times relative to the same current time. The int casts take the
		// intervals as minutes.
		Calendar calendarTimeToUpdate = (Calendar) calendar.clone();
		Calendar calendarTimeToUpdateIncidencias = (Calendar) calendar.clone();
		Calendar calendarTimeToUpdateObras = (Calendar) calendar.clone();
		
		calendarTimeToUpdate.add(Calendar.MINUTE, (int) timeToUpdate);
		calendarTimeToUpdateIncidencias.add(Calendar.MINUTE, (int) getControlVersiones().getIncidencias().getTime_to_update());
		calendarTimeToUpdateObras.add(Calendar.MINUTE, (int) getControlVersiones().getObras().getTime_to_update());
		
		// This is the next-update time that checkControlVersiones compares against. Per-type
		// deadlines move only for types refreshed in this pass, so a pending deadline of the other
		// type is kept.
		getEditor().putLong("preferences_control_versiones_last_date", calendarTimeToUpdate.getTimeInMillis());
		if(updateIncidencias) {
			getEditor().putLong("preferences_control_versiones_time_to_update_incidencias", calendarTimeToUpdateIncidencias.getTimeInMillis());
		}
		if(updateObras) {
			getEditor().putLong("preferences_control_versiones_time_to_update_obras", calendarTimeToUpdateObras.getTimeInMillis());
		}
		getEditor().putString("preferences_control_versiones_time_to_update_type", datePreviousType);

		AlarmManager manager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent();
		intent.setAction("es.welmelio.dgt.UPDATE_AUTOMATICALLY");
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any pending update broadcast with the
		// same action, so only the latest schedule remains. RTC_WAKEUP fires at that wall-clock
		// time even while the device sleeps.
		PendingIntent pIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		manager.set(AlarmManager.RTC_WAKEUP, calendarTimeToUpdate.getTimeInMillis(), pIntent);
    }
    
    /**
     * Schedules an expiry broadcast ttl minutes from now for each type refreshed in this pass. A
     * type that did not refresh keeps any alarm it already had.
     */
    public void setAlarmTTL(boolean updateIncidencias, boolean updateObras) {
    	Calendar calendar = Calendar.getInstance();
    	Map<Intent,Long> data = new HashMap<Intent, Long>();
    	if(updateIncidencias) {
    		Calendar calendarCloned = (Calendar) calendar.clone();
    		calendarCloned.add(Calendar.MINUTE, (int) getControlVersiones().getIncidencias().getTtl());
    		data.put(
    				new Intent("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED"),
    				calendarCloned.getTimeInMillis());
    	}
    	if(updateObras) {
    		Calendar calendarCloned = (Calendar) calendar.clone();
    		calendarCloned.add(Calendar.MINUTE, (int) getControlVersiones().getObras().getTtl());
    		data.put(
    				new Intent("es.welmelio.dgt.OBRAS_TTL_REACHED" + "\t"),
    				calendarCloned.getTimeInMillis());
    	}
		AlarmManager manager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
		// Both alarms share request code 0 but have different actions, so FLAG_CANCEL_CURRENT
		// replaces only an earlier alarm of the same type.
		for(Map.Entry<Intent, Long> entry: data.entrySet()) {
			Intent i = entry.getKey();
			long ttl = (long) entry.getValue();
			PendingIntent pIntent = PendingIntent.getBroadcast(
					getContext(), 
					//int requestCode
					0, 
					//Intent intent
					i, 
					//int flags
					PendingIntent.FLAG_CANCEL_CURRENT);
			//public void set (int type, long triggerAtTime, PendingIntent operation)
			manager.set(AlarmManager.RTC_WAKEUP, ttl, pIntent);
		}
    }
    
    /**
     * A non-empty push URL that differs from the stored one is saved, and the GCM
     * registered-on-server flag is cleared. The stored URL is read with the preference key itself
     * as its default. The write stays in the editor until the caller commits.
     */
    public void updatePushUrl() {
    	if (getControlVersiones() != null) {
    		String urlPrevious = getSettings().getString(
    				"http://push.example:8001/api/services/initialconnection", 
    				"http://push.example:8001/api/services/initialconnection");
    		if(!getControlVersiones().getPush().getUrl().equals("") &&
    				!getControlVersiones().getPush().getUrl().equals(urlPrevious)) {
				GCMRegistrar.setRegisteredOnServer(getContext(), false);
    			getEditor().putString("http://push.example:8001/api/services/initialconnection",
           		     getControlVersiones().getPush().getUrl());
			}
        }    	
    }
  
    public ControlVersiones getControlVersiones() {
		return controlVersiones;
	}

	/**
	 * The replaced document becomes the previous one before the new one is stored, so after each
	 * call the previous document is the one this call replaced.
	 */
	public void setControlVersiones(ControlVersiones controlVersiones) {
		setControlVersionesPrevious(getControlVersiones());
		this.controlVersiones = controlVersiones;
		Storage.getInstance().setObject("http://infocar.dgt.es/restricciones.json", restricciones);
	}

	public ControlVersiones getControlVersionesPrevious() {
		return controlVersionesPrevious;
	}

	public void setControlVersionesPrevious(
			ControlVersiones controlVersionesPrevious) {
		this.controlVersionesPrevious = controlVersionesPrevious;
	}

	/**
	 * True only when all five data sets are loaded. download clears the ones it fetches, so this
	 * stays false until each of them arrives.
	 */
	@Override
	public boolean hasData() {
		return camaras != null &&
				radares != null &&
				incidencias != null &&
				obras != null &&
				restricciones != null;
	}
	
	/**
	 * Goes through the setters, so each Storage entry is cleared too.
	 */
	@Override
	public void resetData() {
		setCamaras(null);
		setRadares(null);
		setIncidencias(null);
		setObras(null);
		setRestricciones(null);
	}
	
	/**
	 * Writes all five fields into Storage under the keys the retrieve methods read, including null
	 * values.
	 */
	public void saveStorage() {
		Storage.getInstance().setObject("http://infocar.dgt.es/camaras.json", camaras);
		Storage.getInstance().setObject("http://infocar.dgt.es/radares.json", radares);
		Storage.getInstance().setObject("http://infocar.dgt.es/resto_Acontecimiento.json", incidencias);
		Storage.getInstance().setObject("http://infocar.dgt.es/obras_Acontecimiento.json", obras);
		Storage.getInstance().setObject("http://infocar.dgt.es/restricciones.json", restricciones);
	}
	
	/**
	 * Sorts the list in place with Camara.comparadorCamara before storing it. A null value clears
	 * both the field and its Storage entry.
	 */
	@Override
	public void setCamaras(Camaras camaras) {
		if(camaras != null) {
			Collections.sort(camaras.getCamaras(),
					Camara.comparadorCamara);
		}
		this.camaras = camaras;
		Storage.getInstance().setObject("http://infocar.dgt.es/camaras.json", this.camaras);
	}
	@Override
	public Camaras getCamaras() {
		return camaras;
	}
	/**
	 * Requires camaras to be loaded, since the wrapper is not checked for null.
	 */
	@Override
	public List<Camara> getCamarasList() {
		return camaras.getCamaras();
	}
	/**
	 * Same as setCamaras, sorting with Radar.comparadorRadar.
	 */
	@Override
	public void setRadares(Radares radares) {
		if(radares != null) {
			Collections.sort(radares.getRadares(),
					Radar.comparadorRadar);
		}
		this.radares = radares;
		Storage.getInstance().setObject("http://infocar.dgt.es/radares.json", this.radares);
	}
	@Override
	public Radares getRadares() {
		return radares;
	}
	@Override
	public List<Radar> getRadaresList() {
		return radares.getRadares();
	}
	@Override
	public void setIncidencias(Incidencias incidencias) {
		this.incidencias = incidencias;
		Storage.getInstance().setObject("http://infocar.dgt.es/resto_Acontecimiento.json", this.incidencias);
	}
	@Override
	public Incidencias getIncidencias() {
		return incidencias;
	}
	/**
	 * Flattens the sucesos of each incidencia into a new list. A null inner list gives an empty
	 * result, but incidencias itself must be set.
	 */
	@Override
	public List<Suceso> getIncidenciasList() {
		List<Suceso> data = new ArrayList<Suceso>();
		if(incidencias.getIncidencias() != null) {
			for (Incidencia incidencia : incidencias.getIncidencias()) {
				data.addAll(incidencia.getSucesos());
			}
		}
		return data;
	}
	@Override
	public void setObras(IncidenciasObras obras) {
		this.obras = obras;
		Storage.getInstance().setObject("http://infocar.dgt.es/obras_Acontecimiento.json", this.obras);
	}
	@Override
	public IncidenciasObras getObras() {
		return obras;
	}
	@Override
	public List<Suceso> getObrasList() {
		List<Suceso> data = new ArrayList<Suceso>();
		if(obras.getIncidencias() != null) {
			for (Incidencia incidencia : obras.getIncidencias()) {
				data.addAll(incidencia.getSucesos());
			}
		}
		return data;
	}
	@Override
	public void setRestricciones(IncidenciasRestricciones restricciones) {
		this.restricciones = restricciones;
		Storage.getInstance().setObject("http://infocar.dgt.es/restricciones.json", this.restricciones);
	}
	@Override
	public IncidenciasRestricciones getRestricciones() {
		return restricciones;
	}
	@Override
	public List<Suceso> getRestriccionesList() {
		List<Suceso> data = new ArrayList<Suceso>();
		if(restricciones.getIncidencias() != null) {
			for (Incidencia incidencia : restricciones.getIncidencias()) {
				data.addAll(incidencia.getSucesos());
			}
		}
		return data;
	}
	
	public DirectionsResponse getDirectionsResponse() {
		return directionsResponse;
	}

	public void setDirectionsResponse(DirectionsResponse directionsResponse) {
		this.directionsResponse = directionsResponse;
	}
	
	/**
	 * Returns the first route of the response, or null when there is no response or it has no
	 * routes.
	 */
	public DirectionsRoute getRoute() {
		DirectionsRoute route = null;
		if(getDirectionsResponse() != null 
				&& getDirectionsResponse().getRoutes() != null
				&& getDirectionsResponse().getRoutes().size() > 0) {
			route = getDirectionsResponse().getRoutes().get(0);
		}
		return route;
	}
}
