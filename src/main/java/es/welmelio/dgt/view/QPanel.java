/*
 * Collapsible panel: its handle and content children are found by the ids given in layout
 * attributes. A click on the handle switches the content between VISIBLE and GONE, and the handle
 * background changes to the drawable for the new state. The listener hears only about real
 * changes.
 */
package es.welmelio.dgt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import es.welmelio.dgt.R;

/**
 * Panel desplegable: un toque en el asa (atributo handle) abre o cierra el contenido (atributo
 * content); el asa muestra openedHandle o closedHandle segun el estado.
 */
public class QPanel extends LinearLayout {

	public interface OnPanelListener {
		public void onPanelOpened(QPanel panel);

		public void onPanelClosed(QPanel panel);
	}

	private int handleId, contentId;
	private Drawable openedHandle, closedHandle;
	private View handle, content;
	private OnPanelListener onPanelListener;

	public QPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the four Panel attributes; a missing id becomes 0 and a missing drawable becomes
		// null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		handleId = a.getResourceId(R.styleable.Panel_handle, 0);
		contentId = a.getResourceId(R.styleable.Panel_content, 0);
		openedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		closedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so they are looked up here; an id matching no child
		// leaves handle null, and setOnClickListener then throws a NullPointerException.
		handle = findViewById(handleId);
		content = findViewById(contentId);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
		updateHandle();
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		this.onPanelListener = onPanelListener;
	}

	public View getHandle() {
		return handle;
	}

	public boolean isOpen() {
		// The open state comes from the content's visibility, so INVISIBLE counts as closed.
		return content.getVisibility() == VISIBLE;
	}

	public void setOpen(boolean open, boolean animate) {
		// Returns early when the panel is already in the requested state, so the listener fires
		// only on a real change.
		if (open == isOpen()) {
			return;
		}
		content.setVisibility(open ? VISIBLE : GONE);
		updateHandle();
		if (onPanelListener != null) {
			if (open) {
				onPanelListener.onPanelOpened(this);
			} else {
				onPanelListener.onPanelClosed(this);
			}
		}
	}

	private void updateHandle() {
		Drawable drawable = isOpen() ? openedHandle : closedHandle;
		// A null drawable leaves the current background unchanged.
		if (drawable != null) {
			handle.setBackgroundDrawable(drawable);
		}
	}
}
