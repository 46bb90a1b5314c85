/*
 * Adapter for a list of chooser items. Each row shows the item's drawable in the icon view and its
 * text in the text view.
 */
package welmelio.proyect.zero.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import welmelio.proyect.zero.R;

public class ChooserAdapter extends ArrayAdapter<ChooserItem> {
	
	 private Context context;
	 private List<ChooserItem> items;
	 
	 public ChooserAdapter(Context context, int textViewResourceId,
	   List<ChooserItem> objects) {
	   super(context, textViewResourceId, objects);
	   this.context = context;
	   // Keeps the list reference so getView can look up items by position.
	   this.items = objects;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	   View row = convertView;
	   // Inflate only when no recycled row is passed in. A recycled row already holds both views
	   // and only needs new content.
	   if (row == null) {
		   LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   // With no parent, the root's layout params from the XML are not applied.
		   row = vi.inflate(R.layout.proyect_zero_layout_chooser_entry, null);
	   }
	   ImageView imageView = (ImageView) row.findViewById(R.id.icon);
	   imageView.setImageDrawable(items.get(position).getDrawable());
	   TextView textView = (TextView) row.findViewById(R.id.text);
	   textView.setText(items.get(position).getText());
	   return row;
	  }
}
