/*
 * Makes the list dialog allow several checked rows. After the base constructor, the list's choice
 * mode is switched to multiple. Selections are set by matching item objects or by row positions,
 * and are read back as a sorted list of positions. Rows come from the adapter, so selections only
 * take effect after setAdapter.
 */
package com.welmelio.themes.dialog.impl;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.welmelio.themes.dialog.QDialogMultiChoice;
import com.welmelio.themes.dialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates a multiple choice list dialog using the QDialogListImpl
 * base class.
 * 
 */
public class QDialogMultiChoiceImpl extends QDialogListImpl implements
		QDialogMultiChoice {

	//*************************************************************************
	// Constructor(s)
	//*************************************************************************
	QDialogMultiChoiceImpl(Context context) {
		this(context,R.style.CustomDialogTheme_NoTitleBar);
	}
	
	QDialogMultiChoiceImpl(Context context,int theme) {
		super(context, theme);
		// Runs after the base constructor sets single choice, so this later call decides the final
		// mode.
		getList().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	//*************************************************************************
	// setSelection()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogMultiChoice#setSelection(java.util.List)
	 */
	@Override
	public QDialogMultiChoice setSelection(List<Object> items) {
		// Checks each row whose adapter item equals some element of items, and leaves earlier
		// checks in place. For rows A, B, C and items [A, C], positions 0 and 2 become checked.
		// With no adapter the count is 0 and nothing changes.
		for (int i = 0; i < getList().getCount(); i++) {
			if (items.contains(getList().getItemAtPosition(i))) {
				getList().setItemChecked(i, true);
			}
		}
		// Returns this so calls can be chained after the selection is set.
		return this;
	}

	//*************************************************************************
	// setSelection()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogMultiChoice#setSelection(int[])
	 */
	@Override
	public QDialogMultiChoice setSelection(int[] positions) {
		// Positions are passed to the list as given, with no range check here, and rows already
		// checked stay checked.
		for (int pos : positions) {
			getList().setItemChecked(pos, true);
		}
		return this;
	}

	//*************************************************************************
	// clearSelection()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogMultiChoice#clearSelection()
	 */
	@Override
	public void clearSelection() {
		// Unchecks every row, leaving no selection.
		getList().clearChoices();
	}

	//*************************************************************************
	// getSelectedItemPositions()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogMultiChoice#getSelectedItemPositions()
	 */
	@Override
	public List<Integer> getSelectedItemPositions() {
		List<Integer> rslt = new ArrayList<Integer>();
		// The sparse array can hold false entries for rows that were unchecked, so each position
		// is tested instead of collecting the array's keys.
		SparseBooleanArray positions = getList().getCheckedItemPositions();
		// Scans positions in ascending order, so the result is sorted. For four rows with 1 and 3
		// checked, it returns [1, 3].
		for (int i = 0; i < getList().getCount(); i++) {
			if (positions.get(i)) {
				rslt.add(i);
			}
		}
		return rslt;
	}

}
