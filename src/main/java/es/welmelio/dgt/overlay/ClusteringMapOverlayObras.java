/*
 * Map overlay for road-works markers. Clustered entries get the shared cluster marker, and each
 * single work gets an icon looked up by its severity level under the OBRAS type. createItem
 * resolves an index over clustered items first and then over the rest. Taps open an
 * ObrasBalloonOverlayView labelled with the works string.
 */
package es.welmelio.dgt.overlay;

import android.graphics.drawable.Drawable;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.IncidenciasDrawableIds;
import es.welmelio.dgt.model.MapObjectObra;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants;

import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.balloon.BalloonOverlayView;

public class ClusteringMapOverlayObras extends DGTClusteringMapOverlay<MapObjectObra> {

    public ClusteringMapOverlayObras(Drawable defaultMarker, Drawable clusterMarker, QMapView mapView, List<MapObjectObra> list, boolean showPopup) {
        super(defaultMarker, clusterMarker, mapView, list, showPopup);
    }

    @Override
    protected BalloonOverlayView<MapObjectObra> createBalloonOverlayView(){
        return new ObrasBalloonOverlayView<MapObjectObra>(getMapView().getContext(), getBalloonBottomOffset(), getMapView().getContext().getResources().getString(R.string.mapa_trafico_obras));
    }
    
    @Override
    protected MapObjectObra createItem(int i){
        MapObjectObra overlay;
        if (i < mClusteredItems.size()) {
            overlay = mClusteredItems.get(i);
        }
        else {
            // Indices at or past the clustered count are shifted into mItems. With 2 clusters, i =
            // 2 reads mItems.get(0).
            overlay = mItems.get(i - mClusteredItems.size());
        }
        if((clusterMarker != null) && (overlay != null) && (i < mClusteredItems.size())) {
            // The bounds centre the marker on the point and raise it by its full height, so the
            // tip touches the location.
            clusterMarker.setBounds(0 - clusterMarker.getIntrinsicWidth() / 2 , 0 - clusterMarker.getIntrinsicHeight(),
                    clusterMarker.getIntrinsicWidth() / 2 , 0);
            overlay.setMarker(clusterMarker);
        }
        else {
        	Suceso suceso = (Suceso) overlay.getObjects().get(0);
        	// If the lookup fails, the marker is not reloaded, and the item receives the drawable
        	// mMarker already held.
        	if (getIDRecurso(suceso) != -1) {
        		mMarker = context.getResources().getDrawable(getIDRecurso(suceso));
        		mMarker.setBounds(0 - mMarker.getIntrinsicWidth() / 2 , 0 - mMarker.getIntrinsicHeight(), 
        				mMarker.getIntrinsicWidth() / 2 , 0);
        	}
        	overlay.setMarker(mMarker);
        }

        return overlay;
    }
    
	private int getIDRecurso(Suceso suceso) {
		// The type part of the key is always OBRAS here, and only the level part varies per item.
		Integer id = IncidenciasDrawableIds.icons.get(Constants.DataType.OBRAS.displayName() + "_" + getNivelIncidencia(suceso));
		return (id != null) ? id : -1;
	}
}
