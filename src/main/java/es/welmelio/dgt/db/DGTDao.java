/*
 * Gives the app one entry point to its SQLite data: each public method forwards to a
 * table-specific DAO that is built on first use and then cached. All of those DAOs get the
 * SQLiteDatabase held here. The three IncidenciasDao instances share one class and differ only in
 * the set of Sucesos tables they are pointed at. The Context constructor opens the database at
 * once; after close(), open() must run before further calls, or the getters would build new DAOs
 * on the closed handle.
 */
package es.welmelio.dgt.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.maps.GeoPoint;

import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.ControlVersionesItem;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Ruta;

import java.util.List;

public class DGTDao {
	/**
	 * Set only by the Context constructor; open() uses it only when no open database is held, and
	 * close() always uses it, so both need that constructor.
	 */
	private DGTSQLiteHelper dbHelper;
	/**
	 * Each DAO keeps the reference it got when built, so this field and the cached DAOs must be
	 * replaced together.
	 */
	private SQLiteDatabase database;
	private ControlVersionesDao controlVersionesDao;
	private RadaresDao radaresDao;
	private CamarasDao camarasDao;
	private IncidenciasDao incidenciasDao;
	/**
	 * Same class as incidenciasDao, set apart only by the table names given in its getter.
	 */
	private IncidenciasDao incidenciasObrasDao;
	private IncidenciasDao incidenciasRestriccionesDao;
	private RutasDao rutasDao;
	
	/**
	 * Private, so every instance starts with either a helper or a database.
	 */
	private DGTDao() {
	}
	
	public DGTDao(Context context) {
		dbHelper = new DGTSQLiteHelper(context);
		open();
	}
	
	/**
	 * Uses a database opened elsewhere; no helper is created, so this object cannot reopen that
	 * database itself.
	 */
	public DGTDao(SQLiteDatabase database) {
		this.database = database;
	}
	
	/**
	 * Opens only when no database is held or the held one is closed, so repeated calls keep the
	 * same handle and the cached DAOs stay valid.
	 */
	public void open() throws SQLException {
		if((database == null) || (!database.isOpen())){
			database = dbHelper.getWritableDatabase();
		}
	}
	
	public void close() {
		// Cached table DAOs are dropped so that they are rebuilt with the database of a later open().
		dbHelper.close();
		controlVersionesDao = null;
		radaresDao = null;
		camarasDao = null;
		incidenciasDao = null;
		incidenciasObrasDao = null;
		incidenciasRestriccionesDao = null;
		rutasDao = null;
	}
	
	/**
	 * Built with whichever database is held at that moment and reused by every later call until
	 * close() clears it.
	 */
	private ControlVersionesDao getControlVersionesDao(){
		if(controlVersionesDao == null){
			controlVersionesDao = new ControlVersionesDao(database);
		}
		return controlVersionesDao;
	}
	
	private RadaresDao getRadaresDao(){
		if(radaresDao == null){
			radaresDao = new RadaresDao(database);
		}
		return radaresDao;
	}
	
	private CamarasDao getCamarasDao(){
		if(camarasDao == null){
			camarasDao = new CamarasDao(database);
		}
		return camarasDao;
	}
	
	/**
	 * All three table names are set before the first return, so callers never get a DAO without
	 * its tables.
	 */
	private IncidenciasDao getIncidenciasDao(){
		if(incidenciasDao == null){
			incidenciasDao = new IncidenciasDao(database);
			incidenciasDao.setTablaSucesos("Sucesos");
			incidenciasDao.setTablaSucesosPuntos("SucesosPuntos");
			incidenciasDao.setTablaSucesosAreas("SucesosAreas");
		}
		return incidenciasDao;
	}
	
	/**
	 * Same setup as getIncidenciasDao but over the SucesosObras tables, so its rows stay apart
	 * from the Sucesos tables.
	 */
	private IncidenciasDao getIncidenciasObrasDao(){
		if(incidenciasObrasDao == null){
			incidenciasObrasDao = new IncidenciasDao(database);
			incidenciasObrasDao.setTablaSucesos("SucesosObras");
			incidenciasObrasDao.setTablaSucesosPuntos("SucesosObrasPuntos");
			incidenciasObrasDao.setTablaSucesosAreas("SucesosObrasAreas");
		}
		return incidenciasObrasDao;
	}
	
	/**
	 * Third IncidenciasDao, over the SucesosRestricciones tables.
	 */
	private IncidenciasDao getIncidenciasRestriccionesDao(){
		if(incidenciasRestriccionesDao == null){
			incidenciasRestriccionesDao = new IncidenciasDao(database);
			incidenciasRestriccionesDao.setTablaSucesos("SucesosRestricciones");
			incidenciasRestriccionesDao.setTablaSucesosPuntos("SucesosRestriccionesPuntos");
			incidenciasRestriccionesDao.setTablaSucesosAreas("SucesosRestriccionesAreas");
		}
		return incidenciasRestriccionesDao;
	}
	
	private RutasDao getRutasDao(){
		if(rutasDao == null){
			rutasDao = new RutasDao(database);
		}
		return rutasDao;
	}
	
	/**
	 * Updates the row whose id equals getId_tipo(), or inserts one when none does, and returns the
	 * stored item with its _id.
	 */
	public ControlVersionesItem addControlVersionesItem(ControlVersionesItem type){
		return getControlVersionesDao().add(type);
	}
	
	/**
	 * Deletes all existing rows, then inserts the list in one transaction; on failure the old rows
	 * stay and the error is only logged.
	 */
	public List<ControlVersionesItem> addControlVersionesItems(List<ControlVersionesItem> all){
		return getControlVersionesDao().addAll(all);
	}
	
	/**
	 * Matches the numeric _id; the overload below taking an item deletes by its text key instead.
	 */
	public int deleteControlVersionesItem(long id) {
		return getControlVersionesDao().delete(id);
	}
	
	public int deleteControlVersionesItem(ControlVersionesItem type) {
		return getControlVersionesDao().delete(type);
	}
		
	public int updateControlVersionesItem(ControlVersionesItem type){
		return getControlVersionesDao().update(type);
	}
	
	/**
	 * Newest first by date; an empty list when the table has no rows.
	 */
	public List<ControlVersionesItem> getControlVersionesItems(){
		return getControlVersionesDao().getAll();
	}
	
	public ControlVersionesItem getControlVersionesItem(long id){
		return getControlVersionesDao().get(id);
	}
	
	public ControlVersionesItem getControlVersionesItem(ControlVersionesItem type){
		return getControlVersionesDao().get(type);
	}
	
	/**
	 * The string is matched against the id column, the same key add uses.
	 */
	public ControlVersionesItem getControlVersionesItem(String tipo){
		return getControlVersionesDao().get(tipo);
	}
	
	public Radar addRadar(Radar type){
		return getRadaresDao().add(type);
	}
	
	public List<Radar> addRadares(List<Radar> all){
		return getRadaresDao().addAll(all);
	}
	
	public int deleteRadar(long id) {
		return getRadaresDao().delete(id);
	}
	
	public int deleteRadar(Radar type) {
		return getRadaresDao().delete(type);
	}
		
	public int updateRadar(Radar type){
		return getRadaresDao().update(type);
	}
	
	public List<Radar> getRadares(){
		return getRadaresDao().getAll();
	}
	
	public List<Radar> getRadares(List<String> str, List<String[]> params){
		return getRadaresDao().getAll(str, params);
	}
	
	public Radar getRadar(long id){
		return getRadaresDao().get(id);
	}
	
	public Radar getRadar(Radar type){
		return getRadaresDao().get(type);
	}
	
	public Radar getRadar(String tipo){
		return getRadaresDao().get(tipo);
	}
	
	public Camara addCamara(Camara type){
		return getCamarasDao().add(type);
	}
	
	public List<Camara> addCamaras(List<Camara> all){
		return getCamarasDao().addAll(all);
	}
	
	public int deleteCamara(long id) {
		return getCamarasDao().delete(id);
	}
	
	public int deleteCamara(Camara type) {
		return getCamarasDao().delete(type);
	}
		
	public int updateCamara(Camara type){
		return getCamarasDao().update(type);
	}
	
	public List<Camara> getCamaras(){
		return getCamarasDao().getAll();
	}
	
	public List<Camara> getCamaras(List<String> str, List<String[]> params){
		return getCamarasDao().getAll(str, params);
	}
	
	public Camara getCamara(long id){
		return getCamarasDao().get(id);
	}
	
	public Camara getCamara(Camara type){
		return getCamarasDao().get(type);
	}
	
	public Camara getCamara(String tipo){
		return getCamarasDao().get(tipo);
	}
	
	/**
	 * Works on the Sucesos tables; the Obras and Restricciones methods below have the same shape
	 * but reach their own tables.
	 */
	public Incidencia addIncidencia(Incidencia type){
		return getIncidenciasDao().add(type);
	}
	
	public List<Incidencia> addIncidencias(List<Incidencia> all){
		return getIncidenciasDao().addAll(all);
	}
	
	public int deleteIncidencia(long id) {
		return getIncidenciasDao().delete(id);
	}
	
	public int deleteIncidencia(Incidencia type) {
		return getIncidenciasDao().delete(type);
	}
		
	public int updateIncidencia(Incidencia type){
		return getIncidenciasDao().update(type);
	}
	
	public List<Incidencia> getIncidencias(){
		return getIncidenciasDao().getAll();
	}
	
	public List<Incidencia> getIncidencias(List<String> str, List<String[]> params){
		return getIncidenciasDao().getAll(str, params);
	}
	
	public Incidencia getIncidencia(long id){
		return getIncidenciasDao().get(id);
	}
	
	public Incidencia getIncidencia(Incidencia type){
		return getIncidenciasDao().get(type);
	}
	
	public Incidencia getIncidencia(String tipo){
		return getIncidenciasDao().get(tipo);
	}
	
	public Incidencia addIncidenciaObras(Incidencia type){
		return getIncidenciasObrasDao().add(type);
	}
	
	public List<Incidencia> addIncidenciasObras(List<Incidencia> all){
		return getIncidenciasObrasDao().addAll(all);
	}
	
	public int deleteIncidenciaObras(long id) {
		return getIncidenciasObrasDao().delete(id);
	}
	
	public int deleteIncidenciaObras(Incidencia type) {
		return getIncidenciasObrasDao().delete(type);
	}
		
	public int updateIncidenciaObras(Incidencia type){
		return getIncidenciasObrasDao().update(type);
	}
	
	public List<Incidencia> getIncidenciasObras(){
		return getIncidenciasObrasDao().getAll();
	}
	
	public List<Incidencia> getIncidenciasObras(List<String> str, List<String[]> params){
		return getIncidenciasObrasDao().getAll(str, params);
	}
	
	public Incidencia getIncidenciaObras(long id){
		return getIncidenciasObrasDao().get(id);
	}
	
	public Incidencia getIncidenciaObras(Incidencia type){
		return getIncidenciasObrasDao().get(type);
	}
	
	public Incidencia getIncidenciaObras(String tipo){
		return getIncidenciasObrasDao().get(tipo);
	}
	
	public Incidencia addIncidenciaRestricciones(Incidencia type){
		return getIncidenciasRestriccionesDao().add(type);
	}
	
	public List<Incidencia> addIncidenciasRestricciones(List<Incidencia> all){
		return getIncidenciasRestriccionesDao().addAll(all);
	}
	
	public int deleteIncidenciaRestricciones(long id) {
		return getIncidenciasRestriccionesDao().delete(id);
	}
	
	public int deleteIncidenciaRestricciones(Incidencia type) {
		return getIncidenciasRestriccionesDao().delete(type);
	}
		
	public int updateIncidenciaRestricciones(Incidencia type){
		return getIncidenciasRestriccionesDao().update(type);
	}
	
	public List<Incidencia> getIncidenciasRestricciones(){
		return getIncidenciasRestriccionesDao().getAll();
	}
	
	public List<Incidencia> getIncidenciasRestricciones(List<String> str, List<String[]> params){
		return getIncidenciasRestriccionesDao().getAll(str, params);
	}
	
	public Incidencia getIncidenciaRestricciones(long id){
		return getIncidenciasRestriccionesDao().get(id);
	}
	
	public Incidencia getIncidenciaRestricciones(Incidencia type){
		return getIncidenciasRestriccionesDao().get(type);
	}
	
	public Incidencia getIncidenciaRestricciones(String tipo){
		return getIncidenciasRestriccionesDao().get(tipo);
	}
	
	public Ruta addRuta(Ruta type){
		return getRutasDao().add(type);
	}
	
	public List<Ruta> addRutas(List<Ruta> all){
		return getRutasDao().addAll(all);
	}
	
	public int deleteRuta(long id) {
		return getRutasDao().delete(id);
	}
	
	public int deleteRuta(Ruta type) {
		return getRutasDao().delete(type);
	}
		
	public int updateRuta(Ruta type){
		return getRutasDao().update(type);
	}
	
	public List<Ruta> getRutas(){
		return getRutasDao().getAll();
	}
	
	public Ruta getRuta(long id){
		return getRutasDao().get(id);
	}
	
	public Ruta getRuta(Ruta type){
		return getRutasDao().get(type);
	}
	
	public Ruta getRuta(String tipo){
		return getRutasDao().get(tipo);
	}
	
	/**
	 * Recorded points are stored and looked up by the route id passed here, not by a Ruta object.
	 */
	public List<GeoPoint> addRutaGrabada(long id_ruta, List<GeoPoint> points){
		return getRutasDao().addAllRutaGrabada(id_ruta, points);
	}
	
	public int deleteRutaGrabada(long id_ruta) {
		return getRutasDao().deleteRutaGrabada(id_ruta);
	}
	
	public List<GeoPoint> getRutaGrabada(long id_ruta){
		return getRutasDao().getAllRutaGrabada(id_ruta);
	}
}
