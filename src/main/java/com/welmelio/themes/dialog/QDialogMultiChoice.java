package com.welmelio.themes.dialog;

import java.util.List;

public interface QDialogMultiChoice extends QDialogList{

	/**
	 * Get the positions of the checked items in the list.
	 */
	public List<Integer> getSelectedItemPositions();
	
	
	/**
	 * Set Selected a list of item for value and in the current adapter
	 * @param valueObjects
	 */
	public QDialogMultiChoice setSelection(List<Object> valueObjects);
	
	/**
	 * Set Selected a list of item based on the position
	 * @param position
	 */
	public QDialogMultiChoice setSelection(int[] position);
	
	/**
	 * Clear all selections
	 */
	public void clearSelection();
	

}
