package es.welmelio.dgt.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import es.welmelio.dgt.model.Suceso;

import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.clustering.ClusteringMapOverlay;
import welmelio.mapview.clustering.MapObject;

/**
 * Base overlay for all DGT layers: it keeps the map's context for subclasses and forwards balloon
 * taps to an optional listener.
 */
public class DGTClusteringMapOverlay<T extends MapObject> extends ClusteringMapOverlay<T>{

    public interface DGTOnBalloonTapListener<T extends MapObject> {
        void onBalloonTap(int idx, T item);
    }

    protected Context context;
    /**
     * Optional; while null, taps get only the base behaviour.
     */
    protected DGTOnBalloonTapListener<T> onBalloonTapListener;

    public DGTClusteringMapOverlay(

			Drawable marker, Drawable clusterMarker,
            QMapView mapView, List<T> items, boolean drawBalloon) {
        super(marker, clusterMarker, mapView, items, drawBalloon);

        this.context = getMapView().getContext();
    }


    @Override
    /**
     * Oculta los balloons del resto de capas del mapa y dirige el evento
     * al objeto de tipo {@link DGTOnBalloonTapListener} definido con 
     * {@link #setDGTOnBalloonTapListener(DGTOnBalloonTapListener)}
     */
    protected boolean onBalloonTap(int index, T item) {
        // Other layers' balloons are hidden first, so only one balloon stays open across layers;
        // the listener runs before the base handling.
        hideOtherBalloons(getMapView().getOverlays());
        if(onBalloonTapListener != null) {
            onBalloonTapListener.onBalloonTap(index, item);
        }
        return super.onBalloonTap(index, item);
    }
    
    @Override
    /**
     * Oculta todos los balloons antes de procesar la pulsación
     */
    protected boolean onTap(int index) {
    	hideAllBalloons();
    	return super.onTap(index);
    }

    /**
     * 
     * @return el objeto de tipo {@link DGTOnBalloonTapListener} al cual
     * se dirigen las acciones lanzadas al pulsar sobre el marcador
     */
    public DGTOnBalloonTapListener<T> getDGTOnBalloonTapListener() {
        return this.onBalloonTapListener;
    }

    /**
     * {@link DGTOnBalloonTapListener} al cual se dirigen las acciones lanzadas 
     * al pulsar sobre el marcador
     * @param l El objeto de tipo {@link DGTOnBalloonTapListener} al cual
     * se dirigen las acciones lanzadas al pulsar sobre el marcador
     */
    public void setDGTOnBalloonTapListener(DGTOnBalloonTapListener<T> l) {
        this.onBalloonTapListener = l;
    }

    /**
     * Level name used as the suffix of the icon keys built by the subclasses' getIDRecurso.
     */
    public String getNivelIncidencia(Suceso sucesoMostrar) {
        return sucesoMostrar.getNivelEnum().displayName();
    }
}
