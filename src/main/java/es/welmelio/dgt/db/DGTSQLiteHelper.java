/*
 * Defines the SQLite schema of one database file, dgt.db, and rebuilds it from scratch whenever
 * its version number changes. Fourteen tables are declared as name constants with matching CREATE
 * statements: version-control rows, radars, cameras, three incident families (each a main, a
 * points and an areas table) and two route tables. SQLiteOpenHelper calls onCreate on a new file
 * and onUpgrade when the stored version is lower than DATABASE_VERSION. onUpgrade drops every
 * table and then calls onCreate, so any upgrade discards all stored rows. DAOs in this package,
 * such as RadaresDao, build their SQL from the public table-name constants.
 */
package es.welmelio.dgt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DGTSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * These names are used both by the CREATE and DROP statements here and by queries built
	 * elsewhere from them; an existing install only sees a renamed table after a version bump runs
	 * onUpgrade.
	 */
	public static final String TABLE_CONTROL_VERSIONES = "ControlVersiones";
	public static final String TABLE_RADARES = "Radares";
	public static final String TABLE_CAMARAS = "Camaras";
	public static final String TABLE_SUCESOS = "Sucesos";
	public static final String TABLE_SUCESOS_PUNTOS = "SucesosPuntos";
	public static final String TABLE_SUCESOS_AREAS = "SucesosAreas";
	public static final String TABLE_SUCESOS_OBRAS = "SucesosObras";
	public static final String TABLE_SUCESOS_OBRAS_PUNTOS = "SucesosObrasPuntos";
	public static final String TABLE_SUCESOS_OBRAS_AREAS = "SucesosObrasAreas";
	public static final String TABLE_SUCESOS_RESTRICCIONES = "SucesosRestricciones";
	public static final String TABLE_SUCESOS_RESTRICCIONES_PUNTOS = "SucesosRestriccionesPuntos";
	public static final String TABLE_SUCESOS_RESTRICCIONES_AREAS = "SucesosRestriccionesAreas";
	public static final String TABLE_RUTAS = "Rutas";
	public static final String TABLE_RUTAS_GRABADAS = "RutasGrabadas";

	// Database creation sql statement
	private static final String CREATE_TABLE_CONTROL_VERSIONES = "create table "
			+ TABLE_CONTROL_VERSIONES
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id text, "
			+ "date text, "
			+ "tipo text, "
			+ "url text, "
			+ "time_to_update integer, "
			+ "ttl integer"
			+ ");";

	/**
	 * Each table's _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses an _id, even
	 * after all rows are deleted. Radares declares latitud and longitud as text while Camaras
	 * declares them real; text affinity stores a bound double as text, and readers convert it back
	 * with getDouble.
	 */
	private static final String CREATE_TABLE_RADARES = "create table "
			+ TABLE_RADARES
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id text, "
			+ "carretera text, "
			+ "sentido text, "
			+ "latitud text, "
			+ "longitud text,"
			+ "provincia text,"
			+ "pk text, "
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	private static final String CREATE_TABLE_CAMARAS = "create table "
			+ TABLE_CAMARAS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id text, "
			+ "carretera text, "
			+ "sentido text, "
			+ "provincia text, "
			+ "latitud real, "
			+ "longitud real,"
			+ "imagen text, "
			+ "fecha text,"
			+ "pk text, "
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	/**
	 * The Sucesos, SucesosObras and SucesosRestricciones main tables share one column list,
	 * identical down to order; the same holds for the three Puntos tables and for the three Areas
	 * tables.
	 */
	private static final String CREATE_TABLE_SUCESOS = "create table "
			+ TABLE_SUCESOS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text,"
			+ "caracter text, "
			+ "categoria text, "
			+ "causas text, "
			+ "fechahora_fin text, "
			+ "icono text, "
			+ "id text, "
			+ "fechahora_ini text, "
			+ "nombre_localizacion text,"
			+ "nivel text, "
			+ "singularidad text , "
			+ "subtipo text, "
			+ "_tipo text, "
			+ "version text, "
			+ "vialidades text, "
			+ "numero_puntos integer "
			+ ");";

	/**
	 * Points and areas refer to their incident through the plain text columns id_incidencia and
	 * id_suceso with no foreign key, so SQLite neither checks that the parent exists nor removes
	 * these rows with it.
	 */
	private static final String CREATE_TABLE_SUCESOS_PUNTOS = "create table "
			+ TABLE_SUCESOS_PUNTOS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text , "
			+ "id_suceso text , "
			+ "carretera text, "
			+ "hacia text, "
			+ "municipio text, "
			+ "pk text, "
			+ "poblacion text, "
			+ "precision text, "
			+ "provincia text, "
			+ "sentido text, "
			+ "longitud text , "
			+ "latitud text ,"
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	private static final String CREATE_TABLE_SUCESOS_AREAS = "create table "
			+ TABLE_SUCESOS_AREAS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text , "
			+ "id_suceso text , "
			+ "comunidad_autonoma text, "
			+ "municipio text, "
			+ "pais text, "
			+ "poblacion text, "
			+ "provincia text, "
			+ "longitud text , "
			+ "latitud text ,"
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	private static final String CREATE_TABLE_SUCESOS_OBRAS = "create table "
			+ TABLE_SUCESOS_OBRAS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text,"
			+ "caracter text, "
			+ "categoria text, "
			+ "causas text, "
			+ "fechahora_fin text, "
			+ "icono text, "
			+ "id text, "
			+ "fechahora_ini text, "
			+ "nombre_localizacion text,"
			+ "nivel text, "
			+ "singularidad text , "
			+ "subtipo text, "
			+ "_tipo text, "
			+ "version text, "
			+ "vialidades text, "
			+ "numero_puntos integer "
			+ ");";

	private static final String CREATE_TABLE_SUCESOS_OBRAS_PUNTOS = "create table "
			+ TABLE_SUCESOS_OBRAS_PUNTOS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text , "
			+ "id_suceso text , "
			+ "carretera text, "
			+ "hacia text, "
			+ "municipio text, "
			+ "pk text, "
			+ "poblacion text, "
			+ "precision text, "
			+ "provincia text, "
			+ "sentido text, "
			+ "longitud text , "
			+ "latitud text ,"
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	private static final String CREATE_TABLE_SUCESOS_OBRAS_AREAS = "create table "
			+ TABLE_SUCESOS_OBRAS_AREAS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text , "
			+ "id_suceso text , "
			+ "comunidad_autonoma text, "
			+ "municipio text, "
			+ "pais text, "
			+ "poblacion text, "
			+ "provincia text, "
			+ "longitud text , "
			+ "latitud text ,"
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	private static final String CREATE_TABLE_SUCESOS_RESTRICCIONES = "create table "
			+ TABLE_SUCESOS_RESTRICCIONES
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text,"
			+ "caracter text, "
			+ "categoria text, "
			+ "causas text, "
			+ "fechahora_fin text, "
			+ "icono text, "
			+ "id text, "
			+ "fechahora_ini text, "
			+ "nombre_localizacion text,"
			+ "nivel text, "
			+ "singularidad text , "
			+ "subtipo text, "
			+ "_tipo text, "
			+ "version text, "
			+ "vialidades text, "
			+ "numero_puntos integer "
			+ ");";

	private static final String CREATE_TABLE_SUCESOS_RESTRICCIONES_PUNTOS = "create table "
			+ TABLE_SUCESOS_RESTRICCIONES_PUNTOS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text , "
			+ "id_suceso text , "
			+ "carretera text, "
			+ "hacia text, "
			+ "municipio text, "
			+ "pk text, "
			+ "poblacion text, "
			+ "precision text, "
			+ "provincia text, "
			+ "sentido text, "
			+ "longitud text , "
			+ "latitud text ,"
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	private static final String CREATE_TABLE_SUCESOS_RESTRICCIONES_AREAS = "create table "
			+ TABLE_SUCESOS_RESTRICCIONES_AREAS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_incidencia text , "
			+ "id_suceso text , "
			+ "comunidad_autonoma text, "
			+ "municipio text, "
			+ "pais text, "
			+ "poblacion text, "
			+ "provincia text, "
			+ "longitud text , "
			+ "latitud text ,"
			+ "sin_lat_rad real , "
			+ "sin_lon_rad real , "
			+ "cos_lat_rad real , "
			+ "cos_lon_rad real  "
			+ ");";

	/**
	 * Route coordinates are integer columns, unlike the text or real coordinates above, and
	 * RutasGrabadas.id_ruta carries no declared foreign key.
	 */
	private static final String CREATE_TABLE_RUTAS = "create table "
			+ TABLE_RUTAS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "origen text, "
			+ "origen_latitude integer, "
			+ "origen_longitude integer,"
			+ "destino text, "
			+ "destino_latitude integer, "
			+ "destino_longitude integer,"
			+ "date text, "
			+ "type integer, "
			+ "distance real, "
			+ "time integer, "
			+ "tolls integer, "
			+ "highways integer "
			+ ");";

	private static final String CREATE_TABLE_RUTAS_GRABADAS = "create table "
			+ TABLE_RUTAS_GRABADAS
			+ "( _id integer primary key autoincrement not null unique, "
			+ "id_ruta integer, "
			+ "latitude integer, "
			+ "longitude integer, "
			+ "type integer "
			+ ");";

	private static final String DATABASE_NAME = "dgt.db";
	/**
	 * Raising this makes the next open of an existing dgt.db run onUpgrade and wipe all fourteen
	 * tables; lowering it makes SQLiteOpenHelper's default onDowngrade throw, as no override is
	 * declared here.
	 */
	private static final int DATABASE_VERSION = 29;

	/**
	 * Nothing is opened yet; SQLiteOpenHelper opens or creates dgt.db on the first
	 * getWritableDatabase or getReadableDatabase call, and the null argument selects the default
	 * cursor factory.
	 */
	public DGTSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs when dgt.db has no tables yet; the statements use plain "create table" without IF
		// NOT EXISTS, so running them while any of these tables exists throws, which is why
		// onUpgrade drops them all first.
		database.execSQL(CREATE_TABLE_CONTROL_VERSIONES);
		database.execSQL(CREATE_TABLE_RADARES);
		database.execSQL(CREATE_TABLE_CAMARAS);
		database.execSQL(CREATE_TABLE_SUCESOS);
		database.execSQL(CREATE_TABLE_SUCESOS_PUNTOS);
		database.execSQL(CREATE_TABLE_SUCESOS_AREAS);
		database.execSQL(CREATE_TABLE_SUCESOS_OBRAS);
		database.execSQL(CREATE_TABLE_SUCESOS_OBRAS_PUNTOS);
		database.execSQL(CREATE_TABLE_SUCESOS_OBRAS_AREAS);
		database.execSQL(CREATE_TABLE_SUCESOS_RESTRICCIONES);
		database.execSQL(CREATE_TABLE_SUCESOS_RESTRICCIONES_PUNTOS);
		database.execSQL(CREATE_TABLE_SUCESOS_RESTRICCIONES_AREAS);
		database.execSQL(CREATE_TABLE_RUTAS);
		database.execSQL(CREATE_TABLE_RUTAS_GRABADAS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A warning, because every table below is dropped rather than migrated.
		Log.w(DGTSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Every table created in onCreate must also be dropped here, or the closing onCreate call
		// hits an existing table and throws; IF EXISTS keeps the drop from failing for tables an
		// older schema never had.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTROL_VERSIONES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RADARES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAMARAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCESOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCESOS_PUNTOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCESOS_AREAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCESOS_OBRAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCESOS_OBRAS_PUNTOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCESOS_OBRAS_AREAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCESOS_RESTRICCIONES);
		db.execSQL("DROP TABLE IF EXISTS "
				+ TABLE_SUCESOS_RESTRICCIONES_PUNTOS);
		db.execSQL("DROP TABLE IF EXISTS "
				+ TABLE_SUCESOS_RESTRICCIONES_AREAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RUTAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RUTAS_GRABADAS);
		// SQLiteOpenHelper runs this whole method inside one transaction and records newVersion
		// afterwards, so an exception leaves the old tables and version in place, and a successful
		// wipe happens once per version change.
		onCreate(db);
	}

}
