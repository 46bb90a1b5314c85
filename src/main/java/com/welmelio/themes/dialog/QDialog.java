package com.welmelio.themes.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface QDialog {
	
	public enum LOADING_STYLE{
		BLACK,WHITE
	}
	
	/**
	 * Sets a title for this dialog
	 */
	public void setTitle(CharSequence title);
	
	
	
	public void setMessage(CharSequence title);
	
	/**
	 * @param messageID THE MESSAGE ID
	 */
	public void setMessage(int messageID);

	public void setPositiveButton(String label, View.OnClickListener clickListener);
	
	public void setNegativeButton(String label, View.OnClickListener clickListener);
	
	public void setNeutralButton(String label, View.OnClickListener clickListener);
	
	public void setCheckbox(String key, String label, String preference);
	
	public void setCheckIcon(Drawable drawable);
	
	public void setCheckIcon(int drawable);
	
	public void setCancelable(boolean iscancellable);
	
	public void setCanceledOnTouchOutside(boolean iscancellable);
	
	public boolean showIt();
	public void dismiss();
	public boolean isShowing();
	
	/**
	 * Container view for more view to add
	 * @param v - view to add
	 */
	public void addView(View v);
	
	public void setMessageCompoundDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom);
	
	/**
	 * Enable or disable loading mode making coresponding graphical modifications
	 * @param loading - if the dialog will be in loading mode or not
	 */
	public void setLoading(boolean loading, LOADING_STYLE style);
	
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);
	
	
}
