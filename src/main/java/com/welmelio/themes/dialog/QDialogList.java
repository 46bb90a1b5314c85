package com.welmelio.themes.dialog;

import android.widget.BaseAdapter;

public interface QDialogList extends QDialog{
	
	/**
	 * Set the adapter for the list to use
	 * @param adapter - implementation of list adapter
	 */
	public void setAdapter(BaseAdapter adapter);
	
	/**
	 * Get list Adapter
	 */
	public BaseAdapter getAdapter();
}
