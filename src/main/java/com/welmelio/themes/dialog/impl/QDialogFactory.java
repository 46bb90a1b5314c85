/*
 * Creates themed dialog implementations through a lazily created shared instance. A theme passed
 * to setTheme is stored statically and applied to every dialog built afterwards. The sentinel -1
 * means no theme was set, and each builder then uses the implementation's own default theme.
 */
package com.welmelio.themes.dialog.impl;

import android.content.Context;

import com.welmelio.themes.dialog.QDialog;
import com.welmelio.themes.dialog.QDialogList;
import com.welmelio.themes.dialog.QDialogMultiChoice;
import com.welmelio.themes.dialog.QDialogSingleChoice;

public class QDialogFactory {
	
	public static int _theme = -1;
	public static QDialogFactory instance;
	
	/**
	 * Creates the shared factory on the first call and returns that same one afterwards.
	 */
	public static QDialogFactory getInstance() {
		if(instance == null){
			instance =  new QDialogFactory();
		}
		return instance;
	}
	
	public void setTheme(int theme){
		_theme = theme;
	}
	
	public QDialog getSimpleQDialog(Context context){
		
		// -1 means setTheme was never called, so the constructor without a theme applies the
		// default style.
		if(_theme == -1)
			return new QDialogImpl(context);
		else
			return new QDialogImpl(context, _theme);
	}
	
	public QDialogMultiChoice getMultChoiceDialog(Context context){
		
		if(_theme == -1)
			return new QDialogMultiChoiceImpl(context);
		else
			return new QDialogMultiChoiceImpl(context, _theme);
	}
	
	public QDialogSingleChoice getSingleChoiceDialog(Context context){
		
		if(_theme == -1)
			return new QDialogSingleChoiceImpl(context);
		else
			return new QDialogSingleChoiceImpl(context, _theme);
	}
	
	public QDialogList getListDialog(Context context){
		
		if(_theme == -1)
			return new QDialogListImpl(context);
		else
			return new QDialogListImpl(context, _theme);
	}
	

}
