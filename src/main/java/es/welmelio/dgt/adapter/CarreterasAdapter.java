/*
 * Lists road names, each with the count of Camara entries mapped to that name in the supplied
 * TreeMap. Rows are inflated from the resource id given to the constructor. Each row keeps a
 * Holder in its view tag, so findViewById runs only when a row is first created, and recycled rows
 * reuse the cached TextViews.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Camara;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;

public class CarreterasAdapter extends ArrayAdapter<String> {

	private int textViewResourceId;
	private TreeMap<String, SortedSet<Camara>> treeMap;
	private List<String> data;

	public CarreterasAdapter(Context context, int resource, List<String> objects, TreeMap<String, SortedSet<Camara>> treeMap) {
		super(context, resource, objects);

		this.textViewResourceId = resource;
		this.data = objects;
		this.treeMap = treeMap;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), textViewResourceId, null);

			holder = new Holder();
			holder.setTxCarretera((TextView) convertView.findViewById(R.id.carretera));
			holder.setTxNumeroCamaras((TextView) convertView.findViewById(R.id.numero_camaras));

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String value = data.get(position);
		holder.setCarretera(value);
		// Every name in data must be a key of treeMap, because a missing key yields null and
		// size() then throws. For example, a key mapped to a set of three cameras shows "3".
		holder.setNumeroCamaras(treeMap.get(value).size());

		return convertView;
	}

	/**
	 * Caches one row's two TextViews. Both setTx setters must run before setCarretera or
	 * setNumeroCamaras is called.
	 */
	private class Holder {

		private TextView txCarretera, txNumeroCamaras;

		public void setCarretera(String string) {
			// A null name leaves whatever text the recycled row already holds.
			if (string != null)
				txCarretera.setText(string);
		}

		public void setNumeroCamaras(int numeroCamaras) {
			txNumeroCamaras.setText(numeroCamaras + "");
		}

		public void setTxCarretera(TextView txCarretera) {
			this.txCarretera = txCarretera;
		}

		public void setTxNumeroCamaras(TextView txNumeroCamaras) {
			this.txNumeroCamaras = txNumeroCamaras;
		}
	}
}
