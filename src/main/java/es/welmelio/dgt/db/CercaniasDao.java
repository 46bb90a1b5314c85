/*
 * Finds the road incidents, works, restrictions, radars and cameras that lie near a route given as
 * GeoPoints, and hands them to a listener. getNearBy splits the route into chunks and queues one
 * CercaniasRunnable per chunk, and start runs the queued tasks on a fixed thread pool. Each task
 * samples its chunk, queries the database around the sampled points through processPoint, and
 * stores the ids it finds in a per-type slot array. The task that completes the last chunk of a
 * type calls processSection, which batches the ids into IN clauses with filterClauses, loads the
 * elements and posts them through the handler. The expected order is the constructor, then
 * getNearBy once per data type, then start; when every requested type has finished, the database
 * is closed and a final ALL message is posted.
 */
package es.welmelio.dgt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;

import es.welmelio.dgt.R;
import es.welmelio.dgt.controller.ControllerInterfaces;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.ElementCercania;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasObras;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.util.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welmelio.proyect.zero.location.LocationsManager;
import welmelio.proyect.zero.util.DistanceFunctions;
import welmelio.proyect.zero.util.Functions;

public class CercaniasDao {

	// Database fields
	private SQLiteDatabase database;
	private DGTSQLiteHelper dbHelper;
	/**
	 * The route shared by every runnable. Each getNearBy call replaces it, and tasks read it only
	 * when they run.
	 */
	private List<GeoPoint> points;
	private List<Runnable> threads = new ArrayList<Runnable>();
	private Handler handler;
	/**
	 * Number of route points per chunk, so one task covers at most this many points.
	 */
	private int division = 1000;
	/**
	 * Size of the thread pool, so at most this many chunks are processed at once.
	 */
	private int maxThread = 5;
	/**
	 * Number of getNearBy requests whose processSection has not yet finished. It is decremented
	 * under a lock on this, and reaching zero closes the database.
	 */
	int countToClose = 0;
	/**
	 * All three maps are keyed by DataType: the chunk result slots, the count of finished chunks,
	 * and the total number of chunks.
	 */
	private HashMap<Object, Object[]> mapArray;
	private HashMap<Object, Integer> mapIndex;
	private HashMap<Object, Integer> mapTotalSections;

	/**
	 * Largest distance in metres measured from an anchor to a sampled point; used only for
	 * logging.
	 */
	float maxdistace = 0;
	/**
	 * Distance in metres from the current anchor beyond which a sampled point gets its own
	 * database query.
	 */
	int maxDictanceAllowed = 5000;
	/**
	 * Count of points queried after the first point of each chunk; used only for logging.
	 */
	int finalPoints = 0;
	/**
	 * Largest number of ? placeholders put into one IN clause.
	 */
	int maxVariableClauseIn = 50;

	/**
	 * Lower bound for the cosine expression computed in the queries, taken from
	 * DistanceFunctions.distanceAcos(5.0). A larger cosine means a smaller angle, so the >= filter
	 * keeps the rows inside the radius this value stands for.
	 */
	private double distanceLimit = DistanceFunctions.distanceAcos(5.0);

	public CercaniasDao(Context context,
			ControllerInterfaces.CercaniasListener messageCercaniasListener) {
		// A Handler built without a Looper argument binds to the Looper of the constructing
		// thread. Listener callbacks therefore run on that thread rather than on pool threads, and
		// the constructor needs a thread that has a Looper.
		handler = new HandlerFilterCercanos(messageCercaniasListener);
		dbHelper = new DGTSQLiteHelper(context);
		open();

		mapArray = new HashMap<Object, Object[]>();
		mapTotalSections = new HashMap<Object, Integer>();
		mapIndex = new HashMap<Object, Integer>();
	}

	/**
	 * Passes each ElementCercania posted by processSection on to the listener. Because the
	 * reference is weak, the listener can be collected; once it is, messages are dropped.
	 */
	static class HandlerFilterCercanos extends Handler {

		private final WeakReference<ControllerInterfaces.CercaniasListener> mListener;

		HandlerFilterCercanos(ControllerInterfaces.CercaniasListener cercaniasListener) {
			mListener = new WeakReference<ControllerInterfaces.CercaniasListener>(
					cercaniasListener);
		}

		@Override
		public void handleMessage(Message msg) {
			ControllerInterfaces.CercaniasListener listener = mListener.get();
			if (listener != null) {
				// msg.obj is always an ElementCercania here. In the final ALL message getData is
				// null.
				ElementCercania elementCercania = (ElementCercania) msg.obj;
				listener.onCercaniasComplete(elementCercania.getDataType(),
						elementCercania.getData(),
						elementCercania.getMessageId());
			}
		}
	}

	public void open() throws SQLException {
		try {
			// A new handle is fetched only when none exists, or when the current one is closed and
			// not locked. An open handle is reused, so after processSection closes the database a
			// later call reopens it.
			if (database == null || (!database.isOpen()
					&& !database.isDbLockedByCurrentThread() && !database
						.isDbLockedByOtherThreads())) {
				database = dbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			Functions.log(e);
			database = null;
		}

	}

	public void close() {
		dbHelper.close();
	}

	public void getNearBy(Constants.DataType dataType, List<GeoPoint> points) {
		try {
			// Each call adds one pending request, and processSection removes one.
			countToClose++;

			this.points = points;
			// With 2500 points, sections is 2 and count is 3. Tasks cover [0,1000) and
			// [1000,2000), and a remainder task at position 2 covers [2000,2500).
			int sections = points.size() / division;
			int count = sections;
			if (points.size() % division > 0) {
				count++;
			}

			// Hashmap por tipo de datos. Indica la cantidad total de secciones.
			mapTotalSections.put(dataType, count);
			// Indica que acabamos de empezar.
			mapIndex.put(dataType, 0);
			// Array de Object arrays.
			Object[] listArray = mapArray.get(dataType);
			// The slot array is created on the first call for a data type, or when the number of
			// chunks changes. Later calls with the same number of chunks reuse its slots.
			if (listArray == null || listArray.length != count) {
				listArray = new Object[count];
				mapArray.put(dataType, listArray);
			}

			for (int i = 0; i < sections; i++) {
				int initPoint = i * division;
				int endPoint = i * division + division;
				threads.add(new CercaniasRunnable(i, initPoint, endPoint,
						dataType));
			}

			// With 2000 points the remainder is 0, so sections equals count and initPoint becomes
			// -1, which means no remainder task is added.
			int initPoint = points.size() - points.size() % division;
			if (sections == count) {
				initPoint = -1;
			}

			if (initPoint >= 0) {
				threads.add(new CercaniasRunnable(count - 1, initPoint, points
						.size(), dataType));
			}
		} catch (Exception e) {
			// The error is logged, and any tasks already queued by this call stay queued.
			Functions.log(this.getClass().getName(), "Error getNearBy()");
		}

	}

	
	/**
	 * Puesta en marcha de los threads encargados de ejecutar las cercanias por tipo de elemento.
	 */
	public void start() {
		// Solo si existe una conexion.
		if (database != null) {
			// Maximo de threads.
			ExecutorService pool = Executors.newFixedThreadPool(maxThread);
			// Tasks beyond the pool size wait in the pool's queue.
			for (Runnable task : threads) {
				pool.execute(task);
			}
			// Cleared so a later start does not run the same tasks again.
			threads.clear();

			// shutdown lets the queued tasks finish but takes no new ones. Each start call builds
			// its own pool.
			pool.shutdown();
		}

	}

	/**
	 * Processes the chunk of points in the range [start, end) and stores the ids it finds in slot
	 * position of its type's array.
	 */
	private class CercaniasRunnable implements Runnable {

		private int position;
		private int start;
		private int end;
		List<String> result;
		private Constants.DataType dataType;

		public CercaniasRunnable(int position, int start, int end,
				Constants.DataType dataType) {
			super();
			this.position = position;
			this.start = start;
			this.end = end;
			this.dataType = dataType;
			// Listas
			result = new ArrayList<String>();
		}

		@Override
		public void run() {

			// Punto inicial
			GeoPoint initPoint = null;
			// Later chunks begin from the last point of the previous chunk, so the gap across a
			// chunk boundary is measured from a real point. The first chunk begins at its own
			// first point.
			if (start != 0) {
				initPoint = points.get(start - 1);
			} else {
				initPoint = points.get(start);
			}

			result.addAll(processPoint(dataType, initPoint));

			// Only every second point is examined. Example: with the anchor at index 0, points 2
			// and 4 within 5000 m and point 6 at 5200 m, point 6 is queried and becomes the new
			// anchor.
			for (int i = start; i < end; i+=2) {				
				GeoPoint finalPoint = points.get(i);
				float[] results = new float[3];
				Location.distanceBetween(LocationsManager.fromE6ToDegrees(initPoint
						.getLatitudeE6()),
						LocationsManager.fromE6ToDegrees(initPoint.getLongitudeE6()),
						LocationsManager.fromE6ToDegrees(finalPoint.getLatitudeE6()),
						LocationsManager.fromE6ToDegrees(finalPoint.getLongitudeE6()), results);
				// A point is queried when it lies more than maxDictanceAllowed metres from the
				// current anchor, or when it sits at index end - 1.
				if (results[0] > maxDictanceAllowed || i == end - 1) {
					result.addAll(processPoint(dataType, finalPoint));
					initPoint = finalPoint;
					finalPoints++;
				}
				if (results[0] > maxdistace) {
					maxdistace = results[0];
				}
			}
			
			// Forma directa de obtener un Object[]
			Object[] listArray = mapArray.get(dataType);
			// Each task writes only its own position, so tasks of the same type never share a
			// slot.
			listArray[position] = result;
			mapArray.put(dataType, listArray);
			// Obtenemos el total de elementos (secciones)
			int index;
			// The lock gives each finishing task of a type a distinct count, so exactly one task
			// sees the total and triggers processSection.
			synchronized (mapIndex) {
				index = mapIndex.get(dataType);
				index++;
				mapIndex.put(dataType, index);
			}
			int totalSeccions = mapTotalSections.get(dataType);

			//Saber si hemos acabado con todas las secciones.
			if (index == totalSeccions) {
				// Runs on the pool thread that finished last, using the shared slot array.
				processSection(dataType, listArray);
			}
		}

	}

	/**
	 * Obtiene los ids de los elementos cercanos a un punto.
	 * 
	 * @param dataType
	 * @param point
	 */
	public List<String> processPoint(Constants.DataType dataType, GeoPoint point) {

		List<String> suceceoList = new ArrayList<String>();
		HashSet<String> idSet = new HashSet<String>();

		// The sines and cosines of the point are bound as query parameters. The tables hold the
		// same values for each row, so SQL computes sinφ1·sinφ2 + cosφ1·cosφ2·cos(λ1−λ2), the
		// cosine of the central angle from the spherical law of cosines, and a larger value means
		// a nearer row.
		double latRadGPS = LocationsManager.fromE6ToRadians(point.getLatitudeE6());
		double lonRadGPS = LocationsManager.fromE6ToRadians(point.getLongitudeE6());

		double sinLatRad = Math.sin(latRadGPS);
		double cosLatRad = Math.cos(latRadGPS);
		double sinLongRad = Math.sin(lonRadGPS);
		double cosLongRad = Math.cos(lonRadGPS);

		// Obtenemos los datos de los puntos.
		Cursor cursorPoints = null;
		Cursor cursorAreas = null;

		String[] parametros = new String[] { String.valueOf(sinLatRad),
				String.valueOf(cosLatRad), String.valueOf(sinLongRad),
				String.valueOf(cosLongRad) };
		try {

			// The incident types query both a points table and an areas table. Radars and cameras
			// query one table keyed by id. Any other type leaves both cursors null and yields an
			// empty list.
			switch (dataType) {
			case INCIDENCIAS:
				cursorPoints = database
						.rawQuery(
								"SELECT id_suceso, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM SucesosPuntos WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id_suceso "
										+ "ORDER BY distance_acos DESC",
								parametros);

				cursorAreas = database
						.rawQuery(
								"SELECT id_suceso, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM SucesosAreas WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id_suceso "
										+ "ORDER BY distance_acos DESC",
								parametros);
				break;
			case OBRAS:
				cursorPoints = database
						.rawQuery(
								"SELECT id_suceso, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM SucesosObrasPuntos WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id_suceso "
										+ "ORDER BY distance_acos DESC",
								parametros);

				cursorAreas = database
						.rawQuery(
								"SELECT id_suceso, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM SucesosObrasAreas WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id_suceso "
										+ "ORDER BY distance_acos DESC",
								parametros);
				break;
			case RESTRICCIONES:

				cursorPoints = database
						.rawQuery(
								"SELECT id_suceso, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM SucesosRestriccionesPuntos WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id_suceso "
										+ "ORDER BY distance_acos DESC",
								parametros);

				cursorAreas = database
						.rawQuery(
								"SELECT id_suceso, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM SucesosRestriccionesAreas WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id_suceso "
										+ "ORDER BY distance_acos DESC",
								parametros);
				break;
			case RADARES:
				cursorPoints = database
						.rawQuery(
								"SELECT id, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM Radares WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id ORDER BY distance_acos DESC",
								parametros);
				break;
			case CAMARAS:
				cursorPoints = database
						.rawQuery(
								"SELECT id, "
										+ "(sin_lat_rad * ? + cos_lat_rad * ? * (sin_lon_rad * ? + cos_lon_rad * ?)) AS distance_acos "
										+ "FROM Camaras WHERE distance_acos >= "
										+ distanceLimit
										+ " GROUP BY id ORDER BY distance_acos DESC",
								parametros);
				break;
			default:
				break;
			}
			// The HashSet merges ids from both tables and drops duplicates, so the ORDER BY of the
			// queries is lost.
			if (cursorPoints != null) {
				while (cursorPoints.moveToNext()) {
					String id = cursorPoints.getString(0);
					idSet.add(id);
				}
			}

			if (cursorAreas != null) {
				while (cursorAreas.moveToNext()) {
					String id = cursorAreas.getString(0);
					idSet.add(id);
				}
			}

		} finally {
			// Closed in finally even when a query throws; the exception then propagates to run.
			if (cursorPoints != null) {
				cursorPoints.close();
			}
			if (cursorAreas != null) {
				cursorAreas.close();
			}

		}
		
		// Lo convertimos a lista
		suceceoList.addAll(idSet);
		return suceceoList;

	}

	/**
	 * Runs once per data type on a pool thread. Each branch reads through a DGTDao built on the
	 * shared database, wraps the list, and posts it with the resource id of its completion
	 * message.
	 */
	public void processSection(Constants.DataType dataType, Object[] objSection) {
		List<String> clauses = new ArrayList<String>();
		List<String[]> arrayParameters = new ArrayList<String[]>();

		// Fills clauses and arrayParameters in parallel, so index k of one matches index k of the
		// other.
		filterClauses(clauses, arrayParameters, objSection);

		// Obtenemos los elementos segun los ids cercanos.
		switch (dataType) {
		case INCIDENCIAS:
			// Nos acercamos a Incidencias.
			DGTDao incidencias = new DGTDao(database);
			// Obtenemos Incidencias.
			List<Incidencia> listIncidencias = incidencias.getIncidencias(
					clauses, arrayParameters);
			Incidencias result = new Incidencias(listIncidencias);
			
			ElementCercania element = new ElementCercania(dataType, result, R.string.cercanias_message_incidencias_complete);
			handler.sendMessage(handler.obtainMessage(0, element));
			
			Functions.log("IMPORTANT TAG: ",
					"TIEMPO FINAL SECCION  Incidencias: " + Calendar.getInstance().getTime().toString());
			break;
		case OBRAS:
			// Nos acercamos a Obras.
			DGTDao obras = new DGTDao(database);
			// Obtenemos Obras
			List<Incidencia> listObras = obras.getIncidenciasObras(clauses, arrayParameters);
			IncidenciasObras obrasResult = new IncidenciasObras(listObras);
			
			ElementCercania elementObral= new ElementCercania(dataType,
					obrasResult, R.string.cercanias_message_obras_complete);
			handler.sendMessage(handler.obtainMessage(0, elementObral));
			
			Functions.log("IMPORTANT TAG: ",
					"TIEMPO FINAL SECCION  IncidenciasObras: " + Calendar.getInstance().getTime().toString());
			break;

		case RESTRICCIONES:
			// Nos acercamos a Restricciones.
			DGTDao restricciones = new DGTDao(database);
			// Obtenemos Restricciones.
			List<Incidencia> listRestricciones = restricciones
					.getIncidenciasRestricciones(clauses,
							arrayParameters);
			IncidenciasRestricciones restriccionesResult = new IncidenciasRestricciones(
					listRestricciones);
			
			ElementCercania elementRestriccion = new ElementCercania(dataType,
					restriccionesResult,
					R.string.cercanias_message_restricciones_complete);
			handler.sendMessage(handler.obtainMessage(0, elementRestriccion));
			
			Functions.log("IMPORTANT TAG: ",
					"TIEMPO FINAL SECCION  IncidenciasRestricciones: "
							+ Calendar.getInstance().getTime().toString());
			break;

		case RADARES:
			// Nos acercamos a Radares.
			DGTDao radares = new DGTDao(database);

			// Obtenemos Radares.
			List<Radar> listRadares = radares.getRadares(clauses,
					arrayParameters);
			Radares radaresResult = new Radares(listRadares);
			
			ElementCercania elementRadar = new ElementCercania(dataType,
					radaresResult, R.string.cercanias_message_radares_complete);
			handler.sendMessage(handler.obtainMessage(0, elementRadar));
			
			Functions.log("IMPORTANT TAG: ",
					"TIEMPO FINAL SECCION  Radares: " + Calendar.getInstance().getTime().toString());
			break;

		case CAMARAS:
			// Nos acercamos a Camaras.
			DGTDao camaras = new DGTDao(database);
			// Obtenemos Camaras.
			List<Camara> listCamaras = camaras
					.getCamaras(clauses, arrayParameters);
			Camaras camarasResult = new Camaras(listCamaras);
			// Cameras are additionally grouped by road before being posted.
			camarasResult.generateCamarasPorCarreteraHashMap();
			
			ElementCercania elementCamara = new ElementCercania(dataType,
					camarasResult, R.string.cercanias_message_camaras_complete);
			handler.sendMessage(handler.obtainMessage(0, elementCamara));
			
			Functions.log("IMPORTANT TAG: ",
					"TIEMPO FINAL SECCION  Camaras: " + Calendar.getInstance().getTime().toString());
			break;
		default:
			break;
		}
		Functions.log("IMPORTANT TAG: " , "DISTANCIA MAXIMA DE MOMENTO: " + maxdistace);
		Functions.log("IMPORTANT TAG: " , "PUNTOS FINALES: " + finalPoints);
		
		int remaining;
		synchronized (this) {
			remaining = --countToClose;
		}
		// The last pending request closes the database and posts an ALL message with null data.
		if (remaining == 0) {
			database.close();			
			handler.sendMessage(handler.obtainMessage(0, new ElementCercania(Constants.DataType.ALL, null, R.string.cercanias_message_elementos_complete)));
		}
	}

	/**
	 * Collects the ids from every chunk slot and groups them into IN clauses of at most
	 * maxVariableClauseIn placeholders. Example: 120 distinct ids give clauses of 50, 50 and 20
	 * placeholders, each with its own parameter array.
	 */
	public void filterClauses(List<String> clauses,
			List<String[]> arrayParameters, Object[] objSections) {
		// arrayQueryIDs es el listado de ids (mezcla de puntos y areas en caso
		// de que pueda haberlas)

		List<String> arrayQuerysIDs = new ArrayList<String>();
		StringBuilder clauseIds = new StringBuilder();
		List<String> arrayIDS = new ArrayList<String>();
		boolean clauseState = false;
		int clauseCount = 0;

		HashSet<String> hashSet = new HashSet<String>();

		// Taking the union removes ids found by more than one chunk.
		for (int i = 0; i < objSections.length; i++) {
			@SuppressWarnings("unchecked")
			List<String> objSection = (List<String>) objSections[i];
			hashSet.addAll(objSection);

		}

		arrayQuerysIDs.addAll(hashSet);

		for (int j = 0; j < arrayQuerysIDs.size(); j++) {

			clauseIds.append("?,");
			arrayIDS.add(arrayQuerysIDs.get(j));
			clauseCount++;

			if (clauseCount < maxVariableClauseIn) {
				clauseState = true;
			} else {

				// Removes the trailing comma from the placeholder list.
				String replaced = clauseIds
						.replace(clauseIds.length() - 1, clauseIds.length(), "")
						.toString();
				Functions.log("CLAUSULA ", replaced);
				clauses.add(" IN (" + replaced + ")");
				arrayParameters.add(arrayIDS.toArray(new String[arrayIDS.size()]));

				// NEW CLAUSE
				clauseIds = new StringBuilder();
				arrayIDS = new ArrayList<String>();
				clauseCount = 0;
				clauseState = false;
			}
		}

		// Por si ha quedado algo suelto en la ultima clausula.
		if (clauseState && clauseIds.toString().length() > 0) {
			String replaced = clauseIds
					.replace(clauseIds.length() - 1, clauseIds.length(), "")
					.toString();
			Functions.log("CLAUSULA ", replaced);
			clauses.add(" IN (" + replaced + ")");
			arrayParameters.add(arrayIDS.toArray(new String[arrayIDS.size()]));
		}

	}

}
