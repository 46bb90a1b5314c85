/*
 * Shows saved favourite routes as rows with an origin, a destination, and avoid-highways and
 * avoid-tolls toggles. Each route's type picks the styling: type 0 uses the default selector and
 * icons, type 1 the blue variants. Both types bind the same fields through setData.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Ruta;

import java.util.List;

public class RutasFavoritasAdapter extends ArrayAdapter<Ruta> {

	private Context context;
	/**
	 * The same list handed to super, read by position in getView.
	 */
	private List<Ruta> objects;

	public RutasFavoritasAdapter(Context context, int textViewResourceId, List<Ruta> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its previous background, texts and toggle states until one of the
		// type branches below overwrites them. Types other than 0 and 1 leave them unchanged.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_ruta_favorita_item, null);
		}
		// Type 0 and type 1 rows bind the avoid-highways and avoid-tolls toggles.
		if (objects.get(position).getType() == 0) {
			convertView.setBackgroundResource(R.drawable.background_item_list_selector);
			
			//ORIGEN
			setData((TextView)convertView.findViewById(R.id.origen_text), (ImageView)convertView.findViewById(R.id.origen_icon), objects.get(position).getAddress1(), R.drawable.icon_origen);
			
			//DESTINO
			setData((TextView)convertView.findViewById(R.id.destino_text), (ImageView)convertView.findViewById(R.id.destino_icon), objects.get(position).getAddress2(), R.drawable.icon_destino);
			
			ToggleButton avoidHighwaysIcon = (ToggleButton)convertView.findViewById(R.id.avoid_highways_icon);
			ToggleButton avoidTollsIcon = (ToggleButton)convertView.findViewById(R.id.avoid_tolls_icon);
			// The toggle states mirror the route's flags. The adapter attaches no listener, so
			// tapping a toggle does not change the Ruta here.
			avoidHighwaysIcon.setChecked(objects.get(position).isAvoidHighways());
			avoidTollsIcon.setChecked(objects.get(position).isAvoidTolls());
			
		} else if (objects.get(position).getType() == 1) {
			convertView.setBackgroundResource(R.drawable.background_item_list_blue_selector);
			//ORIGEN
			setData((TextView)convertView.findViewById(R.id.origen_text), (ImageView)convertView.findViewById(R.id.origen_icon), objects.get(position).getAddress1(), R.drawable.icon_origen_blue);
			
			//DESTINO
			setData((TextView)convertView.findViewById(R.id.destino_text), (ImageView)convertView.findViewById(R.id.destino_icon), objects.get(position).getAddress2(), R.drawable.icon_destino_blue);
			
			((ToggleButton)convertView.findViewById(R.id.avoid_highways_icon)).setChecked(objects.get(position).isAvoidHighways());
			((ToggleButton)convertView.findViewById(R.id.avoid_tolls_icon)).setChecked(objects.get(position).isAvoidTolls());
		}
		return convertView;
	}
	
	/**
	 * Puts the address in the text view and the drawable as the icon view's background. A null
	 * address shows empty text.
	 */
	public void setData(TextView text, ImageView imageView, String data, int idDrawable){
		text.setText(data);
		imageView.setBackgroundResource(idDrawable);
	}
}
