/*
 * Pages through incident events (Suceso) in a ViewPager. When a map screen started it for a
 * result, the events come from the Incidencia in the intent, deduplicated through a HashSet and
 * sorted by NivelComparator. Otherwise they are read from Storage under
 * storage_incidencias_filtradas. The REG extra picks the adapter's restriction mode, and onStart
 * logs a restriction or incident view depending on another extra's type. While resumed, a receiver
 * turns works or incident expiry broadcasts into an expired-data dialog whose button closes the
 * screen.
 */
package es.welmelio.dgt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import es.welmelio.dgt.adapter.DetalleIncidenciaAdapter;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.NivelComparator;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

public class DetalleIncidenciaActivity extends DGTAbstractActivity {

	private List<Suceso> sucesos;
	private TextView pageIndex;
	private boolean modeRestriccion;

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action selects the data type named in the dialog. These strings must match
			// those added in registerBroadcastReceiver exactly, or the branch never runs.
			if (intent.getAction().equals("es.welmelio.dgt.OBRAS_TTL_REACHED\t")) {
				FunctionsDGT.dialogDatosCaducados(dialog, context, Constants.DataType.OBRAS, dialogOnClickListener);
			} else if (intent.getAction().equals("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED")) {
				FunctionsDGT.dialogDatosCaducados(dialog, context, Constants.DataType.INCIDENCIAS, dialogOnClickListener);
			}
		}
	};

	private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing the screen removes the expired events it was showing.
			finish();
		};
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageIndex.setText(String.format(getString(R.string.detalle_camara_page_index), position + 1, sucesos.size()));
		}

		@Override
		public void onPageScrolled(int position, float arg1, int position2) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// REG switches the adapter into restriction mode.
		modeRestriccion = getIntent().getExtras().getBoolean("REG");

		if ((getCallingActivity() != null)
				&& (getCallingActivity().getClassName().equals(MapaTraficoActivity.class.getName()) || getCallingActivity()
						.getClassName().equals(MiRutaActivity.class.getName()))) {
			setContentView(R.layout.activity_detalle_incidencias_mapa);

			Incidencia incidencia = (Incidencia) Functions.getExtraSerializableObject("extra_incidencias", getIntent().getExtras());

			List<Suceso> sortedArray = new ArrayList<Suceso>();
			List<Suceso> arrayIncidencias = incidencia.getSucesos();
			// The HashSet drops events that are equal under Suceso's equals and hashCode, and
			// loses their order. The NivelComparator sort then gives a defined order again.
			Set<Suceso> listaSuceso = new HashSet<Suceso>(arrayIncidencias);

			sucesos = new ArrayList<Suceso>();
			sucesos.addAll(listaSuceso);
			Collections.sort(sucesos, new NivelComparator());

		} else {
			setContentView(R.layout.activity_detalle_incidencias_listado);
			((TextView) findViewById(R.id.header_text)).setText(getString(R.string.detalle_incidencia));
			// May be null when nothing was stored; the null check below then closes the screen.
			sucesos = (ArrayList<Suceso>) Storage.getInstance().getObject("storage_incidencias_filtradas");
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager_detalle);

		View container = findViewById(R.id.container);
		if (container != null) {
			container.setOnTouchListener(onTouchListener);
		}
		// -1 is taken as no index and mapped to the first page.
		int index = Functions.getExtraInt("extra_index", getIntent().getExtras());
		if (index == -1) {
			index = 0;
		}

		if (sucesos != null) {
			pageIndex = (TextView) findViewById(R.id.page_index);
			// Example: with index 0 and three events, the counter is formatted with 1 and 3;
			// onPageSelected keeps it in step while swiping.
			pageIndex.setText(String.format(getString(R.string.detalle_camara_page_index), index + 1, sucesos.size()));

			DetalleIncidenciaAdapter adapter;
			// Restriction mode uses the three-argument constructor; otherwise the adapter gets its
			// default mode.
			if (modeRestriccion) {
				adapter = new DetalleIncidenciaAdapter(context, sucesos, true);
			} else {
				adapter = new DetalleIncidenciaAdapter(context, sucesos);
			}
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(pageChangeListener);
			pager.setCurrentItem(index);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Object item = Functions.getExtraObject("extra_type_detalle_incidencia", getIntent().getExtras());
		// Any other type, or no extra, logs no screen event.
		if(item != null && item instanceof IncidenciasRestricciones){
			Analytics.getInstance().onEvent("PANTALLA_DETALLE_RESTRICCION");
		} else if(item != null && item instanceof Incidencias){
			Analytics.getInstance().onEvent("PANTALLA_DETALLE_INCIDENCIA");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the receiver listens only while the screen is
		// in front and each registration is undone once.
		registerBroadcastReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
	
	public void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("es.welmelio.dgt.OBRAS_TTL_REACHED\t");
		filter.addAction("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED");

		// With the permission argument, only senders holding that permission reach this receiver.
		registerReceiver(broadcastReceiver, filter, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);
	}

	// Cierra la pantalla al tocar el contenedor
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A touch-down on the container closes the detail view; returning false still lets
				// the view process the event.
				finish();
			}
			return false;
		};
	};
}
