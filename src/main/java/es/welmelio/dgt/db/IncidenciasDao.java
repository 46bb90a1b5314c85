package es.welmelio.dgt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import es.welmelio.dgt.model.Area;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Suceso;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.db.IDao;
import welmelio.proyect.zero.location.LocationsManager;
import welmelio.proyect.zero.util.Functions;

public class IncidenciasDao implements IDao<Incidencia>
{
	private SQLiteDatabase database;
	/**
	 * The no-argument constructor is private, so every instance is created with a database handle.
	 */
	private IncidenciasDao() {
		
	}

	protected IncidenciasDao(SQLiteDatabase database) {
		this.database = database;

	}
	
	/**
	 * These are indices into allColumnsSuceso, in the order getAllColumns writes them into every
	 * SELECT on tablaSucesos. Reordering that array without renumbering these makes the reads use
	 * the wrong columns.
	 */
	public static final int _ID_DATA = 0;
	public static final int ID_INCIDENCIA_DATA = 1;
	public static final int CARACTER_DATA = 2;
	public static final int CATEGORIA_DATA  = 3;
	public static final int CAUSAS_DATA  = 4;
	public static final int FECHA_HORA_FIN_DATA  = 5;
	public static final int ICONO_DATA  = 6;
	public static final int ID_DATA = 7;
	public static final int FECHA_HORA_INI_DATA = 8;
	public static final int NOMBRE_LOCALIZACION_DATA = 9;
	public static final int NIVEL_DATA = 10;
	public static final int SINGULARIDAD_DATA = 11;
	public static final int SUBTIPO_DATA = 12;
	public static final int TIPO_DATA = 13;
	public static final int VERSION_DATA = 14;
	public static final int VIALIDADES_DATA = 15;
	public static final int NUMERO_PUNTOS_DATA = 16;

	/**
	 * These are indices for cursors over allColumnsPuntos. They share values with the suceso
	 * indices above (2 is both ID_SUCESO_DATA and CARACTER_DATA), so each group is valid only for
	 * its own table's cursor. Indices 0 and 1 (_id, id_incidencia) are the same in all three
	 * arrays.
	 */
	public static final int ID_SUCESO_DATA = 2;
	public static final int CARRETERA_DATA = 3;
	public static final int HACIA_DATA = 4;
	public static final int MUNICIPIO_DATA = 5;
	public static final int PK_DATA = 6;
	public static final int POBLACION_DATA = 7;
	public static final int PRECISION_DATA = 8;
	public static final int PROVINCIA_DATA = 9;
	public static final int SENTIDO_DATA = 10;
	public static final int LATITUD_DATA = 11;
	public static final int LONGITUD_DATA = 12;
	public static final int SIN_LAT_RAD_DATA = 13;
	public static final int SIN_LON_RAD_DATA = 14;
	public static final int COS_LAT_RAD_DATA = 15;
	public static final int COS_LON_RAD_DATA = 16;

	/**
	 * These are indices for cursors over allColumnsAreas.
	 */
	public static final int AREA_ID_SUCESO_DATA = 2;
	public static final int AREA_COMUNIDAD_AUTONOMA_DATA = 3;
	public static final int AREA_MUNICIPIO_DATA = 4;
	public static final int AREA_PAIS_DATA = 5;
	public static final int AREA_POBLACION_DATA = 6;
	public static final int AREA_PROVINCIA_DATA = 7;
	public static final int AREA_LONGITUD_DATA = 9;
	public static final int AREA_LATITUD_DATA = 8;
	public static final int AREA_SIN_LAT_RAD_DATA = 10;
	public static final int AREA_SIN_LON_RAD_DATA = 11;
	public static final int AREA_COS_LAT_RAD_DATA = 12;
	public static final int AREA_COS_LON_RAD_DATA = 13;
	/**
	 * 14 is one past the last index of allColumnsAreas, which has 14 columns. It only exists in a
	 * cursor that selects more columns than that array.
	 */
	public static final int AREA_DISTANCIA_DATA = 14;
	
	/**
	 * Likewise, 17 is one past the last index of allColumnsSuceso, which has 17 columns.
	 */
	public static final int DISTANCIA_DATA = 17;

	protected String[] allColumnsSuceso = { "_id", "id_incidencia", "caracter", 
			"categoria", "causas", "fechahora_fin", "icono", "id", 
			"fechahora_ini", "nombre_localizacion", "nivel", "singularidad", "subtipo", 
			"_tipo", "version", "vialidades", "numero_puntos"};

	protected String[] allColumnsPuntos = { "_id", "id_incidencia", "id_suceso", "carretera", "hacia", 
			"municipio", "pk", "poblacion", "precision", "provincia", "sentido", 
			"longitud", "latitud", "sin_lat_rad", "sin_lon_rad", "cos_lat_rad", "cos_lon_rad"};

	protected String[] allColumnsAreas = { "_id", "id_incidencia", "id_suceso", 
			"comunidad_autonoma", "municipio", "pais",
			"poblacion", "provincia", "longitud",
			"latitud", "sin_lat_rad", "sin_lon_rad",
			"cos_lat_rad", "cos_lon_rad"};

	/**
	 * Table names are concatenated straight into every SQL string. The setters must run before any
	 * other method, and each value must be a bare table name.
	 */
	private String tablaSucesos = "";
	private String tablaSucesosPuntos = "";
	private String tablaSucesosAreas = "";

	public void setTablaSucesos(String tablaSucesos) {
		this.tablaSucesos = tablaSucesos;
	}
	public void setTablaSucesosPuntos(String tablaSucesosPuntos) {
		this.tablaSucesosPuntos = tablaSucesosPuntos;
	}
	public void setTablaSucesosAreas(String tablaSucesosAreas) {
		this.tablaSucesosAreas = tablaSucesosAreas;
	}

	/**
	 * Joins with ", " and no escaping. cursorToSuceso splits on ", ", so {"a","b"} is stored
	 * as "a, b" and read back as {"a","b"}. An element that contains ", " comes back as two
	 * elements. An empty array stores "", which reads back as {""}. A null array throws.
	 */
	public String getStringList(String[] values){
		String devolver = "";
		for (int i = 0; i < values.length; i++) {
			devolver += values[i];
			if(i < values.length-1)devolver += ", ";
		}
		return devolver;
	}

	//////////////////////////////////////////////////////////////////////////////
	///////////////////////////////SUCESOS//////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Funcion que devuelve un statement para insertar multiples sucesos
	 * @return SQLiteStatement statement compilado
	 */
	public SQLiteStatement getBulkInsertIncidencias(){
		SQLiteStatement insStmt = database.compileStatement("INSERT INTO " + tablaSucesos + " ( id_incidencia" +
					", caracter" +
					", categoria" +
					", causas" +
					", fechahora_fin" +
					", icono" +
					", id" +
					", fechahora_ini" +
					", nombre_localizacion" +
					", nivel" +
					", singularidad" +
					", subtipo" +
					", _tipo" +
					", version" +
					", vialidades" +
					", numero_puntos" +
					") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		return insStmt;
	}

	/**
	 * Funcion que a partir de un statement y un objeto Incidencia rellena los datos del statement
	 * @param insStmt SQLiteStatement statement preparado
	 * @param type Incidencia objeto incidencia
	 * @return SQLiteStatement statement rellenado
	 */
	public SQLiteStatement fillBulkInsertIncidencias(SQLiteStatement insStmt, Incidencia type){
		// Each Suceso becomes one row. All 16 parameters are rebound on every pass, so nothing
		// carries over from the previous one. The rowid returned by executeInsert becomes the
		// Suceso id, and then its puntos and areas are inserted with their own statements.
		// bindString throws on null, which stops the loop with the earlier sucesos already
		// inserted.
		for(int i=0;i<type.getSucesos().size();i++){
			insStmt.bindString(1, type.getIdIncidencia());
			insStmt.bindString(2, type.getSucesos().get(i).getCaracter());
			insStmt.bindString(3, type.getSucesos().get(i).getCategoria());
			insStmt.bindString(4, getStringList(type.getSucesos().get(i).getCausas()));
			insStmt.bindString(5, type.getSucesos().get(i).getFechaHoraFin());
			insStmt.bindString(6, type.getSucesos().get(i).getIcono());
			insStmt.bindString(7, type.getSucesos().get(i).getIdSuceso());
			insStmt.bindString(8, type.getSucesos().get(i).getFechaHoraIni());
			insStmt.bindString(9, type.getSucesos().get(i).getNombreLocalizacion());
			insStmt.bindString(10, type.getSucesos().get(i).getNivel());
			insStmt.bindString(11, type.getSucesos().get(i).getSingularidad());
			insStmt.bindString(12, type.getSucesos().get(i).getSubtipo());
			insStmt.bindString(13, type.getSucesos().get(i).getTipo());
			insStmt.bindString(14, type.getSucesos().get(i).getVersion());
			insStmt.bindString(15, getStringList(type.getSucesos().get(i).getVialidades()));
			insStmt.bindLong(16, type.getSucesos().get(i).getPuntos().size());
			type.getSucesos().get(i).setId(insStmt.executeInsert());
			addPuntos(type.getIdIncidencia(), type.getSucesos().get(i));
			addAreas(type.getIdIncidencia(), type.getSucesos().get(i));
		}
		return insStmt;
	}

	/**
	 * Funcion que añade una incidencia a la tabla correspondiente, o la actualiza si ya existe.
	 * @param type objeto de tipo Incidencia a insertar
	 * @return Incidencia incidencia insertada
	 */
	@Override
	public Incidencia add(Incidencia type) {
		int resultUpdate = update(type);
		// Inserts only when update touched no rows. The whole insert, children included, is one
		// transaction, so an exception while filling skips setTransactionSuccessful and
		// endTransaction rolls it back.
		if(resultUpdate == 0 || resultUpdate == -1){
			SQLiteStatement insStmt = getBulkInsertIncidencias();
			database.beginTransaction();
			try {
				insStmt = fillBulkInsertIncidencias(insStmt, type);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				Functions.log(e);
			}finally{
				insStmt.close();
				database.endTransaction();
			}
		} else {
			// After a successful update, the stored copy is returned instead of the argument.
			type = get(type);
		}

		return type;
	}

	/**
	 * Funcion que vacia las tablas y recorre un array de objetos incidencia añadiendolos a la base de datos de uno en uno
	 * @param all List<Incidencia> listado con las incidencias a insertar en la BD.
	 * @return List<Incidencia> lista con las incidencias insertadas
	 */
	@Override
	public List<Incidencia> addAll(List<Incidencia> all) {
        SQLiteStatement insStmt = getBulkInsertIncidencias();
		database.beginTransaction();
		// The deletes run inside the transaction, so a failure in the outer try restores the
		// previous contents of all three tables.
		database.delete(tablaSucesos, null, null);
		database.delete(tablaSucesosPuntos, null, null);
		database.delete(tablaSucesosAreas, null, null);
		try {
			for (Incidencia item : all) {
				// A failing incidencia is only logged. The sucesos bound before its failure stay
				// in the transaction, and the rest of the list is still inserted.
				try {
					insStmt = fillBulkInsertIncidencias(insStmt, item);
				} catch (Exception e) {
					Functions.log(e);
				}
			}
			database.setTransactionSuccessful();			
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			insStmt.close();
			database.endTransaction();
		}
		// Returns the same list. The inserted rowids have been set on its Suceso, Punto and Area
		// objects.
		return all;
	}

	/**
	 * Funcion que elimina un evento por id
	 * @param id long identificador del evento a eliminar.
	 */
	@Override
	public int delete(long id) {
		// Child rows are removed by id_suceso before the parent rows. A row with this _id must
		// exist, because get returns null otherwise.
		Incidencia data = get(id);
		for (Suceso item : data.getSucesos()) {
			deletePuntos(item);
			deleteAreas(item);
		}
		return database.delete(tablaSucesos, "_id = " + id, null);
	}

	/**
	 * Funcion que recorre los sucesos de la incidencia, elimina sus puntos y areas y despues la incidencia
	 * @param type Incidencia incidencia a eliminar
	 */
	@Override
	public int delete(Incidencia type) {
		Incidencia data = get(type);
		for (Suceso item : data.getSucesos()) {
			deletePuntos(item);
			deleteAreas(item);
		}
		return database.delete(tablaSucesos, "id_incidencia = ?", new String[]{String.valueOf(type.getIdIncidencia())});
	}
	@Override
	public int update(Incidencia type) {
		int rows = 0;
		for (Suceso data : type.getSucesos()) {
			ContentValues values = new ContentValues();

			values.put("id_incidencia", type.getIdIncidencia());
			values.put("caracter", data.getCaracter());
			values.put("categoria", data.getCategoria());
			values.put("causas", getStringList(data.getCausas()));
			values.put("fechahora_fin", data.getFechaHoraFin());
			values.put("icono", data.getIcono());
			values.put("id", data.getIdSuceso());
			values.put("fechahora_ini", data.getFechaHoraIni());
			values.put("nombre_localizacion", data.getNombreLocalizacion());
			values.put("nivel", data.getNivel());
			values.put("singularidad", data.getSingularidad());
			values.put("subtipo", data.getSubtipo());
			values.put("_tipo", data.getTipo());
			values.put("version", data.getVersion());
			values.put("vialidades", getStringList(data.getVialidades()));
			values.put("numero_puntos", data.getPuntos().size());
			int updated = database.update(tablaSucesos, values, "id_incidencia = ? AND id = ?", new String[]{String.valueOf(type.getIdIncidencia()), String.valueOf(data.getIdSuceso())});
			rows += updated;
			if(updated > 0){
				deletePuntos(data);
				deleteAreas(data);
				addPuntos(type.getIdIncidencia(), data);
				addAreas(type.getIdIncidencia(), data);
			}
		}
		return rows;
	}

	@Override
	public List<Incidencia> getAll() {
		List<Incidencia> result = new ArrayList<Incidencia>();
		// Sorting by id_incidencia keeps all sucesos of one incidencia adjacent. The grouping
		// below relies on this: a new Incidencia starts whenever the value changes.
		Cursor cursor = database.query(tablaSucesos, allColumnsSuceso, null, null, null, null, "id_incidencia DESC");
		try {
			if(cursor.getCount()>0){
				String idIncidencia = "";
				Incidencia item = null;
				while (cursor.moveToNext()) {
					String idIncidenciaAux = cursor.getString(ID_INCIDENCIA_DATA);
					// A row with an empty id_incidencia is attached to the current group rather
					// than starting a new one.
					if(!(idIncidenciaAux.equals(idIncidencia)) && !idIncidenciaAux.equals("")){
						idIncidencia = idIncidenciaAux;
						if(item != null) result.add(item);
						item = new Incidencia();
						item.setIdIncidencia(idIncidenciaAux);
					}
					
					// cursorToSuceso returns null on any read error, and that null is added as is.
					Suceso suceso = cursorToSuceso(cursor);
					item.getSucesos().add(suceso);
				}
				// The last group is never added inside the loop, so it is added here.
				if(item != null && !result.contains(item)) result.add(item);
			}
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			cursor.close();
		}
		return result;
	}
	
	public List<Incidencia> getAll(List<String> selects, List<String[]> argsList) {
		List<Incidencia> result = new ArrayList<Incidencia>();
		for(int i = 0; i < selects.size();i++){
			String[] args = argsList.get(i);
			// Each entry of selects is appended right after "WHERE id", for example " = ?" or " IN
			// (?, ?)". argsList.get(i) must supply that entry's placeholders, and both lists must
			// be the same length. The results of all queries are appended in turn.
			Cursor cursor = database.rawQuery("SELECT " + getAllColumns(allColumnsSuceso) + " FROM " + tablaSucesos + " WHERE id" + selects.get(i) + " ORDER BY id_incidencia DESC", args);
			try {
				if(cursor.getCount()>0){
					String idIncidencia = "";
					Incidencia item = null;
					while (cursor.moveToNext()) {
						String idIncidenciaAux = cursor.getString(ID_INCIDENCIA_DATA);
						if(!(idIncidenciaAux.equals(idIncidencia)) && !idIncidenciaAux.equals("")){
							idIncidencia = idIncidenciaAux;
							if(item != null) result.add(item);
							item = new Incidencia();
							item.setIdIncidencia(idIncidenciaAux);
						}
						
						Suceso suceso = cursorToSuceso(cursor);
						item.getSucesos().add(suceso);
					}
					if(item != null && !result.contains(item)) result.add(item);
				}
			} catch (Exception e) {
				Functions.log(e);
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public Incidencia get(long id) {
		// Returns null when no row matches.
		Incidencia incidencia = null;
		String[] args = {String.valueOf(id)};
		Cursor cursor = database.rawQuery("SELECT " + getAllColumns(allColumnsSuceso) + " FROM " + tablaSucesos + " WHERE _id = ? ORDER BY _id DESC",args);
		if(cursor.getCount() > 0) {
			cursor.moveToPosition(-1);
			incidencia = cursorToType(cursor); 
		}
		cursor.close();
		return incidencia;
	}

	/**
	 * Funcion que recoge una incidencia buscando la columna id_incidencia con su identificador de incidencia (de DGT)
	 * @param type Incidencia objeto Incidencia con el id_incidencia seleccionado
	 * @return Incidencia Objeto Incidencia con el resto de datos rellenos
	 */
	@Override
	public Incidencia get(Incidencia type) {
		Incidencia incidencia = null;
		String[] args = {type.getIdIncidencia()};
		Cursor cursor = database.rawQuery("SELECT " + getAllColumns(allColumnsSuceso) + " FROM " + tablaSucesos + " WHERE id_incidencia = ? ORDER BY _id DESC",args);
		if(cursor.getCount() > 0) {
			cursor.moveToPosition(-1);
			incidencia = cursorToType(cursor); 
		}
		cursor.close();
		return incidencia;
	}

	/**
	 * Funcion que recoge una incidencia desde el id de suceso recibido por parametro
	 * @param id El id del suceso que se quieren sacar los datos.
	 * @return Incidencia Objeto Incidencia con el resto de datos rellenos
	 */
	@Override
	public Incidencia get(String id){
		Incidencia incidencia = null;
		String[] args = {id};
		Cursor cursor = database.rawQuery("SELECT " + getAllColumns(allColumnsSuceso) + " FROM " + tablaSucesos + " WHERE id = ? ORDER BY _id DESC",args);
		if(cursor.getCount() > 0) {
			cursor.moveToPosition(-1);
			incidencia = cursorToType(cursor); 
		}
		cursor.close();
		return incidencia;
	}

	/**
	 * Funcion que a partir de un cursor recoge los datos y los devuelve como un objeto
	 * @param cursor Cursor cursor ya preparado en la posicion correcta
	 * @return Incidencia objeto con los datos correctos
	 */
	@Override
	public Incidencia cursorToType(Cursor cursor) {
		try {
			Incidencia incidencia = new Incidencia();
			String idIncidencia = null;
			// Reads every row after the cursor's current position. id_incidencia comes from the
			// first row read and stays null if no rows remain. Any exception yields null.
			while (cursor.moveToNext()) {
				if(idIncidencia == null){
					idIncidencia = cursor.getString(ID_INCIDENCIA_DATA);
				}

				Suceso suceso = cursorToSuceso(cursor);
				incidencia.getSucesos().add(suceso);
			}
			incidencia.setIdIncidencia(idIncidencia);
			return incidencia;
		} catch (Exception e) {
			Functions.log(e);
		}
		return null;
	}

	public Suceso cursorToSuceso(Cursor cursor) {
		Suceso result = null;
		try {
			result = new Suceso();
			result.setId(cursor.getInt(_ID_DATA));
			result.setCaracter(cursor.getString(CARACTER_DATA));
			result.setCategoria(cursor.getString(CATEGORIA_DATA));
			// numero_puntos is not read. The puntos and areas are rebuilt below with one query
			// each per suceso.
			result.setCausas(cursor.getString(CAUSAS_DATA).split(", "));
			result.setFechaHoraFin(cursor.getString(FECHA_HORA_FIN_DATA));
			result.setIcono(cursor.getString(ICONO_DATA));
			result.setIdSuceso(cursor.getString(ID_DATA));
			result.setFechaHoraIni(cursor.getString(FECHA_HORA_INI_DATA));
			result.setNombreLocalizacion(cursor.getString(NOMBRE_LOCALIZACION_DATA));
			result.setNivel(cursor.getString(NIVEL_DATA));
			result.setSingularidad(cursor.getString(SINGULARIDAD_DATA));						
			result.setSubtipo(cursor.getString(SUBTIPO_DATA));
			result.setTipo(cursor.getString(TIPO_DATA));
			result.setVersion(cursor.getString(VERSION_DATA));
			result.setVialidades(cursor.getString(VIALIDADES_DATA).split(", "));
			result = getPuntos(result);
			result = getAreas(result);
		} catch (Exception e) {
			Functions.log(e);
			result = null;
		}		
		return result;
	}

	//////////////////////////////////////////////////////////////////////////////
	///////////////////////////////PUNTOS//////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Funcion que devuelve un statement para insertar multiples puntos
	 * @return SQLiteStatement statement compilado
	 */
	public SQLiteStatement getBulkInsertPuntos(){
		SQLiteStatement insStmt = database.compileStatement("INSERT INTO " + tablaSucesosPuntos + " ( id_incidencia" +
					", id_suceso" +
					", carretera" +
					", hacia" +
					", municipio" +
					", pk" +
					", poblacion" +
					", precision" +
					", provincia" +
					", sentido" +
					", longitud" +
					", latitud" +
					", sin_lat_rad" +
					", sin_lon_rad" +
					", cos_lat_rad" +
					", cos_lon_rad" +
					") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		return insStmt;
	}

	/**
	 * Funcion que a partir de un statement y un objeto Suceso rellena los datos de sus puntos en el statement
	 * @param insStmt SQLiteStatement statement preparado
	 * @param idIncidencia id_incidencia del suceso
	 * @param type Suceso objeto suceso
	 * @return SQLiteStatement statement rellenado
	 */
	public SQLiteStatement fillBulkInsertPuntos(SQLiteStatement insStmt, String idIncidencia,  Suceso type){
		for(int i=0;i<type.getPuntos().size();i++){
			insStmt.bindString(1, idIncidencia);
			insStmt.bindString(2, type.getIdSuceso());
			insStmt.bindString(3, type.getPuntos().get(i).getCarretera());
			insStmt.bindString(4, type.getPuntos().get(i).getHacia());
			insStmt.bindString(5, type.getPuntos().get(i).getMunicipio());
			insStmt.bindString(6, type.getPuntos().get(i).getPk());
			insStmt.bindString(7, type.getPuntos().get(i).getPoblacion());
			insStmt.bindString(8, type.getPuntos().get(i).getPrecision());
			insStmt.bindString(9, type.getPuntos().get(i).getCodProvincia());
			insStmt.bindString(10, type.getPuntos().get(i).getSentido());
			// Bind order does not matter; only the index chooses the placeholder.
			insStmt.bindString(12, type.getPuntos().get(i).getLongitud());
			insStmt.bindString(11, type.getPuntos().get(i).getLatitud());
			// Sines and cosines of the values converted by LocationsManager.fromDegreesToRadians
			// are stored with each row. cursorToPunto never reads them back.
			insStmt.bindDouble(13, Math.sin(LocationsManager.fromDegreesToRadians(type.getPuntos().get(i).getLatitudDouble())));
			insStmt.bindDouble(14, Math.sin(LocationsManager.fromDegreesToRadians(type.getPuntos().get(i).getLongitudDouble())));
			insStmt.bindDouble(15, Math.cos(LocationsManager.fromDegreesToRadians(type.getPuntos().get(i).getLatitudDouble())));
			insStmt.bindDouble(16, Math.cos(LocationsManager.fromDegreesToRadians(type.getPuntos().get(i).getLongitudDouble())));
			type.getPuntos().get(i).setId(insStmt.executeInsert());
		}
		return insStmt;
	}

	/**
	 * Funcion que devuelve un statement para eliminar los puntos de un suceso
	 * @return SQLiteStatement statement compilado
	 */
	public SQLiteStatement getBulkDeletePuntos(){
		// Matches on id_suceso alone, so it removes the points of every row with that suceso id,
		// whatever their id_incidencia.
		SQLiteStatement insStmt = database.compileStatement("DELETE FROM " + tablaSucesosPuntos + " WHERE id_suceso = ?");
		return insStmt;
	}

	/**
	 * Funcion que a partir de un statement y un objeto Suceso rellena y ejecuta el statement
	 * @param insStmt SQLiteStatement statement preparado
	 * @param type Suceso objeto suceso
	 * @return SQLiteStatement statement ejecutado
	 */
	public SQLiteStatement fillBulkDeletePuntos(SQLiteStatement insStmt, Suceso type){
		insStmt.bindString(1, type.getIdSuceso());
		insStmt.execute();
		return insStmt;
	}

	/**
	 * Funcion que añade los puntos de un suceso.
	 * @param idIncidencia id_incidencia del suceso al que se le añaden los puntos.
	 * @param type Suceso suceso padre
	 * @return Suceso suceso pasado por parametro
	 */
	public Suceso addPuntos(String idIncidencia, Suceso type) {
		// A fresh statement is compiled for each suceso and closed here. When called from add or
		// addAll, it runs inside that caller's transaction.
		SQLiteStatement insStmt = getBulkInsertPuntos();
		insStmt = fillBulkInsertPuntos(insStmt, idIncidencia, type);
		insStmt.close();
		return type;
	}

	/**
	 * Funcion que elimina los puntos del suceso pasado por parametro.
	 * @param type Suceso suceso padre del que se borran los puntos.
	 */
	public int deletePuntos(Suceso type) {
		SQLiteStatement insStmt = getBulkDeletePuntos();
		insStmt = fillBulkDeletePuntos(insStmt, type);
		insStmt.close();
		// Always returns 0, not the number of deleted rows.
		return 0;
	}

	public Suceso getPuntos(Suceso type) {
		String[] args = {type.getIdSuceso()};
		Cursor cursor = database.rawQuery("SELECT " + getAllColumns(allColumnsPuntos) + " FROM " + tablaSucesosPuntos + " WHERE id_suceso = ? ORDER BY _id DESC",args);
		// With no matching rows, the Suceso keeps whatever puntos list it already had. Rows come
		// back with the highest _id first.
		if(cursor.getCount()>0){
			type.setPuntos(cursorToPunto(cursor));
		}
		cursor.close();
		return type;
	}

	public List<Punto> cursorToPunto(Cursor cursor) {
		try {
			List<Punto> list = new ArrayList<Punto>();
			// _id, id_incidencia, id_suceso and the trigonometric columns are not copied into
			// Punto.
			while (cursor.moveToNext()) {
				Punto result = new Punto();
				result.setCarretera(cursor.getString(CARRETERA_DATA));
				result.setHacia(cursor.getString(HACIA_DATA));
				result.setMunicipio(cursor.getString(MUNICIPIO_DATA));
				result.setPk(cursor.getString(PK_DATA));
				result.setPoblacion(cursor.getString(POBLACION_DATA));
				result.setPrecision(cursor.getString(PRECISION_DATA));
				result.setCodProvincia(cursor.getString(PROVINCIA_DATA));
				result.setSentido(cursor.getString(SENTIDO_DATA));
				result.setLongitud(cursor.getString(LONGITUD_DATA));
				result.setLatitud(cursor.getString(LATITUD_DATA));

				list.add(result);
			}
			return list;
		} catch (Exception e) {
			Functions.log(e);
		}
		return null;
	}

	//////////////////////////////////////////////////////////////////////////////
	///////////////////////////////AREAS//////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	
	public SQLiteStatement getBulkInsertAreas(){
		SQLiteStatement insStmt = database.compileStatement("INSERT INTO " + tablaSucesosAreas + " ( id_incidencia" + 
				", id_suceso" +
				", comunidad_autonoma" +
				", municipio" +
				", pais" +
				", poblacion" +
				", provincia" +
				", longitud" +
				", latitud" +
				", sin_lat_rad" +
				", sin_lon_rad" +
				", cos_lat_rad" +
				", cos_lon_rad" +
				") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		return insStmt;
	}

	/**
	 * Funcion que a partir de un statement y un objeto Suceso rellena los datos de sus areas en el statement
	 * @param insStmt SQLiteStatement statement preparado
	 * @param idIncidencia id_incidencia del suceso
	 * @param type Suceso objeto suceso
	 * @return SQLiteStatement statement rellenado
	 */
	public SQLiteStatement fillBulkInsertAreas(SQLiteStatement insStmt, String idIncidencia,  Suceso type){
		for(int i=0;i<type.getAreas().size();i++){
			insStmt.bindString(1, idIncidencia);
			insStmt.bindString(2, type.getIdSuceso());
			insStmt.bindString(3, type.getAreas().get(i).getComunidadAutonomaCod());
			insStmt.bindString(4, type.getAreas().get(i).getMunicipio());
			insStmt.bindString(5, type.getAreas().get(i).getPais());
			insStmt.bindString(6, type.getAreas().get(i).getPoblacion());
			insStmt.bindString(7, type.getAreas().get(i).getCodProvincia());
			// As with puntos, bind order does not matter; only the index chooses the placeholder.
			insStmt.bindString(9, type.getAreas().get(i).getLongitud());
			insStmt.bindString(8, type.getAreas().get(i).getLatitud());
			insStmt.bindDouble(10, Math.sin(LocationsManager.fromDegreesToRadians(type.getAreas().get(i).getLatitudDouble())));
			insStmt.bindDouble(11, Math.sin(LocationsManager.fromDegreesToRadians(type.getAreas().get(i).getLongitudDouble())));
			insStmt.bindDouble(12, Math.cos(LocationsManager.fromDegreesToRadians(type.getAreas().get(i).getLatitudDouble())));
			insStmt.bindDouble(13, Math.cos(LocationsManager.fromDegreesToRadians(type.getAreas().get(i).getLongitudDouble())));
			type.getAreas().get(i).setId(insStmt.executeInsert());
		}
		return insStmt;
	}

	/**
	 * Funcion que devuelve un statement para eliminar las areas de un suceso
	 * @return SQLiteStatement statement compilado
	 */
	public SQLiteStatement getBulkDeleteAreas(){
		// Matches on id_suceso alone, like getBulkDeletePuntos.
		SQLiteStatement insStmt = database.compileStatement("DELETE FROM " + tablaSucesosAreas + " WHERE id_suceso = ?");
		return insStmt;
	}

	/**
	 * Funcion que a partir de un statement y un objeto Suceso rellena y ejecuta el statement
	 * @param insStmt SQLiteStatement statement preparado
	 * @param type Suceso objeto suceso
	 * @return SQLiteStatement statement ejecutado
	 */
	public SQLiteStatement fillBulkDeleteAreas(SQLiteStatement insStmt, Suceso type){
		insStmt.bindString(1, type.getIdSuceso());
		insStmt.execute();
		return insStmt;
	}

	/**
	 * Funcion que añade las areas de un suceso.
	 * @param idIncidencia id_incidencia del suceso al que se le añaden las areas.
	 * @param type Suceso suceso padre
	 * @return Suceso suceso pasado por parametro
	 */
	public Suceso addAreas(String idIncidencia, Suceso type) {
		SQLiteStatement insStmt = getBulkInsertAreas();
		insStmt = fillBulkInsertAreas(insStmt, idIncidencia, type);
		insStmt.close();
		return type;
	}

	/**
	 * Funcion que elimina las areas del suceso pasado por parametro.
	 * @param type Suceso suceso padre del que se borran las areas.
	 */
	public int deleteAreas(Suceso type) {
		SQLiteStatement insStmt = getBulkDeleteAreas();
		insStmt = fillBulkDeleteAreas(insStmt, type);
		insStmt.close();
		// Always returns 0, not the number of deleted rows.
		return 0;
	}

	public Suceso getAreas(Suceso type) {
		String[] args = {type.getIdSuceso()};
		Cursor cursor = database.rawQuery("SELECT " + getAllColumns(allColumnsAreas) + " FROM " + tablaSucesosAreas + " WHERE id_suceso = ? ORDER BY _id DESC",args);
		// With no matching rows, the Suceso keeps its existing areas list. Rows come back with the
		// highest _id first.
		if(cursor.getCount()>0){
			type.setAreas(cursorToArea(cursor));
		}
		cursor.close();
		return type;
	}

	public List<Area> cursorToArea(Cursor cursor) {
		try {
			List<Area> list = new ArrayList<Area>(); 
			// _id, id_incidencia, id_suceso and the trigonometric columns are not copied into
			// Area.
			while (cursor.moveToNext()) {
				Area result = new Area();
				result.setComunidadAutonomaCod(cursor.getString(AREA_COMUNIDAD_AUTONOMA_DATA));
				result.setMunicipio(cursor.getString(AREA_MUNICIPIO_DATA));
				result.setPais(cursor.getString(AREA_PAIS_DATA));
				result.setPoblacion(cursor.getString(AREA_POBLACION_DATA));
				result.setCodProvincia(cursor.getString(AREA_PROVINCIA_DATA));
				result.setLongitud(cursor.getString(AREA_LONGITUD_DATA));
				result.setLatitud(cursor.getString(AREA_LATITUD_DATA));
				
				list.add(result);
			}
			return list;
		} catch (Exception e) {
			Functions.log(e);
		}
		return null;
	}

	//////////////////////////////////////////////////////////////////////////////
	///////////////////////////////FUNCIONES EXTRA//////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Funcion que recoge todas las columnas de la tabla
	 * @param columnas
	 * @return String
	 */
	public String getAllColumns(String[] columnas) {
		// This is the same ", " join as getStringList. It builds the SELECT column lists whose
		// order the index constants depend on.
		String devolver = "";
		for (int i = 0; i < columnas.length; i++) {
			devolver += columnas[i];
			if(i < columnas.length-1)devolver += ", ";
		}
		return devolver;
	}

	/**
	 * Funcion que copia los contenidos de res en el array columnas
	 * @param res array de origen
	 * @param columnas array de destino
	 */
	public String[] getArrayWidthColumns(String[] res, String[] columnas){
		// columnas must be at least as long as res. It is filled in place, and the same array is
		// returned.
		for(int i = 0; i < res.length; i++) {
			columnas[i] = res[i];			
		}
		return columnas;
	}
}
