/*
 * Map overlay for radar markers that relies on its base class for clustering and item creation. A
 * tap opens a RadaresBalloonOverlayView.
 */
package es.welmelio.dgt.overlay;

import android.graphics.drawable.Drawable;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.MapObjectRadar;

import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.balloon.BalloonOverlayView;

public class ClusteringMapOverlayRadares extends DGTClusteringMapOverlay<MapObjectRadar> {

	public ClusteringMapOverlayRadares(Drawable defaultMarker,
			Drawable clusterMarker, QMapView mapView,
			List<MapObjectRadar> list, boolean showPopup) {
		super(defaultMarker, clusterMarker, mapView, list, showPopup);
	}
	
    @Override
    protected BalloonOverlayView<MapObjectRadar> createBalloonOverlayView(){
        // The radars string is the balloon title for groups and the noun in their count text.
        return new RadaresBalloonOverlayView<MapObjectRadar>(getMapView().getContext(), getBalloonBottomOffset(), getMapView().getContext().getResources().getString(R.string.mapa_trafico_radares));
    }

    @Override
    protected MapObjectRadar createItem(int i){
    	return super.createItem(i);
    }

}
