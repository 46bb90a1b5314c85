/*
 * Loads and deletes saved routes and launches the route activities. Database work goes through
 * runInBackgroundSequential, which calls a method on this object by name. For that reason
 * METHOD_RETRIEVE_RUTAS and METHOD_DELETE_RUTA must match retrieveRutas and deleteRuta, and
 * results arrive in onBackgroundComplete. A RutasListener must be set through getRutasGuardadas
 * before deletes or errors occur.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import es.welmelio.dgt.GrabarRutaActivity;
import es.welmelio.dgt.MiRutaActivity;
import es.welmelio.dgt.db.DGTDao;
import es.welmelio.dgt.model.Ruta;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.controller.ActivityController;
import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

public class ChooseRutaController extends ActivityController {

	public final static String METHOD_RETRIEVE_RUTAS = "retrieveRutas";
	public final static String METHOD_DELETE_RUTA = "deleteRuta";

	List<Ruta> rutas = new ArrayList<Ruta>();
	
	ControllerInterfaces.RutasListener rutasListener;
	
	/*
	 * Constructors
	 */
	
	public ChooseRutaController(Activity pActivity) {
		super(pActivity);
	}

	/*
	 * Accessors
	 */
	
	public List<Ruta> getRutas() {
		return rutas;
	}
	

	public void setRutas(List<Ruta> pRutas) {
		rutas = pRutas;
	}

	public boolean hasRutas() {
		return (getRutas() != null && getRutas().size() > 0);
	}
	
	public ControllerInterfaces.RutasListener getRutasListener() {
		return rutasListener;
	}

	public void setRutasListener(ControllerInterfaces.RutasListener pRutasListener) {
		rutasListener = pRutasListener;
	}

	
	/*
	 * Intents
	 */
	
	public void startNuevaRuta() {
		Intent intent = new Intent(getContext(), MiRutaActivity.class);
		getContext().startActivity(intent);
	}
	
	public void startGrabarRuta() {
		Intent intent = new Intent(getContext(), GrabarRutaActivity.class);
		getContext().startActivity(intent);
	}
	
	public void startMiRuta(int pIndex) {
		Intent intent = new Intent(getContext(), MiRutaActivity.class);
		// Ruta must be Parcelable for this cast, and pIndex must be a valid list position.
		intent.putExtra("extra_ruta", (Parcelable) getRutas().get(pIndex));
		getContext().startActivity(intent);
	}

	/*
	 * Rutas
	 */
	
	public void getRutasGuardadas(ControllerInterfaces.RutasListener pListener) {
		setRutasListener(pListener);
		
		runInBackgroundSequential(this, 
				METHOD_RETRIEVE_RUTAS, 
				this, 
				new Object[]{}, 
				new Class<?>[]{});
	}
	
	public List<Ruta> retrieveRutas() {
		DGTDao dao = new DGTDao(getContext());
		List<Ruta> rutas = new ArrayList<Ruta>();
		try {
			// On any exception the empty list is kept, so the caller reports onRutasEmpty instead
			// of an error.
			rutas = dao.getRutas();
		} catch(Exception e) {
			Functions.log(e);
		} finally {
			dao.close();
		}
		return rutas;
	}
	
	public void deleteRutaItem(long pIndex) {
		// The id is read before the item is removed below; in the reverse order, index 0 of [A, B]
		// would delete B's row.
		runInBackgroundSequential(this, 
				METHOD_DELETE_RUTA, 
				this, 
				new Object[]{getRutas().get((int)pIndex).getId()}, 
				new Class<?>[]{Long.TYPE});
		
		// The list and the listener update at once without waiting for the delete. For example,
		// removing index 0 of [A, B] reports onRutasComplete([B]), and removing the last item
		// reports onRutasEmpty.
		getRutas().remove((int)pIndex);
		
		if(hasRutas()) {
			getRutasListener().onRutasComplete(getRutas());
		} else {
			getRutasListener().onRutasEmpty();
		}
	}
		
	public int deleteRuta(long pId) {
		// Returns the number of rows deleted, or 0 when the delete throws.
		int rows = 0;
		DGTDao dao = new DGTDao(getContext());
		try {
			rows = dao.deleteRuta(pId);
		} catch(Exception e) {
			Functions.log(e);
		} finally {
			dao.close();
		}
		return rows;
	}
	
	/*
	 * Implementation
	 */
	
	@Override
	public void onBackgroundComplete(BackgroundResponse pResponse) {
		String method = pResponse.getMethodName();
		if(method.equals(METHOD_RETRIEVE_RUTAS)) {
			// A null result makes hasRutas false, so it is reported as empty.
			setRutas((List<Ruta>)pResponse.getData());
			if(hasRutas()) {
				getRutasListener().onRutasComplete(getRutas());
			} else {
				getRutasListener().onRutasEmpty();
			}
		}
		else if(method.equals(METHOD_DELETE_RUTA)) {
			
		}
	}
	
	@Override
	public void onBackgroundError(BackgroundException pException) {
		getRutasListener().onRutasError(pException.getException());
		Functions.log(null);
	}

}
