/*
 * Shows one road's cameras in a grid, taken from Storage under storage_lista_camaras_filtradas,
 * with the first camera's road as header. A tap wraps the whole list in a Camaras object and
 * stores it under storage_camaras_filtradas. It then opens DetalleCamaraActivity at the tapped
 * position, and that screen reads the list back from Storage.
 */
package es.welmelio.dgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import es.welmelio.dgt.adapter.CamarasAdapter;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Camaras;

import java.util.ArrayList;
import java.util.SortedSet;

import welmelio.proyect.zero.memory.Storage;

public class DetalleCamarasPorCarreteraActivity extends DGTAbstractActivity {

	private GridView gridView;
	private ArrayList<Camara> camaras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_camaras_por_carretera_listado);

		SortedSet<Camara> listaCamaras = (SortedSet<Camara>) Storage.getInstance().getObject("storage_lista_camaras_filtradas");
		// Without stored cameras (the process was restarted, or the road has none) the screen
		// closes, as the camera detail does.
		if (listaCamaras == null || listaCamaras.isEmpty()) {
			finish();
			return;
		}
		// Copied in the set's sorted order, so a grid position is a fixed index into the list
		// handed on to the detail screen.
		camaras = new ArrayList<Camara>(listaCamaras);

		((TextView) findViewById(R.id.header_text)).setText(camaras.get(0).getCarretera());
		// The empty check above guarantees get(0) on the previous line has an element.
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new CamarasAdapter(context, R.layout.layout_listado_trafico_item_camara, camaras));
		gridView.setOnItemClickListener(onItemClick);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the adapter from the same list only when returning from a non-visible app
		// state.
		if ((gridView != null) && (!abstractController.isAppVisible())) {
			gridView.setAdapter(new CamarasAdapter(context, R.layout.layout_listado_trafico_item_camara, camaras));
		}
	}

	// MANEJADOR DE EVENTOS - detalle de camara
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, DetalleCamaraActivity.class);
			Bundle args = new Bundle();
			args.putInt("extra_index", position);
			intent.putExtras(args);

			// Overwrites whatever list a previous screen left under that Storage key, so the
			// detail screen always pages this road's cameras.
			Camaras cam = new Camaras();
			cam.setCamaras(camaras);
			Storage.getInstance().setObject("storage_camaras_filtradas", cam);
			startActivity(intent);
		}
	};
}
