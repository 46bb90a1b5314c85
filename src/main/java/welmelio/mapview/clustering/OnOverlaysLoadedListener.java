/*
 * Callbacks around a clustering pass: its start, and its single items, clusters and completeness
 * flag.
 */
package welmelio.mapview.clustering;

import java.util.List;

public interface OnOverlaysLoadedListener<T extends MapObject> {

	public void onStartLoadingOverlays();
	
	public void onOverlaysLoaded(List<T> singleItems, List<T> clusteredItems, boolean showingAllItems);
	
}
