/*
 * ArrayAdapter whose shown rows can be narrowed by name prefix. all keeps a copy of every element
 * given at construction, while items is what the list currently shows. The Filter builds a new
 * list from all off the UI thread and publishResults swaps it into items, after which getCount,
 * getItem and getView read the narrowed list.
 */
package es.welmelio.dgt.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import es.welmelio.dgt.model.AutoCompleteTextViewObject;

/**
 * Adapter de los campos de busqueda: muestra y filtra los elementos por su nombre.
 */
public class AutoCompleteTextViewAdapter<T extends AutoCompleteTextViewObject> extends ArrayAdapter<T> {

	private List<T> all;
	private List<T> items;

	public AutoCompleteTextViewAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		// A copy, so narrowing never loses elements; items starts as the caller's list itself.
		this.all = new ArrayList<T>(objects);
		this.items = objects;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Replaces the text ArrayAdapter set from toString() with the element's name.
		view.setText(getItem(position).getNombre());
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<T> result = new ArrayList<T>();
				// A null constraint becomes an empty prefix, which every name matches, so the full
				// list returns. Example: "ma" keeps "Madrid" but drops "Alicante".
				String prefix = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
				for (T item : all) {
					if (item.getNombre().toLowerCase(Locale.getDefault()).startsWith(prefix)) {
						result.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = result;
				results.count = result.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the shown list wholesale; all is never changed.
				items = (List<T>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// The chosen item fills the text field with its name, not its toString().
				return ((AutoCompleteTextViewObject) resultValue).getNombre();
			}
		};
	}
}
