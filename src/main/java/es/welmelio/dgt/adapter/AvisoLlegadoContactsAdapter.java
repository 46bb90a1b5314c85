/*
 * List adapter that shows each DBContact's display name in a row inflated from
 * layout_aviso_llegado_listado_contacts_item. getItem, getCount and getView read their own values
 * list rather than ArrayAdapter's storage, so setData changes the rows reported without altering
 * the list the super class holds.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.welmelio.dgt.R;

import java.util.List;

import welmelio.proyect.zero.contacts.model.DBContact;
import welmelio.proyect.zero.util.Functions;

public class AvisoLlegadoContactsAdapter extends ArrayAdapter<DBContact> {

	private Context context;
	private List<DBContact> values;

	public AvisoLlegadoContactsAdapter(Context context, int resource, List<DBContact> objects) {
		super(context, resource, objects);

		this.context = context;
		this.values = objects;
	}

	public void setData(List<DBContact> data) {
		values = data;
	}

	@Override
	public DBContact getItem(int position) {
		return values.get(position);
	}

	@Override
	public int getCount() {
		// A null list, for example after setData(null), reports zero rows.
		return values != null ? values.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a contact.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_aviso_llegado_listado_contacts_item, null);
			}

			TextView displayName = (TextView) convertView.findViewById(R.id.contact_name);
			displayName.setText(String.valueOf(values.get(position).getDisplayName()));

		} catch (Exception e) {
			// Any failure while binding is logged, and the row is returned as far as it was built.
			Functions.log(e);
		}

		return convertView;
	}
}
