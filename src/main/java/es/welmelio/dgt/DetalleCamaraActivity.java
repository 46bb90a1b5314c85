/*
 * Pages through camera details in a ViewPager, opening at the index passed in the intent. The
 * camera list does not travel in the intent; it is read from the shared Storage under
 * storage_camaras_filtradas, where the starting screen put it. The list is sorted, handed to the
 * adapter, and a page-change listener keeps the "n of total" counter current. A map screen that
 * started it for a result gets the map layout; any other caller gets the list layout with a
 * header. A touch on the container, when the layout has one, closes the screen.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import es.welmelio.dgt.adapter.DetalleCamaraAdapter;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.util.Analytics;

import java.util.Collections;

import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

public class DetalleCamaraActivity extends DGTAbstractActivity {

	private ViewPager pager;
	private TextView pageIndex;

	private Camaras camaras;
	private int indexPager;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageIndex.setText(String.format(getString(R.string.detalle_camara_page_index), position + 1, camaras.getCamaras().size()));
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
		// getCallingActivity is only non-null when this screen was started for a result, so a
		// plain startActivity always gets the list layout.
		if ((getCallingActivity() != null)
				&& (getCallingActivity().getClassName().equals(MapaTraficoActivity.class.getName()) || getCallingActivity()
						.getClassName().equals(MiRutaActivity.class.getName()))) {
			setContentView(R.layout.activity_detalle_camaras_mapa);
		} else {
			setContentView(R.layout.activity_detalle_camaras_listado);
			((TextView) findViewById(R.id.header_text)).setText(getString(R.string.detalle_camara));
		}
		View container = findViewById(R.id.container);
		if (container != null) {
			container.setOnTouchListener(onTouchListener);
		}

		// A value of -1 is treated as no index and mapped to the first page.
		indexPager = Functions.getExtraInt("extra_index", getIntent().getExtras());
		if (indexPager == -1) {
			indexPager = 0;
		}

		camaras = (Camaras) Storage.getInstance().getObject("storage_camaras_filtradas");
		if (camaras != null) {
			// Sorted before the adapter is built, so extra_index is applied to positions in the
			// sorted order.
			Collections.sort(camaras.getCamaras(), Camara.comparadorCamara);
			pageIndex = (TextView) findViewById(R.id.page_index);
			// Example: with extra_index 2 and five cameras, the counter is formatted with 3 and 5.
			pageIndex.setText(String.format(getString(R.string.detalle_camara_page_index), indexPager + 1, camaras.getCamaras().size()));

			pager = (ViewPager) findViewById(R.id.pager_detalle);
			pager.setAdapter(new DetalleCamaraAdapter(context, camaras.getCamaras()));
			pager.setOnPageChangeListener(pageChangeListener);
			pager.setCurrentItem(indexPager);
		} else {
			// With no list in Storage there is nothing to page through, so the screen closes.
			finish();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// pager is set only when the list was loaded. The adapter is rebuilt only when the
		// controller reports the app was not visible. It reopens at the original indexPager, not
		// at the last page viewed, because indexPager is never updated on swipes.
		if ((pager != null) && (!abstractController.isAppVisible())) {
			pager.setAdapter(new DetalleCamaraAdapter(context, camaras.getCamaras()));
			pager.setOnPageChangeListener(pageChangeListener);
			pager.setCurrentItem(indexPager);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.getInstance().onEvent("PANTALLA_DETALLE_CAMARA");
	}

	// Cierra la pantalla al tocar el contenedor
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
			// Returning false does not consume the event, so the view's own touch handling still
			// runs.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				finish();
			}
			return false;
		};
	};
}
