/*
 * Map overlay for restriction markers. Clusters receive the shared cluster marker, and each single
 * restriction receives an icon picked by its severity level under the RESTRICCIONES type.
 * createItem walks the clustered list before the unclustered one. A tap shows a
 * RestriccionesBalloonOverlayView with the restrictions label.
 */
package es.welmelio.dgt.overlay;

import android.graphics.drawable.Drawable;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.IncidenciasDrawableIds;
import es.welmelio.dgt.model.MapObjectRestriccion;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants;

import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.balloon.BalloonOverlayView;

public class ClusteringMapOverlayRestricciones extends DGTClusteringMapOverlay<MapObjectRestriccion> {

    public ClusteringMapOverlayRestricciones(Drawable defaultMarker, Drawable clusterMarker, QMapView mapView, List<MapObjectRestriccion> list, boolean showPopup) {
        super(defaultMarker, clusterMarker, mapView, list, showPopup);
    }
    
    @Override
    protected BalloonOverlayView<MapObjectRestriccion> createBalloonOverlayView(){
        return new RestriccionesBalloonOverlayView<MapObjectRestriccion>(getMapView().getContext(), getBalloonBottomOffset(), getMapView().getContext().getResources().getString(R.string.mapa_trafico_restricciones));
    }

    @Override
    protected MapObjectRestriccion createItem(int i){
        MapObjectRestriccion overlay;
        if (i < mClusteredItems.size()) {
            overlay = mClusteredItems.get(i);
        }
        else {
            // Past the clustered count the index moves into mItems. With 4 clusters, i = 6 reads
            // mItems.get(2).
            overlay = mItems.get(i - mClusteredItems.size());
        }
        if((clusterMarker != null) && (overlay != null) && (i < mClusteredItems.size())) {
            // The marker's bottom centre is anchored on the geographic point, with half its width
            // on each side.
            clusterMarker.setBounds(0 - clusterMarker.getIntrinsicWidth() / 2 , 0 - clusterMarker.getIntrinsicHeight(),
                    clusterMarker.getIntrinsicWidth() / 2 , 0);
            overlay.setMarker(clusterMarker);
        }
        else {
        	Suceso suceso = (Suceso) overlay.getObjects().get(0);
        	// A -1 result skips reloading, so the item gets the drawable mMarker held before this
        	// call.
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
		// The key pairs the fixed RESTRICCIONES name with the item's level name. A missing entry
		// maps to -1.
		Integer id = IncidenciasDrawableIds.icons.get(Constants.DataType.RESTRICCIONES.displayName() + "_" + getNivelIncidencia(suceso));
		return (id != null) ? id : -1;
	}

    
}
