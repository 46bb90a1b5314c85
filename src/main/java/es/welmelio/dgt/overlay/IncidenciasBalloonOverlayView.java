/*
 * Fills the popup balloon for incident markers of one data type. The constructor fixes that type
 * and loads the incident-type dictionary. setupView inflates the layout and stores its views, and
 * setBalloonData relies on those fields being set first. Each call titles the balloon from the
 * type. A cluster gets a count summary. A single incident shows its type name and then either its
 * area's population or its point's road, population and direction.
 */
package es.welmelio.dgt.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Area;
import es.welmelio.dgt.model.MapObjectIncidencia;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.model.diccionarios.DicTipo;
import es.welmelio.dgt.model.diccionarios.DicTipos;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;

import welmelio.mapview.balloon.BalloonOverlayView;
import welmelio.mapview.clustering.MapObject;

public class IncidenciasBalloonOverlayView<Item extends MapObject> extends BalloonOverlayView<MapObjectIncidencia> {

    private View itemView;
    private TextView title;
    private TextView snippet;
    private TextView carretera;
    private TextView tipo;
    private TextView localizacion;
    private TextView sentido;

    /**
     * Chooses the balloon title through getTitle. It is fixed for the life of the view.
     */
    private Constants.DataType objectType;
    /**
     * Dictionary of incident types keyed by upper-case code. setBalloonData upper-cases the
     * incident's code before each lookup, so codes match regardless of case.
     */
    private HashMap<String, DicTipo> tipos;

    public IncidenciasBalloonOverlayView(Context context, int balloonBottomOffset, Constants.DataType objectType) {
        super(context, balloonBottomOffset);
        this.objectType = objectType;
        // Loaded once per balloon view, not on every tap.
        DicTipos t = FunctionsDGT.getTipoIncidencia(context);
        tipos = t.getHashMapTipos();
    }

    @Override
    protected void setupView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_balloon_overlay_incidencias, parent);

        itemView = v.findViewById(R.id.item_container);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        carretera = (TextView) v.findViewById(R.id.carretera);
        tipo = (TextView) v.findViewById(R.id.tipo);
        localizacion = (TextView) v.findViewById(R.id.localizacion);
        sentido = (TextView) v.findViewById(R.id.sentido);
    }

    @Override
    protected void setBalloonData(MapObjectIncidencia item, ViewGroup parent) {
        // getTitle returns an empty string for any type outside the five listed cases, so the
        // title and summary noun are then empty.
        String tipoObj = getTitle(objectType);
        title.setText(tipoObj);
        // For example, 7 grouped incidents fill the summary format with 7 and the lower-case
        // title, and the detail container is hidden.
        if (item.getSize() > 1) {
            snippet.setText(String.format(getContext().getResources().getString(R.string.mapa_trafico_popup_text), item.getSize(), tipoObj.toLowerCase()));

            itemView.setVisibility(View.GONE);
            snippet.setVisibility(View.VISIBLE);
        } else {
            // Mostrar la información del único suceso que tiene el item
            Suceso suceso = (Suceso)item.getObjects().get(0);
            
            // The type line is filled only when the code is non-empty and present in the
            // dictionary.
            if((suceso.getTipo() != null) && (!suceso.getTipo().equals(""))
                    && (tipos.get(suceso.getTipo().toUpperCase()) != null)) {
	            tipo.setText(tipos.get(suceso.getTipo().toUpperCase()).getTipo());
            	tipo.setVisibility(View.VISIBLE);
            }
            // An area takes precedence: then only its population is shown, and road and direction
            // are hidden. Otherwise the point supplies road, population and direction, each
            // shown only when non-empty.
            carretera.setVisibility(View.GONE);
            localizacion.setVisibility(View.GONE);
            sentido.setVisibility(View.GONE);
            // getAreaActual and getPuntoActual come from the item. When the area is null the point
            // is read, so a null point as well would throw.
            if(item.getAreaActual() != null) {
            	Area area = item.getAreaActual();
            	if(!area.getPoblacion().equals("")) {
                	localizacion.setText(area.getPoblacion());
                	localizacion.setVisibility(View.VISIBLE);
            	}
            } else {
            	// Every point field is compared with an empty string, so each field must be
            	// non-null.
            	Punto punto = item.getPuntoActual();
                if (!punto.getCarretera().equals("")) {
                	carretera.setText(punto.getCarretera());
                	carretera.setVisibility(View.VISIBLE);
                }
                if (!punto.getPoblacion().equals("")) {
                	localizacion.setText(punto.getPoblacion());
                	localizacion.setVisibility(View.VISIBLE);
                }
                if (!punto.getSentido().equals("")) {
                	sentido.setText(punto.getSentido());
                	sentido.setVisibility(View.VISIBLE);
                }
            }
            itemView.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the data type to its localized plural label. RETENCIONES, EVENTOS, PUERTOS, METEO and
     * OTROS have strings, and every other value falls through to the empty default.
     */
    private String getTitle(Constants.DataType objectType) {
        String result = "";
        switch(objectType) {
            case RETENCIONES:
                result = getContext().getResources().getString(R.string.mapa_trafico_retenciones);
                break;
            case EVENTOS:
                result = getContext().getResources().getString(R.string.mapa_trafico_eventos);
                break;
            case PUERTOS:
                result = getContext().getResources().getString(R.string.mapa_trafico_puertos);
                break;
            case METEO:
                result = getContext().getResources().getString(R.string.mapa_trafico_meteo);
                break;
            case OTROS:
                result = getContext().getResources().getString(R.string.mapa_trafico_otros);
                break;
            default:
                break;
        }

        return result;
    }
}
