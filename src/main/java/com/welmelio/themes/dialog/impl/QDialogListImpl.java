/*
 * Turns the themed base dialog into a list dialog. The constructor finds the list view in the
 * dialog's layout, makes it visible and sets single-choice mode. setAdapter both keeps the adapter
 * and installs it on that list. The choice subclasses reach the list through getList() to change
 * its mode and to check or read rows.
 */
package com.welmelio.themes.dialog.impl;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welmelio.themes.dialog.QDialogList;
import com.welmelio.themes.dialog.R;

/**
 * This class creates a List dialog using List and a Custom Theme(Layout).
 * 
 */
public class QDialogListImpl extends QDialogImpl implements QDialogList {
	
	//*************************************************************************
	//Variable Declarations
	//*************************************************************************
	private BaseAdapter mAdapter = null;
	/**
	 * Non-null once the constructor has run, so every method and subclass can use it without a
	 * null check.
	 */
	private ListView mListView = null;
	
	//*************************************************************************
	// Constructors
	//*************************************************************************
	QDialogListImpl(Context context) {
		this(context,R.style.CustomDialogTheme_NoTitleBar);
	}
	
	QDialogListImpl(Context context, int theme){
		super(context, theme);
		
		// Must run before the list settings below, because mListView is still null until initViews
		// assigns it.
		initViews();
		
		// Rows' child views do not take focus, so the list itself handles row selection and
		// checking.
		mListView.setItemsCanFocus(false);
		// QDialogMultiChoiceImpl switches to multiple choice; the other subclasses keep this mode.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	//*************************************************************************
	// initViews()
	//*************************************************************************
	private void initViews() {
		// If the layout set up by the superclass has no view with this id, findViewById returns
		// null and the next line throws.
		mListView = (ListView) findViewById(R.id.list);
    	mListView.setVisibility(View.VISIBLE);
	}
	
	//*************************************************************************
	// setAdapter()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogList#setAdapter(android.widget.BaseAdapter)
	 */
	@Override
	public void setAdapter(BaseAdapter adapter) {
		// Kept in a field so getAdapter returns exactly the object passed in.
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
	}
	
	//*************************************************************************
	// getAdapter()
	//*************************************************************************
	/**
	 * @see com.welmelio.themes.dialog.QDialogList#getAdapter()
	 */
	@Override
	public BaseAdapter getAdapter() {
		// Null until setAdapter has been called.
		return mAdapter;
	}
	
	//*************************************************************************
	// getList()
	//*************************************************************************
	/**
	 * Returns the list view shown in this dialog.
	 */
	public ListView getList() {
		return mListView;
	}
}
