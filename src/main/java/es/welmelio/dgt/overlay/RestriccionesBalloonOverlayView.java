/*
 * Builds the map balloon for traffic restrictions, showing either a count summary for a cluster or
 * the details of one restriction. It uses the same incident layout and the same type dictionary as
 * the roadworks balloon. setupView caches the views, and setBalloonData fills them in later.
 * Visibility is reset on each call so that the balloon can be reused for another item.
 */
package es.welmelio.dgt.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Area;
import es.welmelio.dgt.model.MapObjectRestriccion;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.model.diccionarios.DicTipo;
import es.welmelio.dgt.model.diccionarios.DicTipos;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;

import welmelio.mapview.balloon.BalloonOverlayView;
import welmelio.mapview.clustering.MapObject;

public class RestriccionesBalloonOverlayView<Item extends MapObject> extends
        BalloonOverlayView<MapObjectRestriccion> {

    private TextView title;
    private View itemView;
    private TextView snippet;
    private TextView carretera;
    private TextView tipo;
    private TextView sentido;
    private TextView localizacion;
    private String  objectType;
    /**
     * Upper-cased type code to dictionary entry, loaded once for this balloon instance.
     */
    private HashMap<String,DicTipo> tipos;

    /**
     * type becomes the title and, lower-cased, the noun in the cluster summary.
     */
    public RestriccionesBalloonOverlayView(Context context, int balloonBottomOffset, String type){
        super(context,balloonBottomOffset);
        this.objectType = type;
        DicTipos tipoPeligro =  FunctionsDGT.getTipoIncidencia(context);
        this.tipos = tipoPeligro.getHashMapTipos();

    }
    @Override
    protected void setupView(Context context, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with parent as the root attaches the layout and returns the root, so the
        // findViewById calls cover the entire balloon.
        View v = inflater.inflate(R.layout.layout_balloon_overlay_incidencias,
                parent);

        itemView = v.findViewById(R.id.item_container);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        carretera = (TextView) v.findViewById(R.id.carretera);
        tipo = (TextView) v.findViewById(R.id.tipo);
        localizacion = (TextView) v.findViewById(R.id.localizacion);
        sentido = (TextView) v.findViewById(R.id.sentido);
    }

    @Override
    protected void setBalloonData(MapObjectRestriccion item, ViewGroup parent) {
        // Cluster case: the detail block is hidden. For 2 items of type "Restricciones", the
        // format arguments are 2 and "restricciones".
        if(item.getSize()>1){
            title.setText(objectType);
            snippet.setText(
                    String.format(getContext().getResources().getString(R.string.mapa_trafico_popup_text), 
                            item.getSize(),objectType.toLowerCase()));
            itemView.setVisibility(View.GONE);
            snippet.setVisibility(View.VISIBLE);

        }else{
            // Reached for any size of 1 or less. The first object is cast to Suceso, and any other
            // class throws.
            Suceso suceso = (Suceso) item.getObjects().get(0);

            title.setText(objectType);

            // A null, empty or unknown type leaves the type line untouched. The code is
            // upper-cased before the dictionary lookup.
            if(suceso.getTipo()!=null &&!suceso.getTipo().equals("")){
                // The dictionary is read once and the result is checked for null, so an unknown
                // code shows nothing.
                DicTipo dicTipo = tipos.get(suceso.getTipo().toUpperCase());
                if(dicTipo!=null){
                    tipo.setText(dicTipo.getTipo());
                    tipo.setVisibility(View.VISIBLE);
                }
            }

            // Resetting to GONE means that any field left empty for this item cannot show a
            // previous item's text.
            carretera.setVisibility(View.GONE);
            localizacion.setVisibility(View.GONE);
            sentido.setVisibility(View.GONE);
            // When an area is set, only its town can appear. Road and direction remain hidden.
            if(item.getAreaActual()!=null){
                Area area = item.getAreaActual();
                if(!area.getPoblacion().equals("")){
                    localizacion.setText(area.getPoblacion());
                    localizacion.setVisibility(View.VISIBLE);
                }
            }
            else{
                // For a point, road, town and direction are each shown only when they are
                // non-empty.
                Punto punto = item.getPuntoActual();
                if(!punto.getCarretera().equals("")){
                    carretera.setText(punto.getCarretera());
                    carretera.setVisibility(View.VISIBLE);
                }
                if(!punto.getPoblacion().equals("")){
                    localizacion.setText(punto.getPoblacion());
                    localizacion.setVisibility(View.VISIBLE);
                }
                if(!punto.getSentido().equals("")){
                    sentido.setText(punto.getSentido());
                    sentido.setVisibility(View.VISIBLE);
                }
            }

            // Shows the details and hides the summary, the reverse of the cluster case.
            itemView.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.GONE);
        }

    }
}
