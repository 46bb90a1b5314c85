/*
 * Acts as the application-wide controller that downloads, stores and reloads the ControlVersiones,
 * Camaras, Radares, Incidencias, IncidenciasObras and IncidenciasRestricciones data, and reports
 * progress through broadcasts that need a permission to receive. Network results arrive in
 * onConnectionComplete or onConnectionError. These hand each data set to a background method named
 * by a string. Its outcome comes back to onBackgroundComplete or onBackgroundError, keyed by that
 * same name, which updates a preference flag for the data set, sets the in-memory model and then
 * broadcasts. When a download fails, the data set falls back to its stored copy through the
 * matching retrieve method. The class also holds shared UI state (filters, modes, selected date),
 * manages the proximity-alert receiver and its pending intents, registers for GCM push, and
 * records TTL-expiry notices that arrive by broadcast.
 */
package es.welmelio.dgt.controller;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gcm.GCMRegistrar;

import es.welmelio.dgt.R;
import es.welmelio.dgt.connection.ConnectionHandler;
import es.welmelio.dgt.connection.PushServerConnection;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.ControlVersiones;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasObras;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.receiver.AlertaIncidenciaProximityAlertReceiver;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.exception.ConnectionException;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

public class DGTApplicationController  extends DataController 
	implements 	ConnectionHandler.ConnectionListener, ControllerInterfaces.ISharedData, INearAlertProximityController, ControllerInterfaces.OnActivityResultVisible, 
				ControllerInterfaces.OnHelpMode, ControllerInterfaces.PushNotificationListener, ControllerInterfaces.DataExpiredManager{
	
	//MODOS APLICACION
	private boolean modeRestriccion = false;
	
	/**
	 * Starts as an empty list, so getRestriccionesFiltradas returns a non-null list until a caller
	 * stores null through the setter.
	 */
	private List<Suceso> restriccionesFiltered = new ArrayList<Suceso>();
	/**
	 * Null until setSelectedDate is called, so callers of getSelectedDate must handle null.
	 */
	private Calendar selectedDate = null;
	
	//FILTROS
	private List<Constants.DataType> filtrosIncidenciasActivos = null;
	
	//APP VISIBLE
	private boolean appVisible = false;
		
	//ALERTAS
	private boolean alertMode = false;
	/**
	 * Tracks whether alertsReceiver is currently registered; unRegisterAlertsReceiver relies on it
	 * to avoid unregistering a receiver that is not registered.
	 */
	private boolean alertsActive = false;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean alertsUpdating = false;
		
	//AYUDA
	private boolean helpMode = false;
	
	//ACTIVITY RESULT
	private boolean activityResultVisible = false;
	
	//DATOS EXPIRADOS
	private boolean obrasExpired = false;
	/**
	 * dataExpiredBroadcastReceiver sets these to true, and only the setters set them back to
	 * false.
	 */
	private boolean incidenciasExpired = false;
	
	/**
	 * Turns each TTL notice into an expired flag and then re-announces it under an _ACTIVITY
	 * action, so listeners can read the flag when they handle that action.
	 */
	private BroadcastReceiver dataExpiredBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This string must stay identical, trailing tab included, to the action added in
			// registerDataExpiredReceiver, or this branch never matches.
			if(intent.getAction().equals("es.welmelio.dgt.OBRAS_TTL_REACHED\t")) {
				setObrasExpired(true);
				// The flag is set before the rebroadcast. This rebroadcast is sent without a
				// permission, unlike the data broadcasts below.
				Intent iA = new Intent("es.welmelio.dgt.OBRAS_TTL_REACHED_ACTIVITY");
				getContext().sendBroadcast(iA);
			}
			else if (intent.getAction().equals("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED")) {
				// Same pattern as the other branch, for the incidencias TTL action.
				setIncidenciasExpired(true);
				Intent iA = new Intent("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED_ACTIVITY");
				getContext().sendBroadcast(iA);
			}
		}
	};
	
	//LOCATIONES Y ALERTAS
	private List<Intent> alertProximityIntents;
	/**
	 * Created here, but registered only by registerAlertsReceiver. The setters let callers replace
	 * the receiver and the filter before it is registered.
	 */
	private AlertaIncidenciaProximityAlertReceiver alertsReceiver = new AlertaIncidenciaProximityAlertReceiver();
	private IntentFilter alertsIntentFilter = new IntentFilter();
		
	
	/**
	 * The TTL receiver is registered during construction, so expiry notices are tracked from the
	 * moment the controller exists.
	 */
	public DGTApplicationController(Context context) {
		super(context);
		//registrando el broadcast receiver
		registerDataExpiredReceiver();
	}

	private void registerDataExpiredReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("es.welmelio.dgt.OBRAS_TTL_REACHED\t");
		filter.addAction("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED");
		// Because of the permission argument, only senders that hold that permission can reach
		// this receiver. The null scheduler runs onReceive on the main thread.
		getContext().registerReceiver(dataExpiredBroadcastReceiver, filter, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);
	}
	
	//CONNECTION LISTENER
	@Override
	public void onConnectionStart() {}

	@Override
	public void onConnectionHeader(Header[] headers) {}

	@Override
	public void onConnectionComplete(Object dataConnection) {
		// Dispatches on the runtime type of the parsed response. Each string is the name of a
		// background method, looked up with the given parameter types, and must match a name
		// checked in onBackgroundComplete and onBackgroundError.
		if(dataConnection instanceof ControlVersiones) {
			// Kept in memory first, then saved in the background;
			// onBackgroundCompleteControlVersionesSave continues the flow once that save returns.
			setControlVersiones((ControlVersiones)dataConnection);
			runInBackgroundSequential(this, "saveControlVersiones", this, new Object[] {controlVersiones}, new Class[] {ControlVersiones.class});
		}
		else if(dataConnection instanceof IncidenciasRestricciones) {
			// If IncidenciasRestricciones or IncidenciasObras extend Incidencias, testing them
			// before Incidencias keeps them out of the Incidencias branch.
			runInBackgroundSequential(this, "saveRestricciones", this, new Object[] {dataConnection}, new Class[] {IncidenciasRestricciones.class});
		}
		else if(dataConnection instanceof IncidenciasObras) {
			runInBackgroundSequential(this, "saveObras", this, new Object[] {dataConnection}, new Class[] {IncidenciasObras.class});
		}
		else if(dataConnection instanceof Incidencias) {
			runInBackgroundSequential(this, "saveIncidencias", this, new Object[] {dataConnection}, new Class[] {Incidencias.class});
		}
		else if(dataConnection instanceof Camaras) {
			runInBackgroundSequential(this, "saveCamaras", this, new Object[] {dataConnection}, new Class[] {Camaras.class});
		}
		else if(dataConnection instanceof Radares) {
			runInBackgroundSequential(this, "saveRadares", this, new Object[] {dataConnection}, new Class[] {Radares.class});
		}
		//CUALQUIER OTRA RESPUESTA: REGISTRO DEL TOKEN GCM EN EL SERVIDOR
		else {
			// Any other response type is taken as the push server's reply to registerGCM. Marking
			// the token as registered on the server stops registerGCM from posting it again.
			GCMRegistrar.setRegisteredOnServer(getContext(), true);
		}
	}

	@Override
	public void onConnectionResponse(HttpResponse response) {}

	@Override
	public void onConnectionError(ConnectionException e) {
		// getTree() tells which data set the failed request was for. A null tree skips straight to
		// the push-URL check below.
		if(e.getTree() != null) {
			if(e.getTree() instanceof ControlVersiones) {
				Analytics.getInstance().onEvent("SERVER_ERROR_DESCARGA_CONTROL_VERSIONES");
				// A failed versions download restarts the whole download set instead of using
				// stored data.
				download(createDownloadAll(this));
			}
			else if(e.getTree() instanceof IncidenciasRestricciones) {
				Analytics.getInstance().onEvent("SERVER_ERROR_DESCARGA_RESTRICCIONES");
				// Clears the same preference flag that a successful saveRestricciones sets and
				// commits it, then loads the stored restrictions so the UI still gets data.
				getEditor().putBoolean("5", false);
				getEditor().commit();
				runInBackgroundSequential(this, "retrieveRestricciones", this, new Object[] {}, new Class[] {});
			}
			else if(e.getTree() instanceof IncidenciasObras) {
				Analytics.getInstance().onEvent("SERVER_ERROR_DESCARGA_OBRAS");
				// Same fallback as above, for obras and its flag "4".
				getEditor().putBoolean("4", false);
				getEditor().commit();
				runInBackgroundSequential(this, "retrieveObras", this, new Object[] {}, new Class[] {});
			}
			else if(e.getTree() instanceof Incidencias) {
				Analytics.getInstance().onEvent("SERVER_ERROR_DESCARGA_INCIDENCIAS");
				// Same fallback, for incidencias and its flag "3".
				getEditor().putBoolean("3", false);
				getEditor().commit();
				runInBackgroundSequential(this, "retrieveIncidencias", this, new Object[] {}, new Class[] {});
			}
			else if(e.getTree() instanceof Camaras) {
				Analytics.getInstance().onEvent("SERVER_ERROR_DESCARGA_CAMARAS");
				// Same fallback, for camaras and its flag "2".
				getEditor().putBoolean("2", false);
				getEditor().commit();
				runInBackgroundSequential(this, "retrieveCamaras", this, new Object[] {}, new Class[] {});
			}
			else if(e.getTree() instanceof Radares) {
				Analytics.getInstance().onEvent("SERVER_ERROR_DESCARGA_RADARES");
				// Same fallback, for radares and its flag "1".
				getEditor().putBoolean("1", false);
				getEditor().commit();
				runInBackgroundSequential(this, "retrieveRadares", this, new Object[] {}, new Class[] {});
			}
		}
		// Checked on every error, even when a tree matched above. A failed push registration
		// request undoes the GCM registration.
		if(e.getUrl().equals("http://push.example:8001/api/services/initialconnection")) {
			GCMRegistrar.unregister(getContext());
		}
	}

	//BACKGROUND LISTENER
	@Override
	public void onBackgroundComplete(BackgroundResponse backgroundResponse) {
		// Routes on the name of the background method that finished. A result with a null name is
		// ignored.
		if(backgroundResponse.getMethodName() != null){
			String methodName = backgroundResponse.getMethodName();
			
			//INICIANDO LA CONEXION
			if(methodName.equals("saveControlVersiones")) {
				onBackgroundCompleteControlVersionesSave(this);
			}
			//GUARDANDO DATOS POSTERIORMENTE
			else if (methodName.equals("saveCamaras")) {
				// The flag is committed before the data is published. commit writes synchronously,
				// so the stored state already reads as saved when listeners get the broadcast.
				getEditor().putBoolean("2", true);
				getEditor().commit();
				setCamaras((Camaras)backgroundResponse.getData());
				// The double-brace map is an anonymous HashMap subclass. Its single entry is a
				// string resource id, not text.
				sendBroadcast("es.welmelio.dgt.CAMARAS_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_camaras_complete);
				}});
				// Called after every save, so whichever data set finishes last while hasData()
				// holds triggers the all-loaded broadcast.
				sendDataAll(false);
			} 
			else if (methodName.equals("saveIncidencias")) {
				getEditor().putBoolean("3", true);
				getEditor().commit();
				setIncidencias((Incidencias)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_incidencias_complete);
				}});
				sendDataAll(false);
			} 
			else if (methodName.equals("saveObras")) {
				getEditor().putBoolean("4", true);
				getEditor().commit();
				setObras((IncidenciasObras)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.OBRAS_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_obras_complete);
				}});
				sendDataAll(false);
			} 
			else if (methodName.equals("saveRadares")) {
				getEditor().putBoolean("1", true);
				getEditor().commit();
				setRadares((Radares)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.RADARES_DESCARGADOS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_radares_complete);
				}});
				sendDataAll(false);
			} 
			else if (methodName.equals("saveRestricciones")) {
				// Marks restrictions as stored with flag "5", the same flag onConnectionError and
				// onBackgroundError clear.
				getEditor().putBoolean("5", true);
				getEditor().commit();
				setRestricciones((IncidenciasRestricciones)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_restricciones_complete);
				}});
				sendDataAll(false);
			}
			//RETRIEVES
			else if (methodName.equals("retrieveControlVersiones")) {
				//set de los datos anteriores
				setControlVersionesPrevious((ControlVersiones)backgroundResponse.getData());
				// With the previous versions restored, existing data is reused when hasData()
				// holds. Otherwise every data set is reloaded from storage.
				if(hasData()) {
					saveStorage();
					sendBroadcast("es.welmelio.dgt.ALL_ALLREADY_EXIST", new HashMap<String, Integer>() {{
						put("extra_connection_message",  R.string.connection_message_elementos_ready);
					}});
				}
				else {
					//SI FALTA ALGUNO DE LOS DATOS SE RECUPERAN TODOS
					retrieveAll(this);
				}
			} 
			else if (methodName.equals("retrieveCamaras")) {
				// Data read back from storage changes no flag and uses the _ddbb message variant.
				// The broadcast action is the same one a fresh download uses.
				setCamaras((Camaras)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.CAMARAS_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_camaras_complete_ddbb);
				}});
				sendDataAll(false);
			} 
			else if (methodName.equals("retrieveIncidencias")) {
				setIncidencias((Incidencias)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_incidencias_complete_ddbb);
				}});
				sendDataAll(false);
			} 
			else if (methodName.equals("retrieveObras")) {
				setObras((IncidenciasObras)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.OBRAS_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_obras_complete_ddbb);
				}});
				sendDataAll(false);
			} 
			else if (methodName.equals("retrieveRadares")) {
				setRadares((Radares)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.RADARES_DESCARGADOS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_radares_complete_ddbb);
				}});
				sendDataAll(false);
			} 
			else if (methodName.equals("retrieveRestricciones")) {
				setRestricciones((IncidenciasRestricciones)backgroundResponse.getData());
				sendBroadcast("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_restricciones_complete_ddbb);
				}});
				sendDataAll(false);
			}
		}
	}
	
	/**
	 * Sends ALL_DESCARGADOS, with no extras, whenever hasData() is true and alreadyExists is
	 * false. Every call in this class passes false, so the broadcast can repeat on each completion
	 * while hasData() stays true.
	 */
	public void sendDataAll(boolean alreadyExists) {
		//TODOS LOS DATOS
		if(hasData() && !alreadyExists) { 
			sendBroadcast("es.welmelio.dgt.ALL_DESCARGADOS", null);
		}
	}
	
	/**
	 * Copies each map entry into the intent as an int extra. A null map sends only the action.
	 */
	public void sendBroadcast(String type, HashMap<String, Integer> extras) {
		Intent intent = new Intent();
		intent.setAction(type);
		if(extras != null) {
			for(Map.Entry<String, Integer> e : extras.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		// Only receivers that hold this permission get the broadcast.
		getContext().sendBroadcast(intent, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION");
	}
	
	@Override
	public void onBackgroundError(BackgroundException backgroundException) {
		Intent intent = new Intent();
		intent.putExtra("extra_error", true);
		if(backgroundException.getMethodName() != null){
			String methodName = backgroundException.getMethodName();
			// A failed versions save restarts the full download, as a failed versions request does
			// in onConnectionError.
			if(methodName.equals("saveControlVersiones")) {
				//se reinicia todo
				download(createDownloadAll(this));
			}
			else if (methodName.equals("saveCamaras")) {
				// Resets the flag so Camaras no longer reads as stored, then reports the failure.
				// No reload from storage follows.
				getEditor().putBoolean("2", false);
				getEditor().commit();
				sendBroadcast("es.welmelio.dgt.CAMARAS_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_camaras_error);
				}});
			} 
			else if (methodName.equals("saveIncidencias")) {
				getEditor().putBoolean("3", false);
				getEditor().commit();
				sendBroadcast("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_incidencias_error);
				}});
			} 
			else if (methodName.equals("saveObras")) {
				getEditor().putBoolean("4", false);
				getEditor().commit();
				sendBroadcast("es.welmelio.dgt.OBRAS_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_obras_error);
				}});
			} 
			else if (methodName.equals("saveRadares")) {
				getEditor().putBoolean("1", false);
				getEditor().commit();
				sendBroadcast("es.welmelio.dgt.RADARES_DESCARGADOS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_radares_error);
				}});
			} 
			else if (methodName.equals("saveRestricciones")) {
				getEditor().putBoolean("5", false);
				getEditor().commit();
				sendBroadcast("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_restricciones_error);
				}});
			}
			//RETRIEVES
			else if (methodName.equals("retrieveControlVersiones")) {
				//se vuelven a descargar todos los datos
				download(createDownloadAll(this));
			} 
			else if (methodName.equals("retrieveCamaras")) {
				// A failed read from storage only reports the _ddbb error, with no flag change and
				// no retry.
				sendBroadcast("es.welmelio.dgt.CAMARAS_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_camaras_error_ddbb);
				}});
			} 
			else if (methodName.equals("retrieveIncidencias")) {
				sendBroadcast("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_incidencias_error_ddbb);
				}});
			} 
			else if (methodName.equals("retrieveObras")) {
				sendBroadcast("es.welmelio.dgt.OBRAS_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_obras_error_ddbb);
				}});
			} 
			else if (methodName.equals("retrieveRadares")) {
				sendBroadcast("es.welmelio.dgt.RADARES_DESCARGADOS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_radares_error_ddbb);
				}});
			} 
			else if (methodName.equals("retrieveRestricciones")) {
				sendBroadcast("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS_ERROR", new HashMap<String, Integer>() {{
					put("extra_connection_message",  R.string.connection_message_restricciones_error_ddbb);
				}});
			}
		}
		// Logs every background error, including those whose method name is null or matches no
		// branch.
		Functions.log(backgroundException.getException());
	}

	@Override
	public void setModeRestriccion(boolean modeRestriccion) {
		this.modeRestriccion = modeRestriccion;
	}

	@Override
	public boolean isModeRestriccion() {
		return modeRestriccion;
	}
	
	@Override
	public List<Suceso> getRestriccionesFiltradas() {
		return restriccionesFiltered;
	}
	
	@Override
	public void setRestriccionesFiltradas(List<Suceso> filtrados){
		// Keeps the caller's list itself, so changes the caller makes afterwards show up here.
		restriccionesFiltered = filtrados;
	}

	@Override
	public void setSelectedDate(Calendar dateSelected) {
		selectedDate = dateSelected;
	}

	@Override
	public Calendar getSelectedDate() {
		return selectedDate;
	}
	
	@Override
	public List<Constants.DataType> getFiltrosIncidenciasActivos() {
		// Built lazily with five default types on the first call, or again after the list has been
		// set to null.
		if(filtrosIncidenciasActivos == null) {
			// synchronizedList serializes single calls such as add and remove across threads.
			// Iterating still requires the caller to synchronize on the list.
			filtrosIncidenciasActivos = Collections.synchronizedList(new ArrayList<Constants.DataType>());
			filtrosIncidenciasActivos.add(Constants.DataType.RETENCIONES);
			filtrosIncidenciasActivos.add(Constants.DataType.PUERTOS);
			filtrosIncidenciasActivos.add(Constants.DataType.METEO);
			filtrosIncidenciasActivos.add(Constants.DataType.EVENTOS);
			filtrosIncidenciasActivos.add(Constants.DataType.OTROS);
		}
		return filtrosIncidenciasActivos;
	}
	
	@Override
	public void setFiltrosIncidenciasActivos(ArrayList<Constants.DataType> filtros) {
		// Stores the given list as is. Passing null makes the next getFiltrosIncidenciasActivos
		// rebuild the defaults.
		filtrosIncidenciasActivos = filtros;
	}
	
	@Override
	public synchronized void initFiltrosIncidenciasActivos() {
		// Refills the defaults only when the list is empty. For example, after all filters are
		// deselected the size is 0 and RETENCIONES through OTROS are added back; a list with any
		// entry is left untouched.
		if(getFiltrosIncidenciasActivos().size() < 1) {
			getFiltrosIncidenciasActivos().add(Constants.DataType.RETENCIONES);
			getFiltrosIncidenciasActivos().add(Constants.DataType.PUERTOS);
			getFiltrosIncidenciasActivos().add(Constants.DataType.METEO);
			getFiltrosIncidenciasActivos().add(Constants.DataType.EVENTOS);
			getFiltrosIncidenciasActivos().add(Constants.DataType.OTROS);
		}
	}

	/**
	 * Only stored and returned; this class never changes the value itself.
	 */
	public boolean isAppVisible() {
		return appVisible;
	}

	public void setAppVisible(boolean appVisible) {
		this.appVisible = appVisible;
	}

	@Override
	public void setAlertMode(boolean isAlertMode) {
		alertMode = isAlertMode;
	}

	@Override
	public boolean isAlertMode() {
		return alertMode;
	}
	
	public boolean isAlertsActive() {
		return alertsActive;
	}

	public void setAlertsActive(boolean alertsActive) {
		this.alertsActive = alertsActive;
	}
	
	public boolean isAlertsUpdating() {
		return alertsUpdating;
	}

	public void setAlertsUpdating(boolean alertsUpdating) {
		this.alertsUpdating = alertsUpdating;
	}

	public AlertaIncidenciaProximityAlertReceiver getAlertsReceiver() {
		return alertsReceiver;
	}

	public void setAlertsReceiver(
			AlertaIncidenciaProximityAlertReceiver alertsReceiver) {
		this.alertsReceiver = alertsReceiver;
	}

	public IntentFilter getAlertsIntentFilter() {
		return alertsIntentFilter;
	}

	public void setAlertsIntentFilter(IntentFilter alertsIntentFilter) {
		this.alertsIntentFilter = alertsIntentFilter;
	}

	public List<Intent> getAlertProximityIntents() {
		return alertProximityIntents;
	}

	public void setAlertProximityIntents(List<Intent> intentList) {
		this.alertProximityIntents = intentList;
	}
	
	public boolean hasAlertProximityIntents() {
		// Both null and an empty list count as having no intents.
		return getAlertProximityIntents() != null && getAlertProximityIntents().size() > 0;
	}
	
	@Override
	public void registerAlertsReceiver() {
		// Registered without a permission, so any sender whose action is in the filter can reach
		// the receiver. The flag is set only after registration.
		getContext().registerReceiver(getAlertsReceiver(), getAlertsIntentFilter());
		setAlertsActive(true);
	}
	
	@Override
	public void unRegisterAlertsReceiver() {
		// Checked first because Android throws IllegalArgumentException when unregistering a
		// receiver that is not registered.
		if(isAlertsActive())
			getContext().unregisterReceiver(alertsReceiver);
		setAlertsActive(false);
	}

	@Override
	public void removeProximityAlerts() {
		//se desregistra antes de marcar las alertas como inactivas
		unRegisterAlertsReceiver();
		setAlertsActive(false);
		// Turns each stored intent back into its pending intent and removes that alert. The list
		// is then cleared so hasAlertProximityIntents reports false.
		if(hasAlertProximityIntents()) {
			for(Intent intent : alertProximityIntents)
				removeAlertProximity(intent);
		}
		setAlertProximityIntents(null);
	}
	
	public void removeAlertProximity(Intent intent) {
		// getBroadcast returns the existing pending intent when the request code and an equal
		// intent match, and removeProximityAlert needs that to find the alert. With flags 0 it
		// creates a new one if none exists.
		PendingIntent pendingLocation = PendingIntent.getBroadcast(getContext(), 5500, intent, 0);
		getLocationsManager().getLocationManager().removeProximityAlert(pendingLocation);
	}
	
	@Override
	public void setActivityResultVisible(boolean visible) {
		activityResultVisible = visible;
	}

	@Override
	public boolean isActivityResultVisible() {
		return activityResultVisible;
	}

	@Override
	public void setHelpMode(boolean isHelpModeVisible) {
		helpMode = isHelpModeVisible;
	}

	@Override
	public boolean isHelpMode() {
		return helpMode;
	}
	
	@Override
	public void registerGCM()
	{
	   // An empty registration id means the device is not yet registered with GCM. register starts
	   // this asynchronously, and this call sends nothing to the push server.
	   String regid = GCMRegistrar.getRegistrationId(getContext());
	   if (regid.equals("")) GCMRegistrar.register(getContext(), "YOUR_GCM_SENDER_ID");
	   else if(!GCMRegistrar.isRegisteredOnServer(getContext()))
	   {
		  // Reads the URL from settings under a key equal to the URL itself, falling back to that
		  // same value.
		  String urlPushConnection = getSettings().getString("http://push.example:8001/api/services/initialconnection", "http://push.example:8001/api/services/initialconnection");
		  // This controller is the listener. A success lands in the final branch of
		  // onConnectionComplete, and a failure in the URL check of onConnectionError.
		  PushServerConnection push = new PushServerConnection(getContext(), this, urlPushConnection);
		  List<NameValuePair> params = new ArrayList<NameValuePair>();
		  // Sends the device IMEI, the GCM token, the SDK version string and a fixed "so" value as
		  // request parameters.
		  params.add(new BasicNameValuePair("udid", FunctionsDGT.getIMEI(getContext())));
		  params.add(new BasicNameValuePair("token", regid));
		  params.add(new BasicNameValuePair("versionSO", getVersionSDKString()));
		  params.add(new BasicNameValuePair("so", "2"));
		  push.addParams(params);
		  push.request();
	   }
	}
	
	@Override
	public void onDestroyGCM() {
	   // Delegates to GCMRegistrar.onDestroy for this controller's context.
	   GCMRegistrar.onDestroy(getContext());
	}

	@Override
	public boolean getObrasExpired() {
		return obrasExpired;
	}

	@Override
	public void setObrasExpired(boolean obrasExpired) {
		// The receiver above only ever sets this to true; it returns to false only through this
		// setter.
		this.obrasExpired = obrasExpired;
	}

	@Override
	public boolean getIncidenciasExpired() {
		return incidenciasExpired;
	}

	@Override
	public void setIncidenciasExpired(boolean incidenciasExpired) {
		this.incidenciasExpired = incidenciasExpired;	
	}
}
