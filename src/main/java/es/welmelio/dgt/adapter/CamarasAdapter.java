/*
 * List adapter for Camara rows, each inflated from layout_listado_trafico_item_camara with a
 * downloaded image, a road name and a pk line. getItem, getCount and getView read the adapter's
 * own values list, which setData replaces. A null list reports zero rows.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.framework.library.view.ManagedImageView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Camara;

import java.util.List;

import welmelio.proyect.zero.util.Functions;

public class CamarasAdapter extends ArrayAdapter<Camara> {

	private Context context;
	private Drawable defaultDrawable;
	private List<Camara> values;

	public CamarasAdapter(Context context, int resource, List<Camara> objects) {
		super(context, resource, objects);

		this.context = context;
		this.values = objects;
		// Loaded once and reused as the placeholder for every row's image download.
		defaultDrawable = context.getResources().getDrawable(R.drawable.camara_trafico_list_icon);
	}

	public void setData(List<Camara> data) {
		values = data;
	}

	@Override
	public Camara getItem(int position) {
		return values.get(position);
	}

	@Override
	public int getCount() {
		return values != null ? values.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_listado_trafico_item_camara, null);
			}

			ManagedImageView image = (ManagedImageView) convertView.findViewById(R.id.imagen);
			// The image source is built by string concatenation, so a null getImagen() is passed
			// on as the text "null" rather than throwing.
			image.setGridview(true);
			image.download(""+values.get(position).getImagen(), defaultDrawable);

			TextView displayName = (TextView) convertView.findViewById(R.id.carretera);
			displayName.setText(String.valueOf(values.get(position).getCarretera()));
			
			TextView pk = (TextView) convertView.findViewById(R.id.pk);
			// The pk value fills the listado_trafico_item_camara_pk format string. A value that
			// the format cannot take throws here and is caught below.
			pk.setText(String.format(context.getString(R.string.listado_trafico_item_camara_pk), values.get(position).getPk()));
			
		} catch (Exception e) {
			// A failure is logged, and the row, which may be partly bound or still null, is
			// returned.
			Functions.log(e);
		}

		return convertView;
	}
}
