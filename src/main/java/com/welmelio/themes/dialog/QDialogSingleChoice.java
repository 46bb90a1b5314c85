package com.welmelio.themes.dialog;

public interface QDialogSingleChoice extends QDialogList{
	
	/**
	 * Get the position of the current selected item in the list
	 */
	public int getSelectedItemPosition();
	
	
	/**
	 * Set Selected the item for value in the current adapter
	 * @param valueObject
	 */
	public QDialogSingleChoice setSelection(Object valueObject);
	
	/**
	 * Set Selected the item based on the position
	 * @param position
	 */
	public QDialogSingleChoice setSelection(int position);
	
	/**
	 * Clear all selections
	 */
	public void clearSelection();

}
