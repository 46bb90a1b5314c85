/*
 * Gathers the values the app shares: map, timing and alert distances, string keys for extras,
 * storage and preferences, intent action names, service addresses, request codes, JSON file names
 * and date patterns, plus two enums whose toString returns a display name. Every primitive and
 * String field is static final and set from a constant expression, so javac copies its value into
 * each class that reads it. A changed value therefore reaches only the classes compiled again
 * afterwards. Nothing here changes at runtime: the enums' displayName fields are assigned only in
 * their constructors.
 */
package es.welmelio.dgt.util;

public class Constants {
	
	public static final int ZOOM_ON_LOCATION = 11;
	public static final int ZOOM_ON_LOCATION_OFF = 6;
	/**
	 * Both coordinates are whole ints, and a raw 40441721 is far outside the plus or minus 90
	 * range of a latitude in degrees, so any reader has to scale the pair before treating it as
	 * degrees.
	 */
	public static final int MADRID_LATITUDE = 40441721;
	public static final int MADRID_LONGITUDE = -3701225;
	public static final long SPLASH_TIME = 2000;
	public static final long INICIAR_FINALIZAR_MENU_TIME = 4000;
	public static final long VIBRATE_TIME_START = 250;
	public static final long VIBRATE_TIME_WAIT = 250;
	public static final long VIBRATE_TIME_END = 500;
	
	// File name to save objects
	public static final String CACHE_FILE_NAME = "cache_file_name";

	// HashMap keys
	public static final String EXTRA_INCIDENCIAS = "extra_incidencias";
	public static final String EXTRA_MI_RUTA = "extra_mi_ruta";
	public static final String EXTRA_EXCEPTION = "extra_exception";
	
	
	public static final String EXTRA_NEAR_PROXIMITY_ALERT = "extra_near_proximity_alert";
	public static final String EXTRA_FILTROS_INCIDENCIA_ACTIVOS = "extra_filtros_incidencia_activos";
	
	public static final String EXTRA_CONNECTION_MESSAGE = "extra_connection_message";
	
	public static final String EXTRA_INDEX = "extra_index";
	public static final String EXTRA_TYPE_DETALLE_INCIDENCIA = "extra_type_detalle_incidencia";
	public static final String EXTRA_RADAR = "extra_radar";
	public static final String EXTRA_CAMARAS = "extra_camaras";
	public static final String EXTRA_RADAR_DISTANCE = "extra_radar_distance";
	public static final String EXTRA_RADAR_AUDIO = "extra_radar_audio";
	public static final String EXTRA_RUTA = "extra_ruta";
	
	public static final String EXTRA_FILTRO_PROVINCIA_ACTIVO = "extra_filtro_provincia_activo";
	public static final String EXTRA_PROVINCIA = "extra_provincia";
	public static final String EXTRA_ERROR = "extra_error";
	public static final String EXTRA_DESCARGA_DATOS_COMPLETADA = "extra_descarga_datos_completada";
	public static final String EXTRA_FILTRADO_COMPLETADO = "extra_filtrado_completado";
	public static final String EXTRA_COMUNIDAD = "extra_comunidad";
	public static final String EXTRA_CARRETERA = "extra_carretera";
	
	
	/**
	 * Most values mirror their field name in lower case, but STORAGE_FILTROS_INCIDENCIA holds
	 * "storage_filtro_incidencia", so look for stored entries by the value, not by the field name.
	 */
	public static final String STORAGE_INIT_DATA = "storage_init_data";
	public static final String STORAGE_RESTRICCIONES_FILTRADAS = "storage_restricciones_filtradas";
	public static final String STORAGE_RESTRICCIONES_MI_RUTA = "storage_restricciones_mi_ruta";
	public static final String STORAGE_CAMARAS_FILTRADAS = "storage_camaras_filtradas";
	public static final String STORAGE_CAMARAS_MI_RUTA = "storage_camaras_mi_ruta";
	public static final String STORAGE_LISTA_CAMARAS_FILTRADAS = "storage_lista_camaras_filtradas";
	public static final String STORAGE_OBRAS_FILTRADAS = "storage_obras_filtradas";
	public static final String STORAGE_OBRAS_MI_RUTA = "storage_obras_mi_ruta";
	public static final String STORAGE_INCIDENCIAS_FILTRADAS = "storage_incidencias_filtradas";
	public static final String STORAGE_INCIDENCIAS_MI_RUTA = "storage_incidencias_mi_ruta";
	public static final String STORAGE_RADARES_FILTRADOS = "storage_radares_filtrados";
	public static final String STORAGE_RADARES_MI_RUTA = "storage_radares_mi_ruta";
	
	public static final String STORAGE_INDICACIONES_RUTA = "storage_indicaciones_ruta";
	public static final String STORAGE_FILTROS_INCIDENCIA = "storage_filtro_incidencia";
	public static final String STORAGE_PROVINCIAS = "storage_provincias";
	public static final String STORAGE_CARRETERAS_LIST = "storage_carreteras_list";
	public static final String STORAGE_COMUNIDADES_AUTONOMAS = "storage_comunidades_autonomas";
	public static final String STORAGE_TIPOS_INCIDENCIA = "storage_tipos_incidencia";
	public static final String STORAGE_CATEGORIA_INCIDENCIA = "storage_categoria_incidencia";
	public static final String STORAGE_CARACTER_INCIDENCIA = "storage_caracter_incidencia";
	public static final String STORAGE_SINGULARIDAD_INCIDENCIA = "storage_singularidad_incidencia";
	public static final String STORAGE_SUCESOS_INCIDENCIA = "storage_sucesos_incidencia";
	public static final String STORAGE_VIALIDADES_INCIDENCIA = "storage_vialidades_incidencia";
	public static final String STORAGE_SENTIDO_INCIDENCIA = "storage_sentido_incidencia";
	
	
	public static final String FONT_HELP = "fonts/Express.ttf";
	
	/**
	 * Seven addresses below are URL_BASE plus a path, such as URL_BASE + "camaras.json". The
	 * concatenation is still a constant expression, so editing URL_BASE moves URL_INCIDENCIAS,
	 * URL_OBRAS, URL_CAMARAS, URL_RADARES, URL_BASE_IMAGE_INCIDENCIAS, URL_RESTRICCIONES and
	 * URL_CONTROL_VERSIONES together.
	 */
	public static final String URL_BASE = "http://infocar.dgt.es/";
	public static final String URL_INCIDENCIAS = URL_BASE + "resto_Acontecimiento.json";
	public static final String URL_OBRAS = URL_BASE + "obras_Acontecimiento.json";
	public static final String URL_CAMARAS = URL_BASE + "camaras.json";
	public static final String URL_RADARES = URL_BASE + "radares.json";
	/**
	 * Ends with a slash, so appending a bare icon file name yields a path directly under this
	 * folder.
	 */
	public static final String URL_BASE_IMAGE_INCIDENCIAS = URL_BASE + "etraffic/img/iconosIncitar/";
	public static final String URL_BASE_IMAGE_CAMARAS = "";
	
	public static final String URL_RESTRICCIONES = URL_BASE + "restricciones.json";
	public static final String URL_CONTROL_VERSIONES = URL_BASE + "versiones.json";
	
	
	/**
	 * Phone numbers are kept as Strings, so "011" keeps its leading zero, which an int would drop.
	 */
	public static final String TELEFONO_EMERGENCIAS = "112";
	/**
	 * Repeats the host as a literal instead of building on URL_BASE, so a change to URL_BASE does
	 * not carry over to this address.
	 */
	public static final String ACERCA_DE_URL_INFORMACION_TRAFICO = "http://infocar.dgt.es/movil";
	public static final String ACERCA_DE_URL_PAGINA_OFICIAL = "http://www.dgt.es";
	public static final String ACERCA_DE_TELEFONO_INFORMACION_CARRETERAS = "011";
	
	// Preferences
	public static final String PREFERENCES_MAP_TRAFFIC_STATE = "preferences_map_traffic_state";
	public static final String PREFERENCES_MAP_SATELLITE_STATE = "preferences_map_satellite_state";
	public static final String PREFERENCES_FIRST_LAUNCH = "preferences_first_launch";
	public static final String PREFERENCES_SOUND_STATE = "preferences_sound_state";
	public static final String PREFERENCES_VIBRATION_STATE = "preferences_vibration_state";
	public static final String PREFERENCES_NOTIFICATION_STATE = "preferences_notification_state";
	public static final String PREFERENCES_SCREEN_ON_STATE = "preferences_screen_on_state";
	public static final String PREFERENCES_ALERTA_INCIDENCIAS_STATE = "preferences_alerta_incidencias_state";
	
	/**
	 * Version-control keys come in threes, one each for incidencias, obras and type, first for the
	 * TTL values and then, below, for the time-to-update values.
	 */
	public static final String PREFERENCES_CONTROL_VERSIONES_LAST_DATE = "preferences_control_versiones_last_date";
	public static final String PREFERENCES_CONTROL_VERSIONES_TTL_INCIDENCIAS = "preferences_control_versiones_ttl_incidencias";
	public static final String PREFERENCES_CONTROL_VERSIONES_TTL_OBRAS = "preferences_control_versiones_ttl_obras";
	public static final String PREFERENCES_CONTROL_VERSIONES_TTL_TYPE = "preferences_control_versiones_ttl_type";
	
	public static final String PREFERENCES_CONTROL_VERSIONES_TIME_TO_UPDATE_INCIDENCIAS = "preferences_control_versiones_time_to_update_incidencias";
	public static final String PREFERENCES_CONTROL_VERSIONES_TIME_TO_UPDATE_OBRAS = "preferences_control_versiones_time_to_update_obras";
	public static final String PREFERENCES_CONTROL_VERSIONES_TIME_TO_UPDATE_TYPE = "preferences_control_versiones_time_to_update_type";
	
	// cerca ruta
	public static final double RADIO_DISTANCIA_CERCANA_RUTA = 5;
	
	// Request code to get locations from the map screen activity
	public static final int REQUEST_CODE_LISTADO_MAPA = 1000;
	
	// Request code for the detalle activities
	public static final int REQUEST_CODE_DETALLE_ITEM = 1001;
	
	// Request code for the proximity alert
	public static final int REQUEST_CODE_ALERTA_CERCANIA = 5500;
	
	/**
	 * The request codes 1000, 1001, 1002, 1003, 5500 and 5501 are all distinct. A new code must
	 * avoid every one of them so that comparisons against these constants stay unambiguous.
	 */
	public static final int REQUEST_CODE_GPS_STATUS = 5501;
	
	// Request code pick email contact
	public static final int REQUEST_CODE_PICK_CONTACT_EMAIL = 1002;
	
	// Request code pick phone contact
	public static final int REQUEST_CODE_PICK_CONTACT_SMS = 1003;
	
	// Breakline
	public static final String BREAK_LINE = "\n";
	
	// Blank space
	public static final String SPACE = " ";
	
	// Getting ZERO
	public static final int ZERO = 0;
	
	// Data types
	public enum DataType {
		/**
		 * Every displayName here is identical to its constant's name, so toString() and name()
		 * return the same text and DataType.valueOf(x.toString()) gives back x for each value.
		 */
		INCIDENCIAS("INCIDENCIAS"), 
		OBRAS("OBRAS"), 
		RESTRICCIONES ("RESTRICCIONES"), 
		RADARES ("RADARES"), 
		CAMARAS("CAMARAS"), 
		RETENCIONES("RETENCIONES"), 
		EVENTOS("EVENTOS"), 
		PUERTOS("PUERTOS"), 
		METEO ("METEO"), 
		OTROS("OTROS"),
		ALL("ALL"),
		ALL_DATA_CONFIRMED("ALL_DATA_CONFIRMED");
	    
	    /**
	     * Not declared final, but it is written only by the constructor and read through
	     * displayName() and toString().
	     */
	    private String displayName;

	    DataType(String displayName) {
	        this.displayName = displayName;
	    }

	    public String displayName() { return displayName; }

	    /**
	     * Overrides Enum.toString, so string concatenation and String.valueOf print the display
	     * text rather than the constant name.
	     */
	    public String toString() { return displayName; }
	}
	
	// Incidencia
	public enum NivelIncidencia {
		/**
		 * NO_APLICA is the one value whose display text differs from its name ("NO APLICA" has a
		 * space). NivelIncidencia.valueOf(NO_APLICA.toString()) therefore throws
		 * IllegalArgumentException, so parse display text by comparing it with displayName()
		 * instead.
		 */
		NEGRO ("NEGRO"), 
		ROJO ("ROJO"), 
		AMARILLO ("AMARILLO"), 
		VERDE ("VERDE"),		
		NO_APLICA("NO APLICA"),
		OTRO("OTRO");
	    
	    private String displayName;

	    NivelIncidencia(String displayName) {
	        this.displayName = displayName;
	    }

	    public String displayName() { return displayName; }

	    public String toString() { return displayName; }
	}
	
	/**
	 * These match NivelIncidencia.NEGRO and ROJO's display text exactly, so a level string gives
	 * the same equals result against either form.
	 */
	public static final String ALERTA_NIVEL_NEGRO = "NEGRO";
	public static final String ALERTA_NIVEL_ROJO = "ROJO";
	/**
	 * Same distance in two units: 4 km times 1000 gives the 4000 of ALERTA_CERCANIA_4000_METROS.
	 */
	public static final float ALERTA_CERCANIA_4_KM = 4; // Kilometers
	/**
	 * The meter thresholds run 4000, 1000, 500, 200, from farthest to nearest.
	 */
	public static final float ALERTA_CERCANIA_4000_METROS = 4000; // meters
	public static final float ALERTA_CERCANIA_1000_METROS = 1000; // meters
	public static final float ALERTA_CERCANIA_500_METROS = 500; // meters
	public static final float ALERTA_CERCANIA_200_METROS = 200; // meters
	public static final long ALERTA_INCIDENCIA_CERCANA_TIME = 4000;
		
	public static final long ALERTA_CERCANIA_EXPIRATION = -1;
	public static final String ACTION_DGT_ALERTA_INCIDENCIA = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA";
	/**
	 * Eight action strings, four for NEGRA and four for ROJA, each ending in one of the four meter
	 * thresholds above. Every value is unique, so a receiver can tell level and distance apart by
	 * the action alone.
	 */
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_4000 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_4000";
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_1000 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_1000";
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_500 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_500";
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_200 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_200";
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_ROJA_4000 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_4000";
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_ROJA_1000 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_1000";
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_ROJA_500 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_500";
	public static final String ACTION_DGT_ALERTA_INCIDENCIA_ROJA_200 = "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_200";
	
	public static final String ACTION_DGT_TTL_INCIDENCIAS = "es.welmelio.dgt.INCIDENCIAS_TTL_REACHED";
	public static final String ACTION_DGT_TTL_OBRAS = "es.welmelio.dgt.OBRAS_TTL_REACHED\t";
	
	/**
	 * Each _ACTIVITY action is a separate string from its TTL counterpart above, so matching one
	 * never matches the other.
	 */
	public static final String ACTION_DGT_TTL_INCIDENCIAS_ACTIVITY = "es.welmelio.dgt.INCIDENCIAS_TTL_REACHED_ACTIVITY";
	public static final String ACTION_DGT_TTL_OBRAS_ACTIVITY = "es.welmelio.dgt.OBRAS_TTL_REACHED_ACTIVITY";
	
	public static final String ACTION_DGT_UPDATE_AUTOMATICALLY = "es.welmelio.dgt.UPDATE_AUTOMATICALLY";
	
	public static final String ACTION_DGT_ALL_DESCARGADOS = "es.welmelio.dgt.ALL_DESCARGADOS";
	public static final String ACTION_DGT_ALL_DESCARGADOS_ERROR = "es.welmelio.dgt.ALL_DESCARGADOS_ERROR";
	
	// mensajes, códigos y datos de la notificación
	public static final String NOTIFICATION_TITLE = "title";
	public static final String NOTIFICATION_MESSAGE = "message";
	public static final String NOTIFICATION_URL = "url";
	public static final String HYPHEN = "-";
	public static final String SLASH = "/";
	public static final String COMMA = ",";
	public static final String LOWER_DASH = "_";
	
	// Tiempo para guardar las órdenes automáticas de descarga en minutos
	public final static long MINUTES_CONTROL_VERSIONES_LIMIT = 5;
	/**
	 * Unlike the minutes limit above, this is an int with no stated unit. Converted to
	 * milliseconds, that 5-minute limit is 5 × 60 000 = 300 000.
	 */
	public final static int CONTROL_VERSIONES_MIN_TIME = 10;
	
	// Datos recibidos
	public static final String ACTION_DGT_INCIDENCIAS_DESCARGADAS = "es.welmelio.dgt.INCIDENCIAS_DESCARGADAS";
	/**
	 * Each download action has an _ERROR twin, giving ten strings for five data types. The radar
	 * pair ends in DESCARGADOS rather than DESCARGADAS, so use the constants instead of retyping
	 * the values.
	 */
	public static final String ACTION_DGT_INCIDENCIAS_DESCARGADAS_ERROR = "es.welmelio.dgt.INCIDENCIAS_DESCARGADAS_ERROR";
	public static final String ACTION_DGT_OBRAS_DESCARGADAS = "es.welmelio.dgt.OBRAS_DESCARGADAS";
	public static final String ACTION_DGT_OBRAS_DESCARGADAS_ERROR = "es.welmelio.dgt.OBRAS_DESCARGADAS_ERROR";
	public static final String ACTION_DGT_RESTRICCIONES_DESCARGADAS = "es.welmelio.dgt.RESTRICCIONES_DESCARGADAS";
	public static final String ACTION_DGT_RESTRICCIONES_DESCARGADAS_ERROR = "es.welmelio.dgt.RESTRICCIONES_DESCARGADAS_ERROR";
	public static final String ACTION_DGT_RADARES_DESCARGADOS = "es.welmelio.dgt.RADARES_DESCARGADOS";
	public static final String ACTION_DGT_RADARES_DESCARGADOS_ERROR = "es.welmelio.dgt.RADARES_DESCARGADOS_ERROR";	
	public static final String ACTION_DGT_CAMARAS_DESCARGADAS = "es.welmelio.dgt.CAMARAS_DESCARGADAS";
	public static final String ACTION_DGT_CAMARAS_DESCARGADAS_ERROR = "es.welmelio.dgt.CAMARAS_DESCARGADAS_ERROR";
	
	// Datos filtrados
	public static final String ACTION_DGT_DATOS_FILTRADOS = "es.welmelio.dgt.DATOS_FILTRADOS";
	public static final String ACTION_DGT_DATOS_FILTRADOS_ERROR = "es.welmelio.dgt.DATOS_FILTRADOS_ERROR";
	
	// Alerta radar proximo
	public static final String ACTION_DGT_RADAR_PROXIMO = "es.welmelio.dgt.RADAR_PROXIMO";
	
	// Control versiones
	public static final String ACTION_DGT_CONTROL_VERSIONES = "es.welmelio.dgt.CONTROL_VERSIONES";

	// ALL Allready Exist
	public static final String ACTION_DGT_ALL_ALLREADY_EXIST = "es.welmelio.dgt.ALL_ALLREADY_EXIST";
	
	// PUSH notification actions
	public static final String ACTION_DGT_PUSH_SERVER_NOTIFICATION = "es.welmelio.dgt.ACTION_DGT_PUSH_SERVER_NOTIFICATION";
	
	// Puertos Singularidad índices en el JSON, hard-coded ok
	public static final String PUERTOS_SINGULARIDAD = "P3.42";
	/**
	 * Per the comment above, these codes are matched against JSON text. String.equals is
	 * case-sensitive, so "sfl" would not match PUERTOS_SUBTIPO_1.
	 */
	public static final String PUERTOS_SUBTIPO_1 = "SFL";
	public static final String PUERTOS_SUBTIPO_2 = "RIC";
	public static final String RESTRICCIONES = "REG";
	public static final String SINGULARIDAD_DESCONOCIDA_COD = "\u00d10.0";
	public static final String SINGULARIDAD_NINGUNA_COD = "\u00d10.1";
	
	// Sentidos
	public static final String SENTIDO_NO_APLICA = "NO APLICA";
	/**
	 * SENTIDO_NO_APLICA above has the same text as NivelIncidencia.NO_APLICA.toString(), so equals
	 * between the two returns true.
	 */
	public static final String SENTIDO_DESCONOCIDO = "DESCONOCIDO";
	
	public static final String GOOGLE_RUTAS_SIGNATURE = "";
	public static final String GOOGLE_RUTAS_CLIENT = "";
	
	// View pager
	public static final int VIEWPAGER_OFFSCREEN_PAGE_LIMIT = 2;
	
	// Image camara & incidencia
	public static final int IMAGE_INCIDENCIA_SIZE = 60;
	public static final int IMAGE_CAMARA_SIZE = 80;
	public static final int IMAGE_CAMARA_DETAIL_SIZE = 300;
	public static final String IMAGE_DIRECTORY = "/dgt";
	
	public static final String PARAM_PUSH_SERVER_VERSION_SO = "versionSO";
	public static final String PARAM_PUSH_SERVER_TOKEN = "token";
	public static final String PARAM_PUSH_SERVER_SO = "so";
	public static final String PARAM_PUSH_SERVER_UDID = "udid";
	
	/**
	 * The platform values are Strings, not ints, so compare them with equals, not ==.
	 */
	public static final String PARAM_PUSH_SERVER_VALUE_IOS = "1";
	public static final String PARAM_PUSH_SERVER_VALUE_ANDROID = "2";
	
	public static final String URL_PUSH_SERVER = "http://push.example:8001/api/services/initialconnection";
	
	/**
	 * Each of these names starts with an underscore and ends in .json; only
	 * JSON_FILTROS_INCIDENCIA further down has no leading underscore.
	 */
	public static final String JSON_CCAA_FILE_NAME = "_ccaa.json";
	public static final String JSON_PROVINCIAS_FILE_NAME = "_provincias.json";
	
	/**
	 * All seven dictionary names below share the "_dd_" prefix after the underscore.
	 */
	public static final String JSON_TIPOS_FILE_NAME = "_dd_tipos.json";
	public static final String JSON_CATEGORIA_FILE_NAME = "_dd_categorias.json";
	public static final String JSON_CARACTER_FILE_NAME = "_dd_caracter.json";
	public static final String JSON_SINGULARIDAD_FILE_NAME = "_dd_singularidad.json";
	public static final String JSON_SUCESOS_FILE_NAME = "_dd_sucesos.json";
	public static final String JSON_VIALIDADES_FILE_NAME = "_dd_vialidades.json";
	public static final String JSON_SENTIDO_FILE_NAME = "_dd_sentidos.json";
	
	public static final String JSON_FILTROS_INCIDENCIA = "filtro_incidencias.json";
	
	public static final String PUSH_SERVER_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	// Restricciones fechas
	public static final String DATE_FORMAT_RESTRICCIONES_MONTH_YEAR = "MMMM yyyy";
	/**
	 * SimpleDateFormat pattern: EE is the short weekday, the quoted ',' is a literal comma, and
	 * MMMM is the full month name. Weekday and month text follow the formatter's locale.
	 */
	public static final String DATE_FORMAT_RESTRICCIONES_FULL_DATE = "EE',' dd MMMM yyyy";
	/**
	 * Day, month and four-digit year separated by hyphens; it matches the date part of
	 * DATE_FORMAT_ORIGEN.
	 */
	public static final String DATE_FORMAT = "dd-MM-yyyy";
	/**
	 * DateComparator builds a new SimpleDateFormat from this pattern on each compare. It sorts
	 * parsed dates newest first and puts any value that fails to parse after valid ones. HH is the
	 * 0 to 23 hour. SimpleDateFormat is lenient by default, so out-of-range fields roll over
	 * instead of failing.
	 */
	public static final String DATE_FORMAT_ORIGEN = "dd-MM-yyyy HH:mm:ss";
}
