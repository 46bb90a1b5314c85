/*
 * Builds the map balloon for speed cameras, showing either a count summary for a cluster or the
 * road, kilometre point and direction of one camera. setupView inflates the radar layout and
 * caches its text views, which setBalloonData fills in later. The direction dictionary is loaded
 * once in the constructor. Each call sets every detail line's text, so nothing from a previous
 * camera is left behind.
 */
package es.welmelio.dgt.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.MapObjectRadar;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.diccionarios.DicSentido;
import es.welmelio.dgt.model.diccionarios.DicSentidos;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;

import welmelio.mapview.balloon.BalloonOverlayView;
import welmelio.mapview.clustering.MapObject;

public class RadaresBalloonOverlayView<Item extends MapObject>  extends BalloonOverlayView<MapObjectRadar>{

    private TextView title;
    private View itemView;
    private TextView snippet;
    private TextView carretera;
    private TextView pk;
    private TextView sentido;
    private String  objectType;
    /**
     * Direction code to dictionary entry. Unlike the type lookups in the incident balloons, this
     * one uses the code exactly as given, without upper-casing it.
     */
    private HashMap<String,DicSentido> sentidos;

    public RadaresBalloonOverlayView(Context context, int balloonBottomOffset, String type){
        super(context,balloonBottomOffset);
        this.objectType = type;
        DicSentidos sentidoRadar =  FunctionsDGT.getSentidoIncidencia(context);
        this.sentidos = sentidoRadar.getHashMapSentidos();
    }
    @Override
    protected void setupView(Context context, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_balloon_overlay_radares,
                parent);

        itemView = v.findViewById(R.id.item_container);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        carretera = (TextView) v.findViewById(R.id.carretera);
        pk = (TextView) v.findViewById(R.id.punto_kilometrico);
        sentido = (TextView) v.findViewById(R.id.sentido);
    }

    @Override
    protected void setBalloonData(MapObjectRadar item, ViewGroup parent) {
        // Cluster case. The count and the lower-cased type fill the summary format, for example 5
        // and "radares" for type "Radares".
        if(item.getSize() > 1){
            title.setText(objectType);
            snippet.setText(
                    String.format(getContext().getResources().getString(R.string.mapa_trafico_popup_text), 
                            item.getSize(),objectType.toLowerCase()));
            itemView.setVisibility(View.GONE);
            snippet.setVisibility(View.VISIBLE);
        } else{
            Radar radar = (Radar) item.getObjects().get(0);

            // The single-camera title comes from a string resource, not from objectType.
            title.setText(getContext().getString(R.string.mapa_trafico_radar));
            // Road and kilometre point are always written through their templates, even when the
            // values are empty.
            carretera.setText(String.format(getContext().getString(R.string.pop_up_carretera),radar.getCarretera()));
            pk.setText(String.format(getContext().getString(R.string.pop_up_pk),radar.getPk()));

            String sentidoRadar = radar.getSentido();
            // An unknown, empty or null direction clears the text rather than hiding the view, so
            // the line stays visible but blank.
            if(sentidoRadar!= null && !sentidoRadar.equals("") && this.sentidos.get(sentidoRadar)!=null){
                sentido.setText(String.format(getContext().getString(R.string.pop_up_sentido),this.sentidos.get(sentidoRadar).getSentido()));
            } else {
                sentido.setText("");
            }

            itemView.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.GONE);
        }

    }
}
