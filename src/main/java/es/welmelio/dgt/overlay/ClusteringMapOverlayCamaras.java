/*
 * Map overlay for camera markers. It clusters them through its base class and shows a
 * CamarasBalloonOverlayView when one is tapped.
 */
package es.welmelio.dgt.overlay;

import android.graphics.drawable.Drawable;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.MapObjectCamara;

import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.balloon.BalloonOverlayView;

public class ClusteringMapOverlayCamaras extends DGTClusteringMapOverlay<MapObjectCamara> {


    public ClusteringMapOverlayCamaras(Drawable defaultMarker, Drawable clusterMarker, QMapView mapView, List<MapObjectCamara> list, boolean showPopup) {
        super(defaultMarker, clusterMarker, mapView, list, showPopup);
    }

    @Override
    protected BalloonOverlayView<MapObjectCamara> createBalloonOverlayView() {
        // The cameras string is passed as objectType, so it becomes both the group title and the
        // noun in the count summary.
        return new CamarasBalloonOverlayView<MapObjectCamara>(getMapView().getContext(), getBalloonBottomOffset(), getMapView().getContext().getResources().getString(R.string.mapa_trafico_camaras));
    }

    @Override
    protected MapObjectCamara createItem(int i){
        return super.createItem(i);
    }


}
