/*
 * Two side-by-side buttons act as a two-state switch. Clicks and setChecked leave one button
 * selected and disabled and the other unselected and enabled. The checked state is whether the
 * first button is selected, so true means the first button is chosen. Only clicks notify the
 * registered listener. The styling and text setters pass values straight to one or both buttons.
 */
package welmelio.proyect.zero.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SwitchView extends LinearLayout{
	public interface OnCheckedChangeListener{
		public void onCheckedChanged(View button,boolean ischecked);
	}
	
	Button button1,button2;
	Context context;
	/**
	 * Null until setOnCheckedChangeListener is called; both click handlers check for null before
	 * calling it.
	 */
	OnCheckedChangeListener onCheckedChangeListener; 
	
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwitchView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context){
		this.context=context;
		// Both buttons share these params, and weight 1 on each splits the row's width evenly
		// between them.
		LayoutParams params=new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1F);
		button1 = new Button(context);
		button1.setLayoutParams(params);
		button1.setOnClickListener(onclick1);
		// The first button starts selected and disabled, so a new switch reads as checked and only
		// the second button is clickable.
		button1.setSelected(true);
		button1.setEnabled(false);
		addView(button1);
				
		button2 = new Button(context);
		button2.setLayoutParams(params);
		button2.setOnClickListener(onclick2);
		addView(button2);		
	}
	
	public void setButtonsColor(int color){
		setButton1Color(color);
		setButton2Color(color);
	}
	
	public void setButtonsBackground(Drawable drawable){
		setButton1Background(drawable);
		setButton2Background(drawable);
	}

	public void setButtonsBackground(int id){
		setButton1Background(id);
		setButton2Background(id);
	}
	
	public void setButton1Color(int color){
		button1.setBackgroundColor(color);
	}
	public void setButton1Background(Drawable drawable){
		button1.setBackgroundDrawable(drawable);
	}
	public void setButton1Background(int id){
		button1.setBackgroundResource(id);
	}
	
	public void setButton2Color(int color){
		button2.setBackgroundColor(color);
	}
	public void setButton2Background(Drawable drawable){
		button2.setBackgroundDrawable(drawable);
	}
	public void setButton2Background(int id){
		button2.setBackgroundResource(id);
	}
	
	public void setButton1Text(int id){
		button1.setText(id);
	}
	public void setButton1Text(String text){
		button1.setText(text);
	}
	public void setButton2Text(int id){
		button2.setText(id);
	}
	public void setButton2Text(String text){
		button2.setText(text);
	}	
	
	public void setButtonsTextColor(int color){
		setButton1TextColor(color);
		setButton2TextColor(color);
	}
	public void setButtonsTextColor(ColorStateList color){
		setButton1TextColor(color);
		setButton2TextColor(color);
	}

	public void setButton1TextColor(int color){
		button1.setTextColor(color);
	}
	public void setButton1TextColor(ColorStateList color){
		button1.setTextColor(color);
	}
	public void setButton2TextColor(int color){
		button2.setTextColor(color);
	}
	public void setButton2TextColor(ColorStateList color){
		button2.setTextColor(color);
	}

	
	public Button getButton1() {
		return button1;
	}

	public void setButton1(Button button1) {
		this.button1 = button1;
	}

	public Button getButton2() {
		return button2;
	}

	public void setButton2(Button button2) {
		this.button2 = button2;
	}
	
	/**
	 * Selects and disables the first button and frees the second, then reports true. The view
	 * passed is the first button's parent, which is this switch.
	 */
	OnClickListener onclick1=new OnClickListener() {
		@Override
		public void onClick(View v) {
			button1.setSelected(true);
			button1.setEnabled(false);
			button2.setSelected(false);
			button2.setEnabled(true);
			if(onCheckedChangeListener!=null){
				onCheckedChangeListener.onCheckedChanged((View)button1.getParent(),button1.isSelected());
			}
		}
	};
	
	OnClickListener onclick2=new OnClickListener() {
		@Override
		public void onClick(View v) {
			button1.setSelected(false);
			button1.setEnabled(true);
			button2.setSelected(true);
			button2.setEnabled(false);
			if(onCheckedChangeListener!=null){
				// Reports false, because the first button was just deselected; the listener sees
				// the same value isChecked would return.
				onCheckedChangeListener.onCheckedChanged((View)button1.getParent(),button1.isSelected());
			}
		}
	};

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	/**
	 * Unlike a click, this does not notify the listener. Example: setChecked(false) leaves button1
	 * unselected and clickable and button2 selected and disabled.
	 */
	public void setChecked(boolean ischecked){
		button1.setSelected(ischecked);
		button1.setEnabled(!ischecked);
		button2.setSelected(!ischecked);
		button2.setEnabled(ischecked);		
	}
	/**
	 * True when the first button is the selected one.
	 */
	public boolean isChecked(){
		return button1.isSelected();
	}
	
	/**
	 * Applies the same flag to both buttons, overriding the selected button's disabled state until
	 * the next click or setChecked call.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button1.setEnabled(enabled);
		button2.setEnabled(enabled);
	}
	
}
