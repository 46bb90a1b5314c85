/*
 * Builds a custom dialog from one fixed layout and exposes it through the QDialog interface. The
 * constructor inflates the layout and caches its views; setters then fill in the title, message,
 * buttons and an optional checkbox whose state is saved in SharedPreferences under a caller key.
 * showIt refuses to show the dialog once that key is saved as false. In loading mode a weakly
 * referenced Handler rewrites the message every half second with one to three trailing dots. show
 * starts this animation and dismiss stops it, so setLoading must come before show for it to run.
 */
package com.welmelio.themes.dialog.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmelio.themes.dialog.QDialog;
import com.welmelio.themes.dialog.R;

import java.lang.ref.WeakReference;

public class QDialogImpl extends Dialog implements QDialog{

	// ////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////////////////////////////
	private Context mContext;
	/**
	 * Replaced by a new instance on each setLoading call and null until then, which is why show
	 * and dismiss check it.
	 */
	private HandlerTimeDot handlerTimeDot;
	private TextView mTitle = null;
	private TextView mMessage = null;
	private Button okButton;
	private Button negativeButton;
	private Button neutralButton;
	private CheckBox checkBox = null;
	private ImageView divider = null;
	/**
	 * Whether the dialog may be shown. It starts true and is updated from the saved preference and
	 * from the checkbox on every button click.
	 */
	private boolean showIt = true;
	private String preferenceFile = null;
	/**
	 * Preference key for the checkbox. It stays null until setCheckbox accepts a non-blank file
	 * name, and while it is null the checkbox is never saved.
	 */
	private String type = null;
	private static final int DOTS_TIME = 500;
	/**
	 * Raw, unparsed message text. The animation appends dots to it and parses the HTML again on
	 * each step.
	 */
	private String originalMessage;
	private boolean loading = false;
	/**
	 * Starts at TWO, so the first animation step shows three dots.
	 */
	private DOTS loadingDot = DOTS.TWO;
	
	private enum DOTS
	{
		ONE,TWO,THREE
	}
	// ////////////////////////////////////////////////////////////////////////////////////
	// Listener
	// ////////////////////////////////////////////////////////////////////////////////////
	private View.OnClickListener mCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves the negation of the checkbox as the "show" flag. A checked box saves false, so
			// the next setCheckbox for this key leaves showIt false and showIt() skips the dialog.
			if (type != null) {
				SharedPreferences prefs = mContext.getSharedPreferences(preferenceFile, android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(type.toString(), !checkBox.isChecked());
				showIt = checkBox.isChecked() ? false : true;
				editor.commit();
			}
		}
	};
	
	private View.OnClickListener dismissListner =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// Internal classes
	// ////////////////////////////////////////////////////////////////////////////////////
	static class HandlerTimeDot extends Handler
	{
		  /**
		   * Weak reference so that queued delayed messages do not keep a dismissed dialog
		   * reachable.
		   */
		  private final WeakReference<QDialogImpl> mDialog;

		  HandlerTimeDot(QDialogImpl dialog) 
		  { 
			  mDialog = new WeakReference<QDialogImpl>(dialog); 
		  }

		  @Override
		  public void handleMessage(Message msg)
		  {
			 QDialogImpl dialog = mDialog.get();
		     // Steps that arrive after the dialog is gone or hidden are dropped, which also ends
		     // the loop.
		     if (dialog != null && dialog.isShowing()) 
		     {
		    	 // ONE shows two dots, TWO shows three and THREE shows one, and each case then
		    	 // advances the state. From the initial TWO the text reads "msg...", "msg.",
		    	 // "msg..", and the cycle repeats.
		    	 switch (dialog.loadingDot)
		    	 {
					case ONE:
						dialog.mMessage.setText(Html.fromHtml(new StringBuilder().append(dialog.originalMessage).append("..").toString()));
						dialog.loadingDot = DOTS.TWO;
						break;
					case TWO:
						dialog.mMessage.setText(Html.fromHtml(new StringBuilder().append(dialog.originalMessage).append("...").toString()));
						dialog.loadingDot = DOTS.THREE;
						break;
					case THREE:
						dialog.mMessage.setText(Html.fromHtml(new StringBuilder().append(dialog.originalMessage).append(".").toString()));
						dialog.loadingDot = DOTS.ONE;
						break;
					default:
						break;
				}
		    	 
		    	 // Reschedules itself only while loading is true, so setLoading(false) stops the
		    	 // loop after at most one more step.
		    	 if(dialog.loading)	
		 			dialog.handlerTimeDot.sendEmptyMessageDelayed(0, DOTS_TIME);
		     }
		  }
	};
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	// ////////////////////////////////////////////////////////////////////////////////////

	QDialogImpl(Context context) {
		this(context, R.style.CustomDialogTheme_NoTitleBar);
	}
	
	
	QDialogImpl(Context context, int theme) {
		super(context, theme);
		mContext = context; 
		// Must run before setContentView, since Android rejects window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_custom_dialog);
		// Views are looked up once here, and every setter dereferences these fields, so the layout
		// must contain each of these ids.
		mTitle = (TextView) findViewById(R.id.dialogTitle);
		mMessage = (TextView) findViewById(R.id.dialogMessage);
		okButton = (Button) findViewById(R.id.OkButton);
		negativeButton = (Button) findViewById(R.id.NegativeButton);
		neutralButton = (Button) findViewById(R.id.NeutralButton);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		divider = (ImageView) findViewById(R.id.divider);
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// Dialog methods
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mTitle.setText(Html.fromHtml(title.toString()));
	}
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		mTitle.setText(Html.fromHtml(mContext.getResources().getString(titleId)));
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Own methods
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void setMessage(CharSequence message) {
		mMessage.setText(Html.fromHtml(message.toString()));
		mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		originalMessage = message.toString();
	}
	
	@Override
	public void setMessageCompoundDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		mMessage.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	@Override
	public void setMessage(int messageId) {
		String message = mContext.getResources().getString(messageId);
		mMessage.setText(Html.fromHtml(message));
		mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		originalMessage = message;
	}

	@Override
	public void setPositiveButton(String text, final android.view.View.OnClickListener onClickListener) {
		// A null label leaves the button's text, visibility and listener unchanged.
		if (text != null) {
			okButton.setText(text);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new  android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saves the checkbox state first, then runs the caller's listener, then
					// dismisses, so the listener still sees the dialog showing.
					mCheckListener.onClick(v);
					if(onClickListener != null)
						onClickListener.onClick(v);
					dismissListner.onClick(v);
				}
			});
		}
	}

	@Override
	public void setNegativeButton(String text, final android.view.View.OnClickListener onClickListener) {
		if (text != null) {
			negativeButton.setText(text);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(new  android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCheckListener.onClick(v);
					if(onClickListener != null)
						onClickListener.onClick(v);
					dismissListner.onClick(v);
				}
			});
		}
	}
	
	@Override
	public void setNeutralButton(String text, final android.view.View.OnClickListener onClickListener) {
		if (text != null) {
			neutralButton.setText(text);
			neutralButton.setVisibility(View.VISIBLE);
			neutralButton.setOnClickListener(new  android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCheckListener.onClick(v);
					if(onClickListener != null)
						onClickListener.onClick(v);
					dismissListner.onClick(v);
				}
			});
		}
	}

	@Override
	public void setCheckbox(String type, String label, String preferenceFile) {
		// A null or blank file name makes the call do nothing, leaving the checkbox's visibility
		// and saving untouched.
		if (preferenceFile != null && !preferenceFile.trim().equals("")) {
			SharedPreferences prefs = mContext.getSharedPreferences(preferenceFile, android.content.Context.MODE_PRIVATE);
			this.type = type;
			this.preferenceFile = preferenceFile;
			// A missing key defaults to true, so the dialog keeps showing until the user checks
			// the box and presses a button.
			showIt = prefs.getBoolean(type.toString(), true);
			checkBox.setChecked(showIt ? false : true);
			checkBox.setText(label);
			checkBox.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setCheckIcon(Drawable drawable)
	{
		checkBox.setButtonDrawable(drawable);
	}
	
	@Override
	public void setCheckIcon(int drawable)
	{
		checkBox.setButtonDrawable(drawable);
	}

	@Override
	public boolean showIt() {
		if (showIt) {
			// Returns whether the dialog was allowed to show, so callers can act when it was
			// suppressed.
			show();
		}
		return showIt;
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean isCancelable)
	{
		// Only true installs a listener, and it dismisses the dialog on taps on the parent of the
		// root layout. Passing false changes nothing.
		if(isCancelable)
		{
			View outterView = ((View)findViewById(R.id.LinearLayout).getParent());
			outterView.setClickable(true);
			outterView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}  
	}
	
	@Override
	public void addView(View v) {
		((LinearLayout)findViewById(R.id.dialogMessageContainer)).addView(v);
	}
	
	
	@Override
	public void setLoading(boolean loading, LOADING_STYLE style)
	{
		this.loading = loading;
		// Creates a fresh handler on each call. A step already queued on an older handler
		// reschedules through this field, so the chain moves over to the new handler.
		handlerTimeDot = new HandlerTimeDot(this);
		ProgressBar mLoadingBlack = (ProgressBar) findViewById(R.id.dialogMessageLoadingBlack);
		ProgressBar mLoadingWhite = (ProgressBar) findViewById(R.id.dialogMessageLoadingWhite);
		
		// When not loading, both spinners are hidden and the message is centred. When loading,
		// only the spinner matching the style is shown and the message is left-aligned.
		if(!loading){
			mLoadingBlack.setVisibility(View.GONE);
			mLoadingWhite.setVisibility(View.GONE);
			mMessage.setGravity(Gravity.CENTER);
		}else{
			switch (style) {
				case BLACK:
					mLoadingBlack.setVisibility(View.VISIBLE);
					mLoadingWhite.setVisibility(View.GONE);
					mMessage.setGravity(Gravity.LEFT);
					break;
					
				case WHITE:
					mLoadingBlack.setVisibility(View.GONE);
					mLoadingWhite.setVisibility(View.VISIBLE);
					mMessage.setGravity(Gravity.LEFT);
					break;
			}
		}

	}
	
	@Override
	public void show() {
		super.show();
		// Starts the dot animation only if setLoading(true) ran before this call.
		if(loading)
		{
			if(handlerTimeDot != null)
			{
				handlerTimeDot.sendEmptyMessageDelayed(0, DOTS_TIME); 
			}
		}
	}
	
	@Override
	public void dismiss() {
		// Skips the framework dismiss when the dialog is hidden, but always cancels pending dot
		// steps.
		if(isShowing())
			super.dismiss();
		
		if(handlerTimeDot != null)
		{
			handlerTimeDot.removeMessages(0);
		}
	}
	
}
