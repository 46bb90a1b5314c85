/*
 * Lists saved favourite routes. Each resume asks the controller for the stored routes, and the
 * RutasListener callbacks either fill the list or show the empty placeholder. Each resume also
 * passes the help screen to the base controller. Tapping a route opens it only when there is an
 * internet connection, otherwise a dialog offers the connection settings. A long press stores the
 * item's position and asks for confirmation before the controller deletes that route.
 */
package es.welmelio.dgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.welmelio.dgt.adapter.RutasFavoritasAdapter;
import es.welmelio.dgt.controller.ChooseRutaController;
import es.welmelio.dgt.controller.ControllerInterfaces;
import es.welmelio.dgt.model.Ruta;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.List;

import welmelio.proyect.zero.util.Functions;

public class ChooseRutaActivity extends DGTAbstractActivity implements
		ControllerInterfaces.RutasListener {

	ChooseRutaController controller;
	RutasFavoritasAdapter rutasAdapter;
	View textViewEmpty;

	/**
	 * Holds -1 when no deletion is pending; a long press sets it and a confirmed delete resets it.
	 */
	int rutaPositionToDelete = -1;

	OnItemClickListener onRutaClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Without a connection the route is not opened; the dialog's button uses the base
			// controller's settings listener.
			if(Functions.checkInternetConnection(context))
				controller.startMiRuta(position);
			else{
				FunctionsDGT.dialogActivarInternet(dialog, context, getAbstractController().getAjustesInternetClickListener(), null);
			}
		}
	};

	private OnItemLongClickListener eliminarItemLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			rutaPositionToDelete = position;
			FunctionsDGT.dialogEliminarRutaFavorita(dialog, context,
					dialogAvisarEliminarRutaClickListener, null);
			// Returning true consumes the long press, so neither the item click nor the context
			// menu registered in onRutasComplete runs as well.
			return true;
		}
	};

	private OnClickListener dialogAvisarEliminarRutaClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Once a delete has run the position is back to -1, so a repeated confirmation deletes
			// nothing.
			if (rutaPositionToDelete != -1) {
				controller.deleteRutaItem(rutaPositionToDelete);
				toast = Functions.toast(context, toast,
						getString(R.string.grabar_ruta_eliminado),
						Toast.LENGTH_SHORT);
				rutaPositionToDelete = -1;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_ruta);

		controller = new ChooseRutaController(activity);

		ImageView view = (ImageView) findViewById(R.id.background);
		view.setImageDrawable(getResources().getDrawable(
				R.drawable.background_header_mi_ruta));

		TextView textView = (TextView) findViewById(R.id.header_text);
		textView.setText(getString(R.string.mi_ruta));

		textViewEmpty = findViewById(R.id.rutas_favoritas_empty);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.getInstance().onEvent("PANTALLA_ELEGIR_RUTA");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads on every resume, so routes added or deleted on other screens appear when
		// returning here.
		controller.getRutasGuardadas(this);
		
		// Passes the help screen intent to the base controller, which decides whether to show it.
		getAbstractController().showAyuda(new Intent(context, ChooseRutaActivityHelp.class));
	}

	public void startNuevaRuta(View view) {
		if(Functions.checkInternetConnection(context)){
			controller.startNuevaRuta();
		}
		else{
			FunctionsDGT.dialogActivarInternet(dialog, context, getAbstractController().getAjustesInternetClickListener(), null);
		}
	}

	public void startGrabarRuta(View view) {
		controller.startGrabarRuta();
	}

	@Override
	public void onRutasComplete(List<Ruta> data) {
		// The adapter is built from controller.getRutas(), not from the data argument. The adapter
		// and listeners are set up again on every completion.
		rutasAdapter = new RutasFavoritasAdapter(context,R.layout.layout_ruta_favorita_item,controller.getRutas());
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setAdapter(rutasAdapter);
		listview.setOnItemClickListener(onRutaClickListener);
		listview.setOnItemLongClickListener(eliminarItemLongClickListener);
		listview.setVisibility(View.VISIBLE);
		registerForContextMenu(listview);
		
		textViewEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onRutasError(Exception exception) {
	}

	@Override
	public void onRutasEmpty() {
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setVisibility(View.GONE);
		textViewEmpty.setVisibility(View.VISIBLE);			
	}
	
	
}
