package welmelio.proyect.zero.chooser;

import android.graphics.drawable.Drawable;

/**
 * One row of ChooserAdapter: an icon and its text.
 */
public class ChooserItem {

	private Drawable drawable;
	private CharSequence text;

	public ChooserItem(Drawable drawable, CharSequence text) {
		this.drawable = drawable;
		this.text = text;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public CharSequence getText() {
		return text;
	}
}
