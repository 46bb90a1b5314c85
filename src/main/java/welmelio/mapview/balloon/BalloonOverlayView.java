package welmelio.mapview.balloon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import welmelio.mapview.R;

/**
 * Popup shown over a tapped item. Subclasses inflate their own layout in setupView and fill it in
 * setBalloonData; by default it shows the item's title and snippet and closes on its close button.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;

	/**
	 * balloonBottomOffset is the space left under the balloon, so that it sits above the marker.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(0, 0, 0, balloonBottomOffset);
		layout = new LinearLayout(context);
		setupView(context, layout);
		addView(layout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		View close = findViewById(R.id.mapview_balloon_close);
		if (close != null) {
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setVisibility(GONE);
				}
			});
		}
	}

	protected void setupView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.mapview_balloon_overlay, parent);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
	}

	public void setData(Item item) {
		setBalloonData(item, layout);
	}

	protected void setBalloonData(Item item, ViewGroup parent) {
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
	}
}
