/*
 * Map overlay for the incidents of one data type, given as tipo. Clusters get the shared cluster
 * marker, and each single incident gets an icon chosen from its type and severity level.
 * createItem reads clustered items first and unclustered items after them. Tapping shows an
 * IncidenciasBalloonOverlayView for the same type.
 */
package es.welmelio.dgt.overlay;

import android.graphics.drawable.Drawable;

import es.welmelio.dgt.model.IncidenciasDrawableIds;
import es.welmelio.dgt.model.MapObjectIncidencia;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants;

import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.balloon.BalloonOverlayView;

public class ClusteringMapOverlayIncidencias extends DGTClusteringMapOverlay<MapObjectIncidencia> {

    private Constants.DataType tipo;

    public ClusteringMapOverlayIncidencias(Drawable defaultMarker, Drawable clusterMarker, QMapView mapView, List<MapObjectIncidencia> list, boolean showPopup, Constants.DataType tipo) {
        super(defaultMarker, clusterMarker, mapView, list, showPopup);
        this.tipo = tipo;
    }

    @Override
    protected BalloonOverlayView<MapObjectIncidencia> createBalloonOverlayView(){
        return new IncidenciasBalloonOverlayView<MapObjectIncidencia>(context, getBalloonBottomOffset(), tipo);
    }

    @Override
    protected MapObjectIncidencia createItem(int i){
        MapObjectIncidencia overlay;
        // Indexes run over the clustered list first and then continue into mItems. With 3
        // clustered items, i = 4 reads mItems.get(1).
        if (i < mClusteredItems.size()) {
            overlay = mClusteredItems.get(i);
        }
        else {
            overlay = mItems.get(i - mClusteredItems.size());
        }

        if((clusterMarker != null) && (overlay != null) && (i < mClusteredItems.size())) {
            // The bounds centre the drawable horizontally and rest its bottom edge on the point. A
            // 40×60 marker gets (-20, -60, 20, 0).
            clusterMarker.setBounds(0 - clusterMarker.getIntrinsicWidth() / 2 , 0 - clusterMarker.getIntrinsicHeight(),
                    clusterMarker.getIntrinsicWidth() / 2 , 0);
            overlay.setMarker(clusterMarker);
        }
        else {
            Suceso suceso = (Suceso) overlay.getObjects().get(0);
            // When no icon matches, mMarker keeps whatever drawable it already held, possibly one
            // set for an earlier item, and that drawable is assigned here.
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
        // The key joins the type's display name and the incident level's display name with an
        // underscore. An unknown combination returns -1.
        Integer id = IncidenciasDrawableIds.icons.get(getTipoIncidencia() + "_" + getNivelIncidencia(suceso));
        return (id != null) ? id : -1;
    }

    private String getTipoIncidencia() {
        return tipo.displayName();
    }

}
