/*
 * Fills the popup balloon shown for camera markers on the map. The constructor loads the direction
 * dictionary once. setupView inflates the camera layout and keeps its text views in fields, so it
 * must run before setBalloonData, because those fields stay null until then. setBalloonData shows
 * a count summary for a group of several cameras, and for a single camera it shows the road, the
 * kilometre point and the direction.
 */
package es.welmelio.dgt.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.MapObjectCamara;
import es.welmelio.dgt.model.diccionarios.DicSentido;
import es.welmelio.dgt.model.diccionarios.DicSentidos;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;

import welmelio.mapview.balloon.BalloonOverlayView;
import welmelio.mapview.clustering.MapObject;

public class CamarasBalloonOverlayView<Item extends MapObject> extends BalloonOverlayView<MapObjectCamara> {

    private View itemView;
    private TextView title;
    private TextView snippet;
    private TextView carretera;
    private TextView pk;
    private TextView sentido;

    /**
     * Plural label for this kind of marker. It is used as the title of a group balloon and, in
     * lower case, inside the summary text.
     */
    private String objectType;
    /**
     * Maps each direction code carried by a camera to its dictionary entry. setBalloonData looks
     * it up for every single-camera balloon.
     */
    private HashMap<String, DicSentido> sentidos;

    public CamarasBalloonOverlayView(Context context, int balloonBottomOffset, String objectType) {
        super(context, balloonBottomOffset);
        this.objectType = objectType;

        // The dictionary is read once for each balloon view instead of on every tap.
        DicSentidos s = FunctionsDGT.getSentidoIncidencia(context);
        sentidos = s.getHashMapSentidos();
    }


    @Override
    protected void setupView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_balloon_overlay_camaras, parent);

        itemView = v.findViewById(R.id.item_container);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        carretera = (TextView) v.findViewById(R.id.carretera);
        pk = (TextView) v.findViewById(R.id.punto_kilometrico);
        sentido = (TextView) v.findViewById(R.id.sentido);
    }

    @Override
    protected void setBalloonData(MapObjectCamara item, ViewGroup parent) {
        // A size above one means a cluster. For example, 5 cameras fill the summary format with 5
        // and the label in lower case, and the single-camera block is hidden.
        if (item.getSize() > 1) {
            title.setText(objectType);
            snippet.setText(String.format(getContext().getResources().getString(R.string.mapa_trafico_popup_text), item.getSize(), objectType.toLowerCase()));
            itemView.setVisibility(View.GONE);
            snippet.setVisibility(View.VISIBLE);
        } else {
            // A single item holds exactly one object, which must be a Camara, or this cast throws.
            Camara camara = (Camara) item.getObjects().get(0);
            title.setText(getContext().getString(R.string.mapa_trafico_camara));
            carretera.setText(String.format(getContext().getString(R.string.pop_up_carretera), camara.getCarretera()));
            pk.setText(String.format(getContext().getString(R.string.pop_up_pk), camara.getPk()));
            String text = camara.getSentido();
            // The direction line is set only when the code is non-empty and found in the
            // dictionary; otherwise the sentido view is left empty.
            sentido.setText("");
            if((text != null) && (!text.equals("")))
            	if(sentidos.get(text) != null)
            		sentido.setText(String.format(getContext().getString(R.string.pop_up_sentido), sentidos.get(text).getSentido()));
            itemView.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.GONE);
        }
    }

}
