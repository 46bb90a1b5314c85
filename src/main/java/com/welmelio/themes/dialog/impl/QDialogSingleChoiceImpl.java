/*
 * Keeps the list dialog's single-choice mode and adds ways to pick one row by item or by position
 * and to read it back. In single-choice mode, checking a row unchecks the previous one, so each
 * setter replaces the selection.
 */
package com.welmelio.themes.dialog.impl;

import android.content.Context;

import com.welmelio.themes.dialog.QDialogSingleChoice;
import com.welmelio.themes.dialog.R;

/**
 * This class creates a single choice list dialog using QDialogListImpl as a
 * base class.
 * 
 */
public class QDialogSingleChoiceImpl extends QDialogListImpl implements
		QDialogSingleChoice {

	//*************************************************************************
	// Constructor(s)
	//*************************************************************************
	QDialogSingleChoiceImpl(Context context) {
		this(context,R.style.CustomDialogTheme_NoTitleBar);
	}
	
	/**
	 * Adds no mode change, so the single-choice mode set by the base constructor stays in force.
	 */
	QDialogSingleChoiceImpl(Context context,int theme) {
		super(context, theme);
	}

	//*************************************************************************
	// clearSelection()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogSingleChoice#clearSelection()
	 */
	@Override
	public void clearSelection() {
		// Leaves no row checked, so getSelectedItemPosition then reports no selection.
		getList().clearChoices();
	}

	//*************************************************************************
	// setSelection()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogSingleChoice#setSelection(java.lang.Object)
	 */
	@Override
	public QDialogSingleChoice setSelection(Object item) {
		// Checks only the first row whose adapter item equals item, then stops. If no row matches,
		// the earlier selection is kept. item must be non-null, since equals is called on it.
		for (int i = 0; i < getList().getCount(); i++) {
			if (item.equals(getList().getItemAtPosition(i))) {
				getList().setItemChecked(i, true);
				break;
			}
		}
		return this;
	}

	//*************************************************************************
	// setSelection()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogSingleChoice#setSelection(int)
	 */
	@Override
	public QDialogSingleChoice setSelection(int position) {
		// Checking this position replaces any earlier single choice.
		getList().setItemChecked(position, true);
		return this;
	}

	//*************************************************************************
	// getSelectedItemPosition()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogSingleChoice#getSelectedItemPosition()
	 */
	@Override
	public int getSelectedItemPosition() {
		// Returns ListView.INVALID_POSITION (-1) when no row is checked.
		return getList().getCheckedItemPosition();
	}

}
