/*
 * An auto-complete text field that tracks whether its suggestion list is open, tells an
 * OnDropDownChange callback on each open and close, and remembers the last chosen item. Each
 * constructor registers the view as its own item click listener. A click first stores the adapter
 * item at the clicked position and then forwards the event to a separately held listener.
 */
package es.welmelio.dgt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import es.welmelio.dgt.model.AutoCompleteTextViewObject;

public class QAutoCompleteTextView extends AutoCompleteTextView implements AdapterView.OnItemClickListener {

	// ================================================================================
	// Atributos
	// ================================================================================

	private boolean isDropDownShowing;
	/**
	 * Holds an AutoCompleteTextViewObject, a plain String or whatever the adapter returns for a
	 * clicked row, so callers must check its type.
	 */
	private Object selectedItem;
	/**
	 * Kept apart from the framework listener slot because that slot holds this view itself.
	 */
	private android.widget.AdapterView.OnItemClickListener onItemClickListener;
	private OnDropDownChange onDropDownChange;

	// ================================================================================
	// Constructores
	// ================================================================================
	public QAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// If setOnItemClickListener is called later, it replaces this registration and clicks stop
		// updating selectedItem; use setItemClickListener instead.
		setOnItemClickListener(this);
	}

	public QAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemClickListener(this);
	}

	public QAutoCompleteTextView(Context context) {
		super(context);
		setOnItemClickListener(this);
	}

	// ================================================================================
	// DropDown Handling
	// ================================================================================

	public interface OnDropDownChange {
		public void onDropDownOpen(QAutoCompleteTextView autoCompleteTextView);

		public void onDropDownClose(QAutoCompleteTextView autoCompleteTextView);
	}

	@Override
	public void dismissDropDown() {
		super.dismissDropDown();
		// The flag is cleared and the callback fires on every call, even when the list was already
		// closed.
		isDropDownShowing = false;
		if (onDropDownChange != null)
			onDropDownChange.onDropDownClose(this);
	}

	@Override
	public void showDropDown() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			customShowDropDown();
		} else if (selectedItem == null || getAdapter() == null || getAdapter().getCount() == 0
				|| !selectedItem.equals(getAdapter().getItem(0))) {
			// An empty or missing adapter has no first item to match the selection, so the
			// (empty) list opens as well.
			customShowDropDown();
		}
	}

	/**
	 * Shared open path: the flag is set before the callback runs, so isDropDownShowing() returns
	 * true inside onDropDownOpen.
	 */
	private void customShowDropDown() {
		super.showDropDown();
		isDropDownShowing = true;
		if (onDropDownChange != null)
			onDropDownChange.onDropDownOpen(this);
	}

	// ================================================================================
	// Setter y Getter
	// ================================================================================

	public boolean isDropDownShowing() {
		return isDropDownShowing;
	}

	/**
	 * Changes only the flag; the popup itself is neither opened nor closed.
	 */
	public void setDropDownShowing(boolean isDropDownShowing) {
		this.isDropDownShowing = isDropDownShowing;
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	/**
	 * A null argument clears the selection but leaves the current text as it is.
	 */
	public void setSelectedItem(AutoCompleteTextViewObject selectedItem) {
		if (selectedItem != null) {
			setText(selectedItem.getNombre());
		}
		this.selectedItem = selectedItem;
	}

	/**
	 * Stores the string without touching the text.
	 */
	public void setSelectedItemString(String selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	public android.widget.AdapterView.OnItemClickListener getItemClickListener() {
		return onItemClickListener;
	}

	public void setItemClickListener(
			android.widget.AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public OnDropDownChange getOnDropDownChange() {
		return onDropDownChange;
	}

	public void setOnDropDownChange(OnDropDownChange onDropDownChange) {
		this.onDropDownChange = onDropDownChange;
	}

	// ================================================================================
	// Implementación de métodos y interfaces
	// ================================================================================

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no adapter, the previous selection is kept.
		if (getAdapter() != null) {
			selectedItem = getAdapter().getItem(position);
		}
		if (onItemClickListener != null) {
			// Forwarded after selectedItem is updated, so the listener can read the new item
			// through getSelectedItem().
			onItemClickListener.onItemClick(parent, view, position, id);
		}
	}

}
